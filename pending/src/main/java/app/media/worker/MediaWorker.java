/*
 * Keeps two untyped slots whose contents the chosen constructor fixes, and reuses them for several
 * unrelated roles: a MediaDao and ContentResolver for moving items to the recycle bin, deleting
 * them and applying updates; a sorted item list and MediaDao for year, month and place search; a
 * head and tail for a blocking queue of PooledEvent links; and buffers, maps, a MailMessage or a
 * file and writer for the remaining int roles. The item, search and queue methods cast first and
 * second to their own role's types, so using an instance built for another role throws
 * ClassCastException or NullPointerException. The three item methods share one order: find the
 * featured companion row by mediaId, act on the file, mirror the resulting state into both rows,
 * then report progress to an optional listener.
 */
package app.media.worker;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.SearchResult;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import checks.NullChecks;
import collections.ListUtils;
import app.gallery.dao.MediaDao;
import app.media.cache.PooledEvent;
import app.gallery.data.AlbumClickListener;
import gallery.DataFlags;
import mail.MailMessage;
import app.storage.StorageUtils;
import app.storage.TimeUtils;
import tempfile.TempFileWriter;
import text.TextSearchUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class MediaWorker {

    /**
     * The constructor fixes the types held here, such as DAO and resolver, item list and DAO, or
     * queue head and tail. Both fields are public, so release() or outside code can clear or
     * replace them at any time.
     */
    public Object first;
    public Object second;

    // Selects the role of this instance; set by the constructor
    public final int switching_field;

    /**
     * Only role 9 does extra cleanup, closing the writer and deleting the file through
     * closeAndDelete. The finally block makes sure Object.finalize still runs even when that
     * cleanup throws.
     */
    @Override
    public void finalize() throws Throwable {
        switch (switching_field) {
            case 9:
                try {
                    closeAndDelete();
                } finally {
                    super.finalize();
                }
                break;
            default:
                super.finalize();
                break;
        }
    }

    /**
     * Roles 5, 6 and 8 get fresh buffers or concurrent maps. Roles 4 and 10 leave both slots null,
     * which is exactly the empty state the event queue methods expect. Every other value, 9
     * included, puts a new MailMessage in first. In role 5, writes made through the
     * DataOutputStream in second land in the ByteArrayOutputStream in first, which starts at 512
     * bytes of capacity and grows as needed.
     */
    public MediaWorker(int i) {
        switching_field = i;
        switch (i) {
            case 4:
                break;
            case 5:
                this.first = new ByteArrayOutputStream(512);
                this.second = new DataOutputStream((ByteArrayOutputStream) this.first);
                return;
            case 6:
                this.first = new ConcurrentHashMap();
                this.second = new AtomicInteger(0);
                return;
            case 8:
                // The arguments are an initial capacity of 16, a load factor of 0.75 and a
                // concurrency level of 10 expected concurrent updaters.
                this.first = new ConcurrentHashMap(16, 0.75f, 10);
                this.second = new ReferenceQueue();
                return;
            case 10:
                return;
            default:
                this.first = new MailMessage();
                return;
        }
    }

    /**
     * Role 0: the set in first is backed by an IdentityHashMap, so membership is tested by
     * reference (==) rather than by equals(). The database argument is kept in second.
     */
    public MediaWorker(androidx.room.e_2 database) {
        this.switching_field = 0;
        this.first = Collections.newSetFromMap(new IdentityHashMap());
        this.second = database;
    }

    /**
     * Role 1 is read by copyMediaItems, deleteMediaItems and updateMediaItems, which cast first to
     * MediaDao and second to ContentResolver.
     */
    public MediaWorker(MediaDao mediaDao, ContentResolver contentResolver) {
        this.switching_field = 1;
        this.first = mediaDao;
        this.second = contentResolver;
    }

    /**
     * Role 2 is for search. Both lists are merged into one new list in first, so the caller's
     * lists are left unchanged. The merged list is sorted with MediaItem.SORT_DESC before
     * buildSearchResults walks it in that order. The DAO goes to second, where searchAddresses
     * reads it.
     */
    public MediaWorker(List imageItems, List videoItems, MediaDao mediaDao) {
        this.switching_field = 2;
        NullChecks.checkNotNullParameter(imageItems, "mImageItems");
        NullChecks.checkNotNullParameter(videoItems, "mVideoItems");
        NullChecks.checkNotNullParameter(mediaDao, "mAppMediaDao");
        this.second = mediaDao;
        ArrayList arrayList = new ArrayList();
        this.first = arrayList;
        arrayList.addAll(imageItems);
        ((List) this.first).addAll(videoItems);
        Collections.sort((List) this.first, MediaItem.SORT_DESC);
    }

    public MediaWorker(com.google.android.gms.ads.a_2 adView, Bundle extras) {
        this.switching_field = 7;
        this.first = adView;
        this.second = extras;
    }

    /**
     * Checks and fills a message in place and returns the same object; a null message passes
     * through unchanged. TextUtils.isEmpty treats null and "" alike. A missing from address, auth
     * code or to address throws NullPointerException naming that field, checked in that order, so
     * only the first gap is reported. An empty subject, body or name is replaced by a default
     * instead.
     */
    public MailMessage validateMessage(MailMessage mailmessage) {
        if (mailmessage != null) {
            if (TextUtils.isEmpty(mailmessage.fromAddress)) {
                throw new NullPointerException("From address can't be null");
            }
            if (TextUtils.isEmpty(mailmessage.authCode)) {
                throw new NullPointerException("Authorization code can't be null");
            }
            if (TextUtils.isEmpty(mailmessage.toAddress)) {
                throw new NullPointerException("To address can't be null");
            }
            if (TextUtils.isEmpty(mailmessage.subject)) {
                mailmessage.subject = "Test";
            }
            if (TextUtils.isEmpty(mailmessage.body)) {
                mailmessage.body = "This is a test";
            }
            if (TextUtils.isEmpty(mailmessage.name)) {
                mailmessage.name = "test";
            }
        }
        return mailmessage;
    }

    /**
     * Drops both references so the role's objects can be collected. Afterwards, methods that
     * dereference the slots throw NullPointerException, while the queue methods simply see an
     * empty queue.
     */
    public void release() {
        this.first = null;
        this.second = null;
    }

    /**
     * Role 9 cleanup. An IOException from closing the TempFileWriter in second is swallowed, so
     * the File in first is deleted whether or not the close succeeded.
     */
    public void closeAndDelete() {
        try {
            // Lets the IOException handler compile whether or not close() declares it
            if (false) {
                throw (IOException) null;
            }
            ((TempFileWriter) this.second).close();
        } catch (IOException unused) {
        }
        ((File) this.first).delete();
    }

    /**
     * Moves each item's file into the recycle bin directory and returns the items whose copy
     * succeeded. These are the resolved backing items, not the featured items passed in. The
     * listener, if given, gets onStart with the list size, then onProgress with the 0-based index
     * after every item, skipped or not, then onComplete once at the end.
     */
    public List<MediaItem> copyMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        NullChecks.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            DataFlags.flag = true;
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            // A featured item is moved through its backing media item
            if (mediaItem instanceof FeaturedImageItem) {
                _mediaItem = mediaItem;
                // A featured item whose backing row is missing leaves mediaItem null, so the item
                // is skipped and left out of the result but still counts toward progress.
                mediaItem = ((MediaDao) this.first).findImageItem(mediaItem.mediaId);
            } else if (mediaItem instanceof FeaturedVideoItem) {
                _mediaItem = mediaItem;
                mediaItem = ((MediaDao) this.first).findVideoItem(mediaItem.mediaId);
            } else if (mediaItem instanceof ImageItem) {
                // For a plain image or video, the companion is the featured row with the same
                // mediaId, or null when there is none; either way the plain item itself is what
                // gets moved.
                _mediaItem = ((MediaDao) this.first).findFeaturedImageItem(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).findFeaturedVideoItem(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            if (mediaItem != null) {
                ContentResolver mContentResolver = (ContentResolver) this.second;
                MediaDao mAppMediaDao = (MediaDao) this.first;
                NullChecks.checkNotNullParameter(mContentResolver, "mContentResolver");
                NullChecks.checkNotNullParameter(mAppMediaDao, "mAppMediaDao");

                boolean tobeAdded = false;
                // Items flagged isLocalFile are read from localPath, others from filePath. A null
                // path or a file that no longer exists leaves tobeAdded false and the item out of
                // the result.
                String file_path = mediaItem.isLocalFile ? mediaItem.localPath : mediaItem.filePath;
                if (file_path != null) {
                    File oldFile = new File(file_path);
                    if (oldFile.exists()) {
                        StorageUtils storageUtils = StorageUtils.INSTANCE;
                        // The first candidate keeps the display name unchanged inside the recycle
                        // bin directory.
                        String fileName = StorageUtils.RECYCLE_BIN_DIR + File.separatorChar + mediaItem.displayName;
                        File newFile = new File(fileName);
                        if (newFile.exists()) {
                            // Add a counter to the name until it is free in the recycle bin
                            int index = 1;
                            do {
                                StorageUtils storageUtils2 = StorageUtils.INSTANCE;
                                String extension = FilenameUtils.getExtension(mediaItem.displayName);
                                // Example: if photo.jpg is taken, the loop tries photo(1).jpg,
                                // then photo(2).jpg and so on. A name with no extension, such as
                                // notes, becomes notes(1) with no trailing dot.
                                fileName = StorageUtils.RECYCLE_BIN_DIR + File.separatorChar
                                        + FilenameUtils.getBaseName(mediaItem.displayName)
                                        + "(" + index + ")"
                                        + (extension == null || extension.isEmpty() ? "" : "." + extension);
                                newFile = new File(fileName);
                                index++;
                            } while (newFile.exists());
                        }
                        StorageUtils storageUtils3 = StorageUtils.INSTANCE;
                        try {
                            // Files.copy without options throws if the target already exists; the
                            // name search above avoids that. On scoped storage, or on API 30 and
                            // later, the original is only copied and stays in place. On older
                            // non-scoped devices it is copied and then removed with deleteQuietly,
                            // which does not throw if the removal fails.
                            if (StorageUtils.isScopedStorage()) {
                                Files.copy(oldFile.toPath(), newFile.toPath());
                            } else if (Build.VERSION.SDK_INT >= 30) {
                                Files.copy(oldFile.toPath(), newFile.toPath());
                            } else {
                                FileUtils.copyFile(oldFile, newFile);
                                FileUtils.deleteQuietly(oldFile);
                            }
                            // This is reached only when the copy did not throw. Any IOException
                            // leaves tobeAdded false, so the item is not returned and its rows are
                            // not touched.
                            tobeAdded = true;
                        } catch (IOException unused) {
                        }

                        if (tobeAdded) {
                            mediaItem.expiringPath = newFile.getPath();
                            StorageUtils storageUtils4 = StorageUtils.INSTANCE;
                            // On scoped storage only expiringPath changes, in memory, and the
                            // item's row is not saved; the featured companion below still gets
                            // that path written to its row. Otherwise the item is marked as no
                            // longer local and as expiring, its row is saved, and updateMediaStore
                            // is called with the resolver.
                            if (!StorageUtils.isScopedStorage()) {
                                mediaItem.isLocalFile = false;
                                mediaItem.isExpiring = true;
                                // Records the moment of the move in epoch milliseconds.
                                mediaItem.expiresMillis = System.currentTimeMillis();
                                if (mediaItem instanceof ImageItem) {
                                    mAppMediaDao.updateImageItem((ImageItem) mediaItem);
                                } else if (mediaItem instanceof VideoItem) {
                                    mAppMediaDao.updateVideoItem((VideoItem) mediaItem);
                                }
                                mediaItem.updateMediaStore(mContentResolver);
                            }
                        }
                    }
                }
                if (tobeAdded) {
                    delectedMediaItems.add(mediaItem);
                    // Copies the four expiring fields from the backing item to the featured row
                    // and saves that row, so both rows show the same recycle-bin state.
                    if (_mediaItem != null) {
                        _mediaItem.isLocalFile = mediaItem.isLocalFile;
                        _mediaItem.isExpiring = mediaItem.isExpiring;
                        _mediaItem.expiresMillis = mediaItem.expiresMillis;
                        _mediaItem.expiringPath = mediaItem.expiringPath;
                        if (_mediaItem instanceof FeaturedImageItem) {
                            mAppMediaDao.updateFeaturedImageItem((FeaturedImageItem) _mediaItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            mAppMediaDao.updateFeaturedVideoItem((FeaturedVideoItem) _mediaItem);
                        }
                    }
                }
            }
            if (albumClickListener != null) {
                albumClickListener.onProgress(i);
            }
        }
        if (albumClickListener != null) {
            albumClickListener.onComplete();
        }
        return delectedMediaItems;
    }

    /**
     * Permanently removes each item's file and its database rows, and returns the items removed.
     * For items already in the recycle bin (isExpiring), the file is taken from expiringPath.
     * Otherwise it is localPath or filePath, chosen the same way as in copyMediaItems. Listener
     * calls follow the same onStart, per-index onProgress, onComplete order.
     */
    public List<MediaItem> deleteMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        NullChecks.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            if (mediaItem instanceof ImageItem) {
                _mediaItem = ((MediaDao) this.first).findFeaturedImageItem(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).findFeaturedVideoItem(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            String filePath = mediaItem.isExpiring ? mediaItem.expiringPath : (mediaItem.isLocalFile ? mediaItem.localPath : mediaItem.filePath);
            boolean delectedFlag = false;
            if (filePath != null) {
                File oldFile = new File(filePath);
                // A file that is already gone counts as deleted, so its rows are still cleared. A
                // null path or a failed delete keeps both rows and leaves the item out of the
                // result.
                if (!oldFile.exists() || oldFile.delete()) {
                    delectedFlag = true;
                }
            }
            if (delectedFlag) {
                // The item's row and its featured companion row, if any, are both deleted, so no
                // featured entry is left referring to a removed item.
                if (mediaItem instanceof ImageItem) {
                    ((MediaDao) this.first).deleteImageItem((ImageItem) mediaItem);
                } else if (mediaItem instanceof VideoItem) {
                    ((MediaDao) this.first).deleteVideoItem((VideoItem) mediaItem);
                }
                if (_mediaItem != null) {
                    if ( _mediaItem instanceof FeaturedImageItem) {
                        ((MediaDao) this.first).deleteFeaturedImageItem((FeaturedImageItem) _mediaItem);
                    } else if (_mediaItem instanceof FeaturedVideoItem) {
                        ((MediaDao) this.first).deleteFeaturedVideoItem((FeaturedVideoItem) _mediaItem);
                    }
                }
                delectedMediaItems.add(mediaItem);
            }
            if (albumClickListener != null) {
                albumClickListener.onProgress(i);
            }
        }
        if (albumClickListener != null) {
            albumClickListener.onComplete();
        }
        return delectedMediaItems;
    }

    /**
     * Appends to a singly linked queue: first is the head, second the tail, and the two are null
     * together or non-null together. Example: on an empty queue, enqueue(A) makes A both head and
     * tail; enqueue(B) then sets A.next to B and moves the tail to B. notifyAll wakes any thread
     * waiting in pollWithTimeout.
     */
    public synchronized void enqueue(PooledEvent pooledevent) {
        if (this.second != null) {
            ((PooledEvent) this.second).next = pooledevent;
            this.second = pooledevent;
        } else {
            if (this.first != null) {
                // A head with no tail breaks the pair rule above, so the call fails rather than
                // overwrite the existing head.
                throw new IllegalStateException("Head present, but no tail");
            }
            this.second = pooledevent;
            this.first = pooledevent;
        }
        notifyAll();
    }

    /**
     * Removes and returns the head without waiting, or returns null when the queue is empty.
     * Continuing the example, poll returns A and makes B the head. A second poll returns B, and
     * because B.next is null the tail is cleared too, restoring the empty state.
     */
    public synchronized PooledEvent poll() {
        PooledEvent pooledevent;
        pooledevent = (PooledEvent) this.first;
        if (pooledevent != null) {
            PooledEvent next = pooledevent.next;
            this.first = next;
            if (next == null)
                this.second = null;
        }
        return pooledevent;
    }

    /**
     * If the queue is empty, waits once for at most i milliseconds, then polls; the result is null
     * if nothing arrived in time. wait releases this object's lock while waiting, so enqueue can
     * run. By Object.wait rules, an i of 0 waits until notified.
     */
    public synchronized PooledEvent pollWithTimeout(int i) throws InterruptedException {
        if (this.first == null) {
            wait(i);
        }
        return poll();
    }

    /**
     * Runs each item's applyUpdate with the resolver and DAO and returns the items for which it
     * returned true. The featured companion row is kept in step with each updated item. Listener
     * calls follow the same order as the other item methods.
     */
    public List<MediaItem> updateMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        NullChecks.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            StorageUtils storageUtils = StorageUtils.INSTANCE;
            DataFlags.flag = !StorageUtils.isScopedStorage();
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            if (mediaItem instanceof ImageItem) {
                // The companion is looked up by the mediaId the item has before applyUpdate, so
                // that id can be compared with the one the item holds afterwards.
                _mediaItem = ((MediaDao) this.first).findFeaturedImageItem(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).findFeaturedVideoItem(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            if (mediaItem.applyUpdate((ContentResolver) this.second, (MediaDao) this.first)) {
                delectedMediaItems.add(mediaItem);
                if (_mediaItem != null) {
                    // A changed id replaces the featured row: the old row is deleted and a new one
                    // is built from the updated item, keeping the old featuredLabel. Example: if
                    // the companion holds 42 and the item now reports 57, the row for 42 is
                    // removed and a row for 57 with the same label is inserted.
                    if (_mediaItem.mediaId != mediaItem.mediaId) {
                        if (_mediaItem instanceof FeaturedImageItem) {
                            FeaturedImageItem featuredImageItem = new FeaturedImageItem((ImageItem) mediaItem);
                            featuredImageItem.featuredLabel = ((FeaturedImageItem) _mediaItem).featuredLabel;
                            ((MediaDao) this.first).deleteFeaturedImageItem((FeaturedImageItem) _mediaItem);
                            ((MediaDao) this.first).insertFeaturedImageItem(featuredImageItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            FeaturedVideoItem featuredImageItem = new FeaturedVideoItem((VideoItem) mediaItem);
                            featuredImageItem.featuredLabel = ((FeaturedVideoItem) _mediaItem).featuredLabel;
                            ((MediaDao) this.first).deleteFeaturedVideoItem((FeaturedVideoItem) _mediaItem);
                            ((MediaDao) this.first).insertFeaturedVideoItem(featuredImageItem);
                        }
                    } else {
                        // With the id unchanged, only the four expiring fields are mirrored, and
                        // the existing featured row is updated in place.
                        _mediaItem.isLocalFile = mediaItem.isLocalFile;
                        _mediaItem.isExpiring = mediaItem.isExpiring;
                        _mediaItem.expiresMillis = mediaItem.expiresMillis;
                        _mediaItem.expiringPath = mediaItem.expiringPath;
                        if (_mediaItem instanceof FeaturedImageItem) {
                            ((MediaDao) this.first).updateFeaturedImageItem((FeaturedImageItem) _mediaItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            ((MediaDao) this.first).updateFeaturedVideoItem((FeaturedVideoItem) _mediaItem);
                        }
                    }
                }
            }
            if (albumClickListener != null) {
                albumClickListener.onProgress(i);
            }
        }
        if (albumClickListener != null) {
            albumClickListener.onComplete();
        }
        return delectedMediaItems;
    }

    /**
     * Groups the list in first by each item's getAddress() value and, when groupByMonth is true,
     * also by TimeUtils.formatYearMonth of dateTaken. Results appear in first-seen order, and each
     * new key result is added ahead of any month result created for the same item. An item with a
     * null key is skipped entirely; a null month string skips only the month step. Example: three
     * items sharing one key across two months give one result with count 3 and two month results
     * with counts 2 and 1.
     */
    public List<SearchResult> buildSearchResults(boolean groupByMonth, String str) {
        long startTime = System.currentTimeMillis();
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        // Separate maps keep key results and month results apart, even when their strings are
        // equal.
        HashMap hashMap2 = new HashMap();
        for (int i = 0; i < ((List) this.first).size(); i++) {
            MediaItem mediaItem = (MediaItem) ((List) this.first).get(i);
            String address = mediaItem.getAddress();
            if (address != null) {
                SearchResult searchResult = (SearchResult) hashMap.get(address);
                if (searchResult == null) {
                    // A new result starts with count 1 and a mutable list holding this item, so
                    // later matches can append to that list.
                    searchResult = new SearchResult(address, null, 1, ListUtils.mutableListOf(new MediaItem[]{ mediaItem } ), null, null, null, null, null, address, str, 496);
                    arrayList.add(searchResult);
                    hashMap.put(address, searchResult);
                } else {
                    searchResult.list.add(mediaItem);
                    searchResult.count++;
                }
                if (groupByMonth) {
                    TimeUtils timeUtils = TimeUtils.INSTANCE;
                    String formatYearMonth = TimeUtils.formatYearMonth(mediaItem.dateTaken);
                    if (formatYearMonth == null) {
                        continue;
                    }
                    SearchResult searchResult2 = (SearchResult) hashMap2.get(formatYearMonth);
                    if (searchResult2 == null) {
                        SearchResult searchResult3 = new SearchResult(address, formatYearMonth, 1, ListUtils.mutableListOf(new MediaItem[]{ mediaItem }), null, null, null, null, null, formatYearMonth, str, 496);
                        arrayList.add(searchResult3);
                        hashMap2.put(formatYearMonth, searchResult3);
                    } else {
                        searchResult2.list.add(mediaItem);
                        searchResult2.count++;
                    }
                }
            }
        }
        NullChecks.checkNotNullParameter(android.support.v4.media.b_2.a("SearchProcessor ---> ").append(System.currentTimeMillis() - startTime).toString(), "msg");
        return arrayList;
    }

    /**
     * Combines two passes. The first keeps results from buildSearchResults(true, ...) whose year
     * or month TextSearchUtils matches against the search text. The second keeps place results
     * from searchAddresses whose address, countryName, admin, locality or thoroughfare matches it.
     * Because each pass's checks are or-ed, a result is added at most once per pass.
     */
    public List<SearchResult> searchMedia(String regex) {
        NullChecks.checkNotNullParameter(regex, "searchText");
        ArrayList arrayList = new ArrayList();

        for (SearchResult searchResult : buildSearchResults(true, regex)) {
            String year = searchResult.year;
            if (year != null && TextSearchUtils.containsText(year, regex, false, 2) || searchResult.month != null && TextSearchUtils.containsText(searchResult.month, regex, false, 2)) {
                arrayList.add(searchResult);
            }
        }

        for (SearchResult searchResult : searchAddresses(regex)) {
            String str3 = searchResult.address;
            // The first four fields are tried in turn, and any hit adds the result. thoroughfare
            // is consulted only when none of them matched.
            if (!(str3 != null && TextSearchUtils.containsIgnoreCase(str3, regex, true)) && !(searchResult.countryName != null && TextSearchUtils.containsIgnoreCase(searchResult.countryName, regex, true)) && !(searchResult.admin != null && TextSearchUtils.containsIgnoreCase(searchResult.admin, regex, true)) && !(searchResult.locality != null && TextSearchUtils.containsIgnoreCase(searchResult.locality, regex, true))) {
                String textSearchUtils = searchResult.thoroughfare;
                if (textSearchUtils != null && TextSearchUtils.containsIgnoreCase(textSearchUtils, regex, true)) {
                    arrayList.add(searchResult);
                }
            } else {
                arrayList.add(searchResult);
            }
        }
        // Sorting uses SearchResult's natural ordering and is skipped when there are zero results
        // or one.
        if (arrayList.size() > 1) {
            Collections.sort(arrayList);
        }

        return arrayList;
    }

    /**
     * Groups every image and video from the DAO in second by a place string, ignoring items whose
     * mAddress is null; mAddress gates the item but is not part of the key. The key joins
     * extraTextA, extraTextX, extraTextY and extraTextZ with ", ", skipping null fields. Only
     * extraTextA has no leading separator: A = Main St with Y = Springfield gives "Main St,
     * Springfield", while a null A with X = Springfield gives ", Springfield".
     */
    public List<SearchResult> searchAddresses(String regex) {
        List imageItems = ((MediaDao) this.second).getImageItems();
        List videoItems = ((MediaDao) this.second).getVideoItems();
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(imageItems);
        arrayList.addAll(videoItems);
        HashMap hashMap = new HashMap();

        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            MediaItem _mediaItem = (MediaItem) iterator.next();
            if (_mediaItem.mAddress != null) {
                StringBuilder builder = new StringBuilder();
                if (_mediaItem.extraTextA != null) {
                    builder.append(_mediaItem.extraTextA);
                }
                if (_mediaItem.extraTextX != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.extraTextX);
                }
                if (_mediaItem.extraTextY != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.extraTextY);
                }
                if (_mediaItem.extraTextZ != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.extraTextZ);
                }
                String deletedFlag = builder.toString();
                NullChecks.checkNotNullExpressionValue(deletedFlag, "if (item.mAddress != nul…          } else continue");
                if (hashMap.get(deletedFlag) == null) {
                    // The search text is only handed to each result here; it does not filter any
                    // items in this method.
                    SearchResult result = new SearchResult(null, null, 0, null, deletedFlag,
                            null, null, null, null, deletedFlag, regex, 495);
                    result.list.add(_mediaItem);
                    result.count++;
                    hashMap.put(deletedFlag, result);
                } else {
                    Object obj = hashMap.get(deletedFlag);
                    NullChecks.checkNotNull(obj);
                    SearchResult value = (SearchResult) obj;
                    value.list.add(_mediaItem);
                    value.count++;
                }
            }
        }
        ArrayList<SearchResult> arrayList1 = new ArrayList<>();
        // The output order follows HashMap key iteration and so is not fixed; searchMedia sorts
        // the combined results afterwards.
        for (String key : (Set<String>) hashMap.keySet()) {
            SearchResult _SearchResult = (SearchResult) hashMap.get(key);
            if (_SearchResult != null) {
                arrayList1.add(_SearchResult);
            }
        }
        return arrayList1;
    }
}
