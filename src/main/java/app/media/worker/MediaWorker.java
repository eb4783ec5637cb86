/*
 * Item operations cast first to MediaDao and second to ContentResolver, as set by the two-argument
 * constructor. Search casts first to the sorted item list and second to MediaDao, as set by the
 * list constructor. Calling a method on an instance built for the other role throws
 * ClassCastException. copyMediaItems, deleteMediaItems and updateMediaItems each walk the input
 * once, find the featured companion row by mediaId, act on the file or call relocate, then write
 * matching state to both rows and report progress to an optional AlbumClickListener. searchMedia
 * drives search: it gathers year and month groups from buildSearchResults and place groups from
 * searchAddresses, filters both by the search text and sorts the union.
 */
package app.media.worker;

import android.content.ContentResolver;
import android.os.Build;
import android.text.TextUtils;
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.SearchResult;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import app.gallery.dao.MediaDao;
import mail.MailMessage;
import app.gallery.data.AlbumClickListener;
import app.storage.StorageUtils;
import app.storage.TimeUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import app.gallery.data.MediaLoadCallback;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Writes and searches gallery media: the recycle bin copy, permanent delete and restore of items,
 * and the year and place search over the in-memory lists. Each constructor picks the role of the
 * instance, and each method casts the two fields to the types of its role.
 */
public class MediaWorker {

    /**
     * The constructor decides what these hold; both are public and can be reassigned from outside.
     */
    public Object first;
    public Object second;

    // Selects the role of this instance; set by the constructor
    public final int switching_field;

    /**
     * The mail role: first holds a new MailMessage (the other int roles stay in the whole copy in
     * pending/).
     */
    public MediaWorker(int i) {
        switching_field = i;
        this.first = new MailMessage();
    }

    /**
     * Returns the same message after checking and completing it in place; null is returned
     * untouched. A null or empty from address, auth code or to address throws
     * NullPointerException, checked in that order. An empty subject, body or name is filled with a
     * default instead of failing.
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
     * Role 1, used by the copy, delete and update methods, which read the DAO from first and the
     * resolver from second.
     */
    public MediaWorker(MediaDao mediaDao, ContentResolver contentResolver) {
        this.switching_field = 1;
        this.first = mediaDao;
        this.second = contentResolver;
    }

    /**
     * Role 2, used by search. Both lists are copied into one new list, sorted with
     * MediaItem.SORT_DESC, so buildSearchResults sees items in that order. The DAO in second is
     * read again by searchAddresses.
     */
    public MediaWorker(List imageItems, List videoItems, MediaDao mediaDao) {
        this.switching_field = 2;
        Intrinsics.checkNotNullParameter(imageItems, "mImageItems");
        Intrinsics.checkNotNullParameter(videoItems, "mVideoItems");
        Intrinsics.checkNotNullParameter(mediaDao, "mAppMediaDao");
        this.second = mediaDao;
        ArrayList arrayList = new ArrayList();
        this.first = arrayList;
        arrayList.addAll(imageItems);
        ((List) this.first).addAll(videoItems);
        Collections.sort((List) this.first, MediaItem.SORT_DESC);
    }


    /**
     * Copies each item's file into the recycle bin and returns the backing items whose copy
     * succeeded. The optional listener gets onStart with the input size, onProgress with the
     * 0-based index after every item, whether processed or skipped, and onComplete once at the
     * end.
     */
    public List<MediaItem> copyMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        Intrinsics.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            MediaLoadCallback.useFileCopy = true;
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            // A featured item is moved through its backing media item
            if (mediaItem instanceof FeaturedImageItem) {
                _mediaItem = mediaItem;
                // A null result for a featured item's backing video or image leaves mediaItem
                // null, which skips the item while still reporting progress.
                mediaItem = ((MediaDao) this.first).findImageItem(mediaItem.mediaId);
            } else if (mediaItem instanceof FeaturedVideoItem) {
                _mediaItem = mediaItem;
                mediaItem = ((MediaDao) this.first).findVideoById(mediaItem.mediaId);
            } else if (mediaItem instanceof ImageItem) {
                // For a plain image or video, the featured companion is found by the same mediaId
                // and may be null.
                _mediaItem = ((MediaDao) this.first).getFeaturedImageById(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).getFeaturedVideo(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            if (mediaItem != null) {
                ContentResolver mContentResolver = (ContentResolver) this.second;
                MediaDao mAppMediaDao = (MediaDao) this.first;
                Intrinsics.checkNotNullParameter(mContentResolver, "mContentResolver");
                Intrinsics.checkNotNullParameter(mAppMediaDao, "mAppMediaDao");

                boolean tobeAdded = false;
                // The source is localPath when isLocalFile is set, else filePath. A null path or a
                // file that no longer exists means nothing is copied and the item is not returned.
                String file_path = mediaItem.isLocalFile ? mediaItem.localPath : mediaItem.filePath;
                if (file_path != null) {
                    File oldFile = new File(file_path);
                    if (oldFile.exists()) {
                        String fileName = StorageUtils.recycleBinDir + File.separatorChar + mediaItem.displayName;
                        File newFile = new File(fileName);
                        if (newFile.exists()) {
                            // Add a counter to the name until it is free in the recycle bin
                            int index = 1;
                            do {
                                String extension = FilenameUtils.getExtension(mediaItem.displayName);
                                // Example: with clip.mp4 taken, the loop tries clip(1).mp4, then
                                // clip(2).mp4 and onward. A name without an extension, such as
                                // readme, becomes readme(1).
                                fileName = StorageUtils.recycleBinDir + File.separatorChar
                                        + FilenameUtils.getBaseName(mediaItem.displayName)
                                        + "(" + index + ")"
                                        + (extension == null || extension.isEmpty() ? "" : "." + extension);
                                newFile = new File(fileName);
                                index++;
                            } while (newFile.exists());
                        }
                        try {
                            // Files.copy without options throws if the target exists, which the
                            // name search prevents. Scoped storage and Android R (API 30) or later
                            // only copy, leaving the original. Older non-scoped devices copy and
                            // then remove the original with deleteQuietly, which reports no
                            // failure.
                            if (StorageUtils.isScopedStorage()) {
                                Files.copy(oldFile.toPath(), newFile.toPath());
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Files.copy(oldFile.toPath(), newFile.toPath());
                            } else {
                                FileUtils.copyFile(oldFile, newFile);
                                FileUtils.deleteQuietly(oldFile);
                            }
                            // Only a copy that did not throw gets here; an IOException leaves the
                            // item out of the result and its rows unchanged.
                            tobeAdded = true;
                        } catch (IOException unused) {
                        }

                        if (tobeAdded) {
                            mediaItem.expiringPath = newFile.getPath();
                            // On scoped storage only the in-memory expiringPath changes. Elsewhere
                            // the item is marked as non-local and expiring from now, its row is
                            // saved through the DAO, and its delete is called with the resolver.
                            if (!StorageUtils.isScopedStorage()) {
                                mediaItem.isLocalFile = false;
                                mediaItem.isExpiring = true;
                                mediaItem.expiresMillis = System.currentTimeMillis();
                                if (mediaItem instanceof ImageItem) {
                                    mAppMediaDao.updateImage((ImageItem) mediaItem);
                                } else if (mediaItem instanceof VideoItem) {
                                    mAppMediaDao.updateVideo((VideoItem) mediaItem);
                                }
                                mediaItem.delete(mContentResolver);
                            }
                        }
                    }
                }
                if (tobeAdded) {
                    delectedMediaItems.add(mediaItem);
                    // The featured row receives the same four expiring fields and is saved, so it
                    // matches the backing item, including on scoped storage where only
                    // expiringPath differs.
                    if (_mediaItem != null) {
                        _mediaItem.isLocalFile = mediaItem.isLocalFile;
                        _mediaItem.isExpiring = mediaItem.isExpiring;
                        _mediaItem.expiresMillis = mediaItem.expiresMillis;
                        _mediaItem.expiringPath = mediaItem.expiringPath;
                        if (_mediaItem instanceof FeaturedImageItem) {
                            mAppMediaDao.updateFeaturedImage((FeaturedImageItem) _mediaItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            mAppMediaDao.updateFeaturedVideo((FeaturedVideoItem) _mediaItem);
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
     * Removes each item's file and rows for good and returns the items removed. Recycle-bin items
     * (isExpiring) use expiringPath. Others use localPath or filePath, chosen the same way as in
     * copyMediaItems.
     */
    public List<MediaItem> deleteMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        Intrinsics.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            if (mediaItem instanceof ImageItem) {
                _mediaItem = ((MediaDao) this.first).getFeaturedImageById(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).getFeaturedVideo(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            String filePath = mediaItem.isExpiring ? mediaItem.expiringPath : (mediaItem.isLocalFile ? mediaItem.localPath : mediaItem.filePath);
            boolean delectedFlag = false;
            if (filePath != null) {
                File oldFile = new File(filePath);
                // A missing file is treated as already deleted, so its rows are still removed. A
                // null path or a delete that returns false keeps the rows and leaves the item out
                // of the result.
                if (!oldFile.exists() || oldFile.delete()) {
                    delectedFlag = true;
                }
            }
            if (delectedFlag) {
                // Deletes the item's row first, then its featured companion row if one was found,
                // so no featured entry outlives its item.
                if (mediaItem instanceof ImageItem) {
                    ((MediaDao) this.first).deleteImage((ImageItem) mediaItem);
                } else if (mediaItem instanceof VideoItem) {
                    ((MediaDao) this.first).deleteVideo((VideoItem) mediaItem);
                }
                if (_mediaItem != null) {
                    if ( _mediaItem instanceof FeaturedImageItem) {
                        ((MediaDao) this.first).deleteFeaturedImage((FeaturedImageItem) _mediaItem);
                    } else if (_mediaItem instanceof FeaturedVideoItem) {
                        ((MediaDao) this.first).deleteFeaturedVideo((FeaturedVideoItem) _mediaItem);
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
     * Calls relocate with the resolver and DAO for each item and returns the items for which it
     * returned true. Each returned item's featured companion row is kept in step with it.
     */
    public List<MediaItem> updateMediaItems(
            List<? extends MediaItem> mUpdatedMediaItems, AlbumClickListener albumClickListener) {
        Intrinsics.checkNotNullParameter(mUpdatedMediaItems, "mUpdatedMediaItems");
        List<MediaItem> delectedMediaItems = new ArrayList<>();
        if (albumClickListener != null) {
            albumClickListener.onStart(mUpdatedMediaItems.size());
        }
        int i = 0; int size = mUpdatedMediaItems.size(); MediaItem _mediaItem = null;
        for (; i < size; i++) {
            MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
            MediaItem mediaItem = mUpdatedMediaItems.get(i);
            if (mediaItem instanceof ImageItem) {
                // The lookup uses the mediaId from before relocate, so a change in id afterwards
                // can be detected below.
                _mediaItem = ((MediaDao) this.first).getFeaturedImageById(mediaItem.mediaId);
            } else if (mediaItem instanceof VideoItem) {
                _mediaItem = ((MediaDao) this.first).getFeaturedVideo(mediaItem.mediaId);
            } else {
                _mediaItem = null;
            }
            if (mediaItem.relocate((ContentResolver) this.second, (MediaDao) this.first)) {
                delectedMediaItems.add(mediaItem);
                if (_mediaItem != null) {
                    // A different id after relocate means the featured row must follow the new id.
                    // The old row is deleted and a new one is built from the item, carrying over
                    // featuredLabel. Example: companion 42 and item now 57 give a deletion of 42
                    // and an insert for 57 with the same label.
                    if (_mediaItem.mediaId != mediaItem.mediaId) {
                        if (_mediaItem instanceof FeaturedImageItem) {
                            FeaturedImageItem featuredImageItem = new FeaturedImageItem((ImageItem) mediaItem);
                            featuredImageItem.featuredLabel = ((FeaturedImageItem) _mediaItem).featuredLabel;
                            ((MediaDao) this.first).deleteFeaturedImage((FeaturedImageItem) _mediaItem);
                            ((MediaDao) this.first).insertFeaturedImage(featuredImageItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            FeaturedVideoItem featuredImageItem = new FeaturedVideoItem((VideoItem) mediaItem);
                            featuredImageItem.featuredLabel = ((FeaturedVideoItem) _mediaItem).featuredLabel;
                            ((MediaDao) this.first).deleteFeaturedVideo((FeaturedVideoItem) _mediaItem);
                            ((MediaDao) this.first).insertFeaturedVideo2(featuredImageItem);
                        }
                    } else {
                        // With the id unchanged, the four expiring fields are copied across and
                        // the existing featured row is updated.
                        _mediaItem.isLocalFile = mediaItem.isLocalFile;
                        _mediaItem.isExpiring = mediaItem.isExpiring;
                        _mediaItem.expiresMillis = mediaItem.expiresMillis;
                        _mediaItem.expiringPath = mediaItem.expiringPath;
                        if (_mediaItem instanceof FeaturedImageItem) {
                            ((MediaDao) this.first).updateFeaturedImage((FeaturedImageItem) _mediaItem);
                        } else if (_mediaItem instanceof FeaturedVideoItem) {
                            ((MediaDao) this.first).updateFeaturedVideo((FeaturedVideoItem) _mediaItem);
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
     * Walks the list in first in its sorted order and groups items by getYearLabel(). When
     * groupByMonth is true, it also groups them by TimeUtils.formatYearMonth of dateTaken, each
     * kind in its own map so equal strings never merge. Results appear in first-seen order, and
     * each result's count is bumped as items join it. Items with a null label are skipped; a null
     * month skips only the month step.
     */
    public List<SearchResult> buildSearchResults(boolean groupByMonth, String str) {
        long startTime = System.currentTimeMillis();
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        for (int i = 0; i < ((List) this.first).size(); i++) {
            MediaItem mediaItem = (MediaItem) ((List) this.first).get(i);
            String address = mediaItem.getYearLabel();
            if (address != null) {
                SearchResult searchResult = (SearchResult) hashMap.get(address);
                if (searchResult == null) {
                    // A new group starts with count 1 and a mutable list already holding this
                    // item, so later items can be appended.
                    searchResult = new SearchResult(address, null, 1, CollectionsKt.mutableListOf(new MediaItem[]{ mediaItem } ), null, null, null, null, null, address, str);
                    arrayList.add(searchResult);
                    hashMap.put(address, searchResult);
                } else {
                    searchResult.list.add(mediaItem);
                    searchResult.count++;
                }
                if (groupByMonth) {
                    // Example: four items with one year label, three from one month and one from
                    // another, yield counts 4, 3 and 1, with the year result first.
                    String formatYearMonth = TimeUtils.formatYearMonth(mediaItem.dateTaken);
                    if (formatYearMonth == null) {
                        continue;
                    }
                    SearchResult searchResult2 = (SearchResult) hashMap2.get(formatYearMonth);
                    if (searchResult2 == null) {
                        SearchResult searchResult3 = new SearchResult(address, formatYearMonth, 1, CollectionsKt.mutableListOf(new MediaItem[]{ mediaItem }), null, null, null, null, null, formatYearMonth, str);
                        arrayList.add(searchResult3);
                        hashMap2.put(formatYearMonth, searchResult3);
                    } else {
                        searchResult2.list.add(mediaItem);
                        searchResult2.count++;
                    }
                }
            }
        }
        Intrinsics.checkNotNullParameter(new StringBuilder("SearchProcessor ---> ").append(System.currentTimeMillis() - startTime).toString(), "msg");
        return arrayList;
    }

    /**
     * Searches two ways. Year and month results match when their year or month contains the search
     * text case-sensitively. Place results match when address, countryName, admin, locality or
     * thoroughfare contains it ignoring case. Kotlin's CharSequence.contains does a plain
     * substring match, so the text is not treated as a regular expression.
     */
    public List<SearchResult> searchMedia(String regex) {
        Intrinsics.checkNotNullParameter(regex, "searchText");
        ArrayList arrayList = new ArrayList();

        for (SearchResult searchResult : buildSearchResults(true, regex)) {
            String year = searchResult.year;
            if (year != null && StringsKt.contains(year, regex, false) || searchResult.month != null && StringsKt.contains(searchResult.month, regex, false)) {
                arrayList.add(searchResult);
            }
        }

        for (SearchResult searchResult : searchAddresses(regex)) {
            String address = searchResult.address;
            // thoroughfare is checked only when the other four fields all miss, so each place
            // result is added at most once.
            if (!(address != null && StringsKt.contains(address, regex, true)) && !(searchResult.countryName != null && StringsKt.contains(searchResult.countryName, regex, true)) && !(searchResult.admin != null && StringsKt.contains(searchResult.admin, regex, true)) && !(searchResult.locality != null && StringsKt.contains(searchResult.locality, regex, true))) {
                String textSearchUtils = searchResult.thoroughfare;
                if (textSearchUtils != null && StringsKt.contains(textSearchUtils, regex, true)) {
                    arrayList.add(searchResult);
                }
            } else {
                arrayList.add(searchResult);
            }
        }
        // Uses SearchResult's natural ordering; zero or one result is returned as collected.
        if (arrayList.size() > 1) {
            Collections.sort(arrayList);
        }

        return arrayList;
    }

    /**
     * Groups every image and video from the DAO in second by a place string, skipping items whose
     * firstExtra is null; firstExtra gates the item but is not part of the key. The key is
     * fifthExtra, secondExtra, thirdExtra and fourthExtra joined with ", ", leaving out nulls.
     * Only fifthExtra has no leading separator, so fifthExtra = Main St with thirdExtra =
     * Springfield gives "Main St, Springfield", while a null fifthExtra with secondExtra =
     * Springfield gives ", Springfield".
     */
    public List<SearchResult> searchAddresses(String regex) {
        List imageItems = ((MediaDao) this.second).getVisibleImages();
        List videoItems = ((MediaDao) this.second).getVideos();
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(imageItems);
        arrayList.addAll(videoItems);
        HashMap hashMap = new HashMap();

        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            MediaItem _mediaItem = (MediaItem) iterator.next();
            if (_mediaItem.firstExtra != null) {
                StringBuilder builder = new StringBuilder();
                if (_mediaItem.fifthExtra != null) {
                    builder.append(_mediaItem.fifthExtra);
                }
                if (_mediaItem.secondExtra != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.secondExtra);
                }
                if (_mediaItem.thirdExtra != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.thirdExtra);
                }
                if (_mediaItem.fourthExtra != null) {
                    builder.append(", ");
                    builder.append(_mediaItem.fourthExtra);
                }
                String deletedFlag = builder.toString();
                Intrinsics.checkNotNullExpressionValue(deletedFlag, "if (item.firstExtra != nul…          } else continue");
                if (hashMap.get(deletedFlag) == null) {
                    // Each new group starts with an empty list and count 0, so the add and
                    // increment just below bring it to count 1. The search text is only stored on
                    // the result; it does not filter items here.
                    SearchResult result = new SearchResult(null, null, 0, new ArrayList<>(), deletedFlag,
                            null, null, null, null, deletedFlag, regex);
                    result.list.add(_mediaItem);
                    result.count++;
                    hashMap.put(deletedFlag, result);
                } else {
                    Object obj = hashMap.get(deletedFlag);
                    Intrinsics.checkNotNull(obj);
                    SearchResult value = (SearchResult) obj;
                    value.list.add(_mediaItem);
                    value.count++;
                }
            }
        }
        // The groups come out in HashMap iteration order, which is not fixed; searchMedia sorts
        // the combined results.
        ArrayList<SearchResult> arrayList1 = new ArrayList<>();
        for (String key : (Set<String>) hashMap.keySet()) {
            SearchResult _SearchResult = (SearchResult) hashMap.get(key);
            if (_SearchResult != null) {
                arrayList1.add(_SearchResult);
            }
        }
        return arrayList1;
    }
}
