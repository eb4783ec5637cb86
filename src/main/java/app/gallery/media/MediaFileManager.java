/*
 * Copies photos and videos into an album folder, records each copy with MediaStore and MediaDao,
 * and on the checked path replaces the old record so the copy becomes a move. It also smooths
 * drawn strokes by averaging successive points into midpoints joined by quadratic curves.
 * saveMediaItem and the two unchecked batch moves read the (MediaDao, ContentResolver,
 * MediaRepository) layout. The checked moves and copyAndInsertItem read the (MediaDao,
 * ContentResolver) layout, and the stroke methods need the int constructor called with 6. Batch
 * moves clear the shared lists, move each item under a free file name and report progress to the
 * listener.
 */
package app.gallery.media;

import app.brush.StrokePoint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import com.fenvaro.photos.gallery.data.bean.AlbumItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Path;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import java.util.Collections;
import app.storage.MediaStoreHelper;
import app.storage.StorageUtils;
import app.gallery.dao.MediaDao;
import app.gallery.data.AlbumClickListener;
import app.gallery.data.MediaLoadCallback;
import app.gallery.data.MediaRepository;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Moves and copies media into albums: each constructor stores into the same four untyped fields, and
 * each method casts them back to the types its constructor stored.
 */
public class MediaFileManager {
    public static MediaFileManager sInstance;

    /**
     * Which slot is a list, DAO or resolver depends on the constructor. resolver is the
     * ContentResolver for saveMediaItem but the MediaDao for copyAndInsertItem, and the stroke
     * methods read all four as StrokePoints.
     */
    public Object holder;
    public Object sink;
    public Object resolver;
    public Object callback;

    public MediaFileManager(Context c, MediaDao dao, ContentResolver contentResolver, MediaRepository mediaRepository) {
        holder = c;
        sink = dao;
        resolver = contentResolver;
        callback = mediaRepository;
    }

    /**
     * resolver holds the DAO and callback the ContentResolver here; holder collects the moved
     * results and sink the originals they replace, each starting empty.
     */
    public MediaFileManager(MediaDao dao, ContentResolver contentResolver) {
        resolver = dao;
        callback = contentResolver;
        holder = new ArrayList<>();
        sink = new ArrayList<>();
    }

    /**
     * sink holds the DAO, resolver the ContentResolver and callback the MediaRepository that
     * receives cacheMedia; holder starts as an empty list of saved copies.
     */
    public MediaFileManager(MediaDao dao, ContentResolver contentResolver, MediaRepository mediaRepository) {
        sink = dao;
        resolver = contentResolver;
        callback = mediaRepository;
        holder = new ArrayList<>();
    }

    /**
     * The trackers get the application context so they do not keep a shorter-lived context alive.
    }

    /**
     * 将媒体文件复制到目标位置，并写入 MediaStore 和数据库
     */
    public void saveMediaItem(MediaItem mediaItem, File updateFile, File rawFile, String rawPath) {
        // Copies rawFile to updateFile, registers the copy and stores rawPath as its path, leaving
        // the original file and record in place. Only the non-scoped branch adds the copy to
        // holder and the DAO. Only IOException is caught, and it removes the target file; any
        // other exception reaches the batch loop, which then stops.
        try {
            ContentResolver contentResolver = (ContentResolver) resolver;
            // Changes go to the result of copy() because mediaItem.filePath is still needed below as
            // the source.
            MediaItem updateMediaItem = mediaItem.copy();
            // getParentFile returns null for a path with no parent part, leaving bucketDisplayName
            // null unless MediaStore's value is read back below.
            updateMediaItem.bucketDisplayName = updateFile.getParentFile() != null ? updateFile.getParentFile().getName() : null;
            updateMediaItem.filePath = rawPath;
            updateMediaItem.displayName = updateFile.getName();
            ContentValues contentValues = updateMediaItem.toContentValues();
            // 移除不必要的字段，让 MediaStore 自动生成
            contentValues.remove(MediaStore.MediaColumns._ID);
            contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);    // 不包含bucket_id字段
            contentValues.remove(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);  // 不包含bucket_display_name字段
            contentValues.remove(MediaStore.MediaColumns.TITLE);    // 不包含title字段
            // 分区存储时通过 MediaStore 存储，否则直接复制到具体路径中
            if (StorageUtils.isScopedStorage()) {
                // Under scoped storage no bytes are copied here. The source path, relative folder
                // and these values go to MediaStoreHelper, and an item that is neither ImageItem
                // nor VideoItem gets nothing.
                ContentValues values = new ContentValues();
                // A null relative path skips the insert in either branch, and the method returns
                // without any record.
                String relativePath = MediaStoreHelper.INSTANCE.getRelativePath(updateFile, "");
                // 针对图片文件
                if (updateMediaItem instanceof ImageItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Images.ImageColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        MediaStoreHelper.INSTANCE.insertImage(contentResolver, mediaItem.filePath, relativePath, values);
                    }
                    // 针对视频文件
                } else if (updateMediaItem instanceof VideoItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Video.VideoColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        MediaStoreHelper.INSTANCE.insertVideo(contentResolver, mediaItem.filePath, relativePath, values);
                    }
                }
                // Returning here skips holder and the DAO, so on scoped storage holder stays empty
                // and the batch caller does not call cacheMedia.
                return;
            } else {
                // 复制文件，Files.copy 失败时改用 FileUtils.copyFile
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android R the NIO copy is tried first. Files.copy with no options fails
                    // if the target exists, and any IOException falls back to FileUtils.copyFile,
                    // whose own failure reaches the outer catch.
                    try {
                        Files.copy(rawFile.toPath(), updateFile.toPath());
                    } catch (IOException ex) {
                        FileUtils.copyFile(rawFile, updateFile);
                    }
                } else {
                    FileUtils.copyFile(rawFile, updateFile);
                }
                // 将新文件插入Media Store
                Uri insertUri = contentResolver.insert(mediaItem.getBaseContentUri(), contentValues);
                // insert returns null when no row was created; the copy still goes to holder and
                // the DAO below, with no new id or bucket read back.
                if (insertUri != null) {
                    // parseId takes the trailing number of the new row's URI, so a URI ending in
                    // /1234 gives 1234, narrowed to int.
                    updateMediaItem.id = (int) ContentUris.parseId(insertUri);
                    Cursor cursor = null;
                    try {
                        // The bucket columns were removed from the inserted values, so
                        // MediaStore's values for the new folder are read back from the new row.
                        Uri uri = updateMediaItem.getContentUri();
                        if (uri != null)
                            cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                            String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                            updateMediaItem.bucketId = bucketId;
                            updateMediaItem.bucketDisplayName = bucketDisplayName;
                        }
                    } catch (Exception e) {
                        // A failed lookup is only logged; the item keeps the folder name set
                        // earlier.
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            ((List) holder).add(updateMediaItem);
            // 将新文件插入数据库
            if (updateMediaItem instanceof ImageItem) {
                ((MediaDao) sink).insertImage((ImageItem) updateMediaItem);
            } else if (updateMediaItem instanceof VideoItem) {
                ((MediaDao) sink).insertVideo((VideoItem) updateMediaItem);
            }
        } catch (IOException e) {
            // 发生异常时删除已复制的文件
            e.printStackTrace();
            // Only the target is deleted; rawFile is never touched by this method.
            if (updateFile.exists()) {
                FileUtils.deleteQuietly(updateFile);
            }
        }
    }

    /**
     * Copies each item into albumItem's folder, then gives the saved copies in holder to
     * cacheMedia. An empty list returns before onStart. Otherwise onStart(total), onProgress(i)
     * after each item counting from 0, and onComplete in finally follow. An exception skips the
     * remaining items and cacheMedia, but onComplete still runs.
     */
    public void moveMediaItems(List<MediaItem> mediaItems, AlbumItem albumItem, AlbumClickListener listener) {
        if (mediaItems.isEmpty()) {
            return;
        }
        // useFileCopy is static, so its value stays set for every other reader: true when files
        // are copied directly, false under scoped storage.
        MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
        if (StorageUtils.isScopedStorage()) {
            // The caller's list is reversed in place, so the caller sees the new order afterwards
            // and items are handled last to first; [a, b, c] is processed as c, b, a.
            Collections.reverse(mediaItems);
        }
        int total = mediaItems.size();
        if (listener != null) {
            listener.onStart(total);
        }
        ((List) holder).clear();
        try {
            for (int i = 0; i < total; ++i) {
                MediaItem MediaItem = mediaItems.get(i);
                moveItemToAlbum(MediaItem, albumItem);
                if (listener != null) {
                    listener.onProgress(i);
                }
            }
            // holder is non-empty only when saveMediaItem reached its non-scoped branch for at
            // least one item.
            if (((List) holder).size() > 0) {
                ((MediaRepository) callback).cacheMedia((List) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Items with a null path are skipped. The target is the album folder plus the display name; if
     * taken, name(1).ext, name(2).ext and so on are tried. With IMG.jpg and IMG(1).jpg present,
     * IMG(2).jpg is used.
     */
    public void moveItemToAlbum(MediaItem mediaItem, AlbumItem albumItem) {

        if (mediaItem.filePath == null)
            return;

        File rawFile = new File(mediaItem.filePath);
        String newPath = albumItem.path + File.separator + mediaItem.displayName;
        File newFile = new File(newPath);
        if (newFile.exists()) {
            String name = mediaItem.displayName;
            int cnt = 1;
            do {
                newPath = albumItem.path + File.separator + FilenameUtils.getBaseName(name) + "(" + cnt + ")." + FilenameUtils.getExtension(name);
                newFile = new File(newPath);
                cnt++;
            } while (newFile.exists());
        }

        saveMediaItem(mediaItem, newFile, rawFile, newPath);
    }

    /**
     * Same flow, reversal and listener calls as moveMediaItems, with the folder named under
     * StorageUtils.picturesDir.
     */
    public void moveItemsToAlbumName(List<MediaItem> mediaItems, String albumName, AlbumClickListener listener) {
        if (mediaItems.isEmpty()) {
            return;
        }
        MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
        if (StorageUtils.isScopedStorage()) {
            Collections.reverse(mediaItems);
        }
        int total = mediaItems.size();
        if (listener != null) {
            listener.onStart(total);
        }
        ((List) holder).clear();
        try {
            for (int i = 0; i < total; ++i) {
                MediaItem MediaItem = mediaItems.get(i);
                moveItemToNamedAlbum(MediaItem, albumName);
                if (listener != null) {
                    listener.onProgress(i);
                }
            }
            if (((List) holder).size() > 0) {
                ((MediaRepository) callback).cacheMedia((List) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /**
     * Same free-name search rooted at picturesDir/albumName: for albumName Trips,
     * picturesDir/Trips/IMG.jpg is tried, then Trips/IMG(1).jpg.
     */
    public void moveItemToNamedAlbum(MediaItem mediaItem, String albumName) {
        if (mediaItem.filePath == null) {
            return;
        }
        File rawFile = new File(mediaItem.filePath);
        String newPath = StorageUtils.picturesDir + File.separator + albumName + File.separator + mediaItem.displayName;
        File newFile = new File(newPath);
        if (newFile.exists()) {
            String name = mediaItem.displayName;
            int cnt = 1;
            do {
                newPath = StorageUtils.picturesDir + File.separator + albumName + File.separator + FilenameUtils.getBaseName(name) + "(" + cnt + ")." + FilenameUtils.getExtension(name);
                newFile = new File(newPath);
                cnt++;
            } while (newFile.exists());
        }

        saveMediaItem(mediaItem, newFile, rawFile, newPath);
    }

    /**
     * Returns originals from sink first and results from holder second, index for index, stopping
     * at the first exception. CollectionsKt.listOf holds the two field lists themselves, not
     * copies. The next call's clear() therefore empties lists a caller may still hold.
     */
    public List<List<MediaItem>> moveMediaItemsAndSplit(List<MediaItem> mediaItems, AlbumItem albumItem, AlbumClickListener listener) {

        ((List) holder).clear();
        ((List) sink).clear();
        if (mediaItems.isEmpty()) {
            return CollectionsKt.listOf((List) sink, (List) holder);
        } else {
            MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
            if (StorageUtils.isScopedStorage()) {
                Collections.reverse(mediaItems);
            }
            int total = mediaItems.size();
            if (listener != null) {
                listener.onStart(total);
            }
            try {
                for (int i = 0; i < total; ++i) {
                    MediaItem mediaItem = mediaItems.get(i);
                    moveItemToAlbumChecked(mediaItem, albumItem);
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            return CollectionsKt.listOf((List) sink, (List) holder);
        }
    }

    /**
     * When albumItem.type equals the item's bucketId, the item is not copied and the same object
     * goes into both lists; otherwise it gets a free name and copyAndInsertItem moves it, with
     * IOException propagating.
     */
    public void moveItemToAlbumChecked(MediaItem mediaItem, AlbumItem albumItem) throws IOException {
        if (albumItem.type == mediaItem.bucketId) {
            ((List) holder).add(mediaItem);
            ((List) sink).add(mediaItem);
        } else {
            String newPath = albumItem.path + File.separator + mediaItem.displayName;
            File newFile = new File(newPath);
            if (newFile.exists()) {
                String name = mediaItem.displayName;
                int cnt = 1;
                do {
                    newPath = albumItem.path + File.separator + FilenameUtils.getBaseName(name) + "(" + cnt + ")." + FilenameUtils.getExtension(name);
                    newFile = new File(newPath);
                    cnt++;
                } while (newFile.exists());
            }

            this.copyAndInsertItem(newFile, mediaItem, newPath);
        }
    }

    /**
     * Same flow as moveMediaItemsAndSplit for picturesDir/albumName, without any bucket
     * comparison. An item already in that folder is therefore copied under a numbered name.
     */
    public List<List<MediaItem>> moveItemsByName(List<MediaItem> mediaItems, String albumName, AlbumClickListener listener) {

        ((List) holder).clear();
        ((List) sink).clear();
        if (mediaItems.isEmpty()) {
            return CollectionsKt.listOf((List) sink, (List) holder);
        } else {
            MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
            if (StorageUtils.isScopedStorage()) {
                Collections.reverse(mediaItems);
            }
            int total = mediaItems.size();
            if (listener != null) {
                listener.onStart(total);
            }
            try {
                for (int i = 0; i < total; ++i) {
                    MediaItem mediaItem = mediaItems.get(i);
                    moveItemToNamedAlbumChecked(mediaItem, albumName);
                    if (listener != null) {
                        listener.onProgress(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (listener != null) {
                    listener.onComplete();
                }
            }
            return CollectionsKt.listOf((List) sink, (List) holder);
        }
    }

    /**
     * The null-path check is left to copyAndInsertItem; the free-name search runs either way.
     */
    public void moveItemToNamedAlbumChecked(MediaItem mediaItem, String albumName) throws IOException {
        String newPath = StorageUtils.picturesDir + File.separator + albumName + File.separator + mediaItem.displayName;
        File newFile = new File(newPath);
        if (newFile.exists()) {
            String name = mediaItem.displayName;
            int cnt = 1;
            do {
                newPath = StorageUtils.picturesDir + File.separator + albumName + File.separator + FilenameUtils.getBaseName(name) + "(" + cnt + ")." + FilenameUtils.getExtension(name);
                newFile = new File(newPath);
                cnt++;
            } while (newFile.exists());
        }

        this.copyAndInsertItem(newFile, mediaItem, newPath);
    }

    /**
     * Moves one item and keeps plain and featured DAO records in step. A featured item is swapped
     * for its plain record by mediaId, and a plain item looks up its featured record. Nothing
     * happens if filePath is null or the plain record is missing. Each completed move adds the new
     * item to holder and the original to sink.
     */
    public void copyAndInsertItem(File newFile, MediaItem mediaItem, String newPath) throws IOException {
        if (mediaItem.filePath == null) {
            return;
        }

        File rawFile = new File(mediaItem.filePath);
        MediaItem newMediaItem = mediaItem;
        MediaItem featuredMediaItem;
        // The featured types are tested first; should they extend the plain types, testing
        // ImageItem or VideoItem first would route featured items to the plain branches.
        if (mediaItem instanceof FeaturedImageItem) {
            featuredMediaItem = mediaItem;
            newMediaItem = ((MediaDao) resolver).findImageItem(mediaItem.mediaId);
        } else if (mediaItem instanceof FeaturedVideoItem) {
            featuredMediaItem = mediaItem;
            newMediaItem = ((MediaDao) resolver).findVideoById(mediaItem.mediaId);
        } else if (mediaItem instanceof ImageItem) {
            featuredMediaItem = ((MediaDao) resolver).getFeaturedImageById(mediaItem.mediaId);
        } else if (mediaItem instanceof VideoItem) {
            featuredMediaItem = ((MediaDao) resolver).getFeaturedVideo(mediaItem.mediaId);
        } else {
            featuredMediaItem = null;
        }
        // A featured item whose plain record is gone ends here with no change and no list entries.
        if (null != newMediaItem) {
            MediaDao mediaDao = (MediaDao) resolver;
            ContentResolver contentResolver = (ContentResolver) callback;
            // Only the copy gets the new folder, name and path, so newMediaItem keeps the old id
            // and URI used below to remove the old record and row.
            MediaItem updateMediaItem = newMediaItem.copy();
            updateMediaItem.bucketDisplayName = newFile.getParentFile() != null ? newFile.getParentFile().getName() : null;
            updateMediaItem.displayName = newFile.getName();
            updateMediaItem.filePath = newPath;
            ContentValues contentValues = updateMediaItem.toContentValues();
            // 移除不必要的字段，让 MediaStore 自动生成
            contentValues.remove(MediaStore.MediaColumns._ID);
            // Unlike saveMediaItem, BUCKET_DISPLAY_NAME and TITLE stay in the values sent by the
            // non-scoped insert and update.
            contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
            // 分区存储时通过 MediaStore 存储，否则直接复制到具体路径中
            if (StorageUtils.isScopedStorage()) {
                // Scoped storage copies bytes through the provider: a new row goes in at the
                // relative folder, the old content URI is streamed into it, and the row is read
                // back.
                ContentValues values = new ContentValues();
                String relativePath = MediaStoreHelper.INSTANCE.getRelativePath(newFile, "");
                // 针对图片文件
                if (updateMediaItem instanceof ImageItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Images.ImageColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        // With no relative path nothing is inserted, and the item stays put with
                        // no list entries.
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (insertUri != null) {
                            // The input stream is closed even when copyStream or the DAO calls
                            // throw. An IOException from opening it leaves this method, since only
                            // the non-scoped branch catches it.
                            try (InputStream input = contentResolver.openInputStream(updateMediaItem.getContentUri())) {
                                if (MediaStoreHelper.INSTANCE.copyStream(contentResolver, insertUri, input)) {
                                    // 读取新创建的文件
                                    ImageItem item = null;
                                    Cursor cursor = contentResolver.query(insertUri, ImageItem.COLUMNS, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        // 读取新创建的文件的信息
                                        item = ImageItem.CREATOR.fromCursor(cursor, false);
                                        if (item != null) {
                                            // The new item comes from the provider's row, so the
                                            // selection, local and expiry fields are copied from
                                            // updateMediaItem before it replaces the old DAO
                                            // record.
                                            item.isSelected = updateMediaItem.isSelected;
                                            item.isLocalFile = updateMediaItem.isLocalFile;
                                            item.localPath = updateMediaItem.localPath;
                                            item.isExpiring = updateMediaItem.isExpiring;
                                            item.expiresMillis = updateMediaItem.expiresMillis;
                                            item.expiringPath = updateMediaItem.expiringPath;
                                            // Order: old DAO record out, new one in, old
                                            // MediaStore row deleted, then both lists updated.
                                            mediaDao.deleteImage((ImageItem) newMediaItem);
                                            mediaDao.insertImage(item);
                                            // 删除旧文件
                                            contentResolver.delete(newMediaItem.getContentUri(), null);
                                            ((List) holder).add(item);
                                            ((List) sink).add(newMediaItem);
                                            if (null != featuredMediaItem && featuredMediaItem instanceof FeaturedImageItem) {
                                                mediaDao.deleteFeaturedImage((FeaturedImageItem) featuredMediaItem);
                                                String labelKey = ((FeaturedImageItem) featuredMediaItem).featuredLabel;
                                                // Intrinsics.areEqual is null-safe and treats two
                                                // nulls as equal. The featured record is recreated
                                                // only when its featuredLabel matches
                                                // getYearLabel(); otherwise it stays deleted.
                                                if (Intrinsics.areEqual(labelKey, item.getYearLabel())) {
                                                    FeaturedImageItem newFeaturedImageItem = new FeaturedImageItem(item);
                                                    newFeaturedImageItem.featuredLabel = labelKey;
                                                    mediaDao.insertFeaturedImage(newFeaturedImageItem);
                                                }
                                            }
                                        }
                                    }
                                    if (cursor != null) {
                                        cursor.close();
                                    }

                                }
                            }
                        }
                    }
                } else if (updateMediaItem instanceof VideoItem) {   // 针对视频
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Video.VideoColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                        Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        if (insertUri != null) {
                            try (InputStream input = contentResolver.openInputStream(updateMediaItem.getContentUri())) {
                                if (MediaStoreHelper.INSTANCE.copyStream(contentResolver, insertUri, input)) {
                                    // 读取新创建的文件
                                    VideoItem item = null;
                                    Cursor cursor = contentResolver.query(insertUri, VideoItem.PROJECTION, null, null, null);
                                    // moveToNext on a fresh cursor lands on the first row, as
                                    // moveToFirst does for images.
                                    if (cursor != null && cursor.moveToNext()) {
                                        item = VideoItem.CREATOR.fromCursor(cursor, false);
                                        if (item != null) {
                                            item.isSelected = updateMediaItem.isSelected;
                                            item.isLocalFile = updateMediaItem.isLocalFile;
                                            item.localPath = updateMediaItem.localPath;
                                            item.isExpiring = updateMediaItem.isExpiring;
                                            item.expiresMillis = updateMediaItem.expiresMillis;
                                            item.expiringPath = updateMediaItem.expiringPath;
                                            mediaDao.deleteVideo((VideoItem) newMediaItem);
                                            mediaDao.insertVideo(item);
                                            contentResolver.delete(newMediaItem.getContentUri(), null);
                                            ((List) holder).add(item);
                                            ((List) sink).add(newMediaItem);
                                            if (null != featuredMediaItem && featuredMediaItem instanceof FeaturedVideoItem) {
                                                mediaDao.deleteFeaturedVideo((FeaturedVideoItem) featuredMediaItem);
                                                String labelKey = ((FeaturedVideoItem) featuredMediaItem).featuredLabel;
                                                if (Intrinsics.areEqual(labelKey, item.getYearLabel())) {
                                                    FeaturedVideoItem newf = new FeaturedVideoItem(item);
                                                    newf.featuredLabel = labelKey;
                                                    mediaDao.insertFeaturedVideo2(newf);
                                                }
                                            }
                                        }
                                    }
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                    }
                }
            } else {   // 非分区存储
                // Copies the file directly, then registers it; the catch at the end covers the
                // copy and all provider and DAO calls after it.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            Files.copy(rawFile.toPath(), newFile.toPath());
                        } catch (IOException ex) {
                            FileUtils.copyFile(rawFile, newFile);
                        }
                    } else {
                        FileUtils.copyFile(rawFile, newFile);
                    }
                    Uri insertUri = contentResolver.insert(updateMediaItem.getBaseContentUri(), contentValues);
                    if (insertUri != null) {
                        updateMediaItem.id = (int) ContentUris.parseId(insertUri);
                        Cursor cursor = contentResolver.query(updateMediaItem.getContentUri(), new String[]{MediaStore.MediaColumns.BUCKET_ID}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            updateMediaItem.bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // A different id means a new row, so the old record is deleted and the
                        // copy inserted. The same id means only path and name changed, so the
                        // record is updated.
                        if (updateMediaItem.id != newMediaItem.id) {
                            if (newMediaItem instanceof ImageItem) {
                                mediaDao.deleteImage((ImageItem) newMediaItem);
                                mediaDao.insertImage((ImageItem) updateMediaItem);
                            } else if (newMediaItem instanceof VideoItem) {
                                mediaDao.deleteVideo((VideoItem) newMediaItem);
                                mediaDao.insertVideo((VideoItem) updateMediaItem);
                            }
                        } else {   // 媒体文件数据库id不变，但是path已经改变
                            if (newMediaItem instanceof ImageItem) {
                                mediaDao.updateImage((ImageItem) updateMediaItem);
                            } else if (newMediaItem instanceof VideoItem) {
                                mediaDao.updateVideo((VideoItem) updateMediaItem);
                            }
                        }
                        ((List) holder).add(updateMediaItem);
                        ((List) sink).add(newMediaItem);
                        // 删除旧文件
                        contentResolver.delete(newMediaItem.getContentUri(), null, null);
                        // The old row and source file are removed only when insert returned a row,
                        // turning the copy into a move.
                        if (rawFile.exists()) {
                            FileUtils.deleteQuietly(rawFile);
                        }
                    } else { // 插入失败时只更新已有记录
                        // With no new row, the existing row at the old id is updated in place and
                        // rawFile is kept. A SQLiteConstraintException is logged and leaves the
                        // item out of both lists.
                        try {
                            contentResolver.update(updateMediaItem.getContentUri(), contentValues, null, null);
                            Cursor cursor = contentResolver.query(updateMediaItem.getContentUri(), new String[]{MediaStore.MediaColumns.BUCKET_ID}, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                updateMediaItem.bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            if (newMediaItem instanceof ImageItem) {
                                mediaDao.updateImage((ImageItem) updateMediaItem);
                            } else if (newMediaItem instanceof VideoItem) {
                                mediaDao.updateVideo((VideoItem) updateMediaItem);
                            }
                            ((List) holder).add(updateMediaItem);
                            ((List) sink).add(newMediaItem);
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }

                    // Here the featured record is rebuilt with no label comparison, including
                    // after the constraint exception above.
                    if (null != featuredMediaItem) {
                        if (featuredMediaItem instanceof FeaturedImageItem) {
                            String labelKey = ((FeaturedImageItem) featuredMediaItem).featuredLabel;
                            FeaturedImageItem newf = new FeaturedImageItem((ImageItem) updateMediaItem);
                            newf.featuredLabel = labelKey;
                            mediaDao.deleteFeaturedImage((FeaturedImageItem) featuredMediaItem);
                            mediaDao.insertFeaturedImage(newf);
                        } else if (featuredMediaItem instanceof FeaturedVideoItem) {
                            String labelKey = ((FeaturedVideoItem) featuredMediaItem).featuredLabel;
                            FeaturedVideoItem newf = new FeaturedVideoItem((VideoItem) updateMediaItem);
                            newf.featuredLabel = labelKey;
                            mediaDao.deleteFeaturedVideo((FeaturedVideoItem) featuredMediaItem);
                            mediaDao.insertFeaturedVideo2(newf);
                        }
                    }

                } catch (IOException e) {
                    // 发生异常时删除已复制的文件
                    e.printStackTrace();
                    // Only the target file is deleted; DAO writes already done above stay done.
                    if (newFile.exists()) {
                        FileUtils.deleteQuietly(newFile);
                    }
                }
            }
        }
    }

    /**
     * The stroke smoother's layout (type 6): four points, callback the previous midpoint, holder
     * the raw point, sink the current midpoint and resolver the newest point.
     */
    public MediaFileManager(int type) {
        // Any other type leaves all four fields null, and the stroke methods then throw
        // NullPointerException at their first field access.
        if (type == 6) {
            holder = new StrokePoint();
            sink = new StrokePoint();
            resolver = new StrokePoint();
            callback = new StrokePoint();
        }
    }

    /**
     * The two set() copies must run before sink and resolver are overwritten. With resolver at
     * (10, 10, width 4) and a new point (20, 30, 6), sink becomes (15, 20, 5) and resolver becomes
     * (20, 30, 6).
     */
    public void updateBounds(StrokePoint strokePoint) {
        final float x = strokePoint.x;
        final float y = strokePoint.y;
        final float width = strokePoint.width;
        ((StrokePoint) callback).set((StrokePoint) sink);
        ((StrokePoint) holder).set((StrokePoint) resolver);
        ((StrokePoint) sink).set(average(((StrokePoint) resolver).x, x), average(((StrokePoint) resolver).y, y), average(((StrokePoint) resolver).width, width));
        ((StrokePoint) resolver).set(x, y, width);
    }

    /**
     * The sum is taken in float and halved in double before narrowing; average(10, 15) is 12.5.
     */
    public float average(float n, float n2) {
        return (float) ((n + n2) / 2.0);
    }

    /**
     * x of the curve from the previous midpoint in callback, bent toward the raw point in holder,
     * to the current midpoint in sink.
     */
    public double interpolateX(double n) {
        return cubicInterpolate(((StrokePoint) callback).x, ((StrokePoint) holder).x, ((StrokePoint) sink).x, n);
    }

    public double interpolateY(double n) {
        return cubicInterpolate(((StrokePoint) callback).y, ((StrokePoint) holder).y, ((StrokePoint) sink).y, n);
    }

    /**
     * Despite the name, this is the quadratic Bezier (1-v)^2 p0 + 2v(1-v) p1 + v^2 p2 in powers of
     * v, so v = 0 gives p0 and v = 1 gives p2. For p0 0, p1 10, p2 10 at v 0.5 the result is 10 -
     * 2.5 = 7.5.
     */
    public double cubicInterpolate(double p0, double p1, double p2, double v) {
        double a = (p2 - p1 * 2.0 + p0);
        double b = ((p1 - p0) * 2.0);
        double c = (p0);
        return b * v + a * v * v + c;
    }

    /**
     * Returns a new StrokePoint each call, so a caller can keep it after the window moves on.
     */
    public StrokePoint interpolatePoint(double v) {
        final float interpolateX = (float) interpolateX(v);
        final float interpolateY = (float) interpolateY(v);
        final float interpolateWidth = (float) interpolateWidth(v);
        StrokePoint strokePoint;
        (strokePoint = new StrokePoint()).set(interpolateX, interpolateY, interpolateWidth);
        return strokePoint;
    }

    /**
     * Width runs linearly between the two midpoints, ignoring holder.
     */
    public double interpolateWidth(double v) {
        return linearInterpolate(((StrokePoint) callback).width, ((StrokePoint) sink).width, v);
    }

    /**
     * v = 0 gives p0 and v = 1 gives p1; outside 0 to 1 it extrapolates, so p0 4, p1 6 and v 1.5
     * give 7.
     */
    public double linearInterpolate(double p0, double p1, double v) {
        return (p1 - p0) * v + p0;
    }
}
