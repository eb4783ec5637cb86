/*
 * Moves or copies photos and videos into an album folder and records each copy with MediaStore and
 * MediaDao. Alongside that it forwards ad events, lazily builds ad clients, writes a request as
 * JSON, smooths strokes, orders dependencies and bridges JavaScript calls. Every constructor fills
 * the same four Object fields with different types, and each method casts them back, so a method
 * works only on an instance built by the constructor whose layout it reads. Batch moves clear the
 * shared result lists and let a per-item helper pick a free file name and copy the file. They then
 * report progress and pass the collected items to MediaRepository.cacheMedia or back to the
 * caller.
 */
package app.gallery.media;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.SparseArray;
import android.view.View;

import com.fenvaro.photos.gallery.data.bean.AlbumItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.cb_2;
import com.google.android.gms.internal.ads.eb_2;
import com.google.android.gms.internal.ads.oa_2;
import com.google.android.gms.internal.ads.qb_2;
import com.google.android.gms.internal.ads.ra_2;
import com.google.android.gms.internal.ads.zzayt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import app.tasks.AdClient;
import app.tasks.AdConfig;
import app.tasks.AdEventListener;
import app.tasks.ConfigKeys;
import app.tasks.Dispatcher;
import app.tasks.HeaderUtils;
import app.tasks.JavascriptCallable;
import app.tasks.JsErrorHandler;
import app.tasks.JsInvocation;
import app.tasks.JsInvokeTask;
import app.tasks.JsResponderImpl;
import app.tasks.JsSerializer;
import app.tasks.JsSession;
import app.tasks.JsonWritable;
import app.tasks.ListenerPair;
import app.tasks.MediaSync;
import app.tasks.Prefetcher;
import app.tasks.RemoteAdListener;
import app.tasks.RequestFactory;
import app.tasks.ResponseCache;
import app.tasks.ServiceRegistry;
import app.tasks.SetWrapper;
import app.tasks.SuccessCallback;
import app.tasks.SyncHelper;
import app.tasks.TaskRunner;
import app.tasks.Transformer;
import app.tasks.ViewController;
import app.tasks.ViewEvents;
import app.tasks.ViewState;

import app.storage.MediaStoreHelper;
import app.storage.StorageUtils;

import app.gallery.dao.MediaDao;
import app.gallery.data.AlbumClickListener;
import app.gallery.data.MediaLoadCallback;
import app.gallery.data.MediaRepository;

import buffers.Buffer;
import buffers.Pool;

import collection.CompactArrayMap;
import collection.DependencyMap;
import collection.LongArrayMap;

import customtabs.TabsCallback;
import customtabs.TabsService;

import drawing.StrokePoint;

import intrinsics.KotlinIntrinsics;

import listutil.ListUtils;

import lists.ListSource;

import logging.Logger2;

import mediation.BannerAdCallback;
import mediation.InterstitialAdCallback;
import mediation.NativeAdCallback;
import mediation.NativeAdData;
import mediation.NativeAdSettings;

import medialist.MediaListHelper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import services.ServiceLocator;

import settings.FilterSettings;

import solver.Node;
import solver.ObjectPool;

public class MediaFileManager implements JsonWritable, BannerAdCallback, InterstitialAdCallback, NativeAdCallback,
        JavascriptCallable, SuccessCallback, oa_2 {
    /**
     * Written here only by getInstance, which fills it with the tracker layout of the (Context,
     * FilterSettings) constructor.
     */
    public static MediaFileManager sInstance;

    /**
     * None of the four slots has a fixed type. holder, for example, is a result List, a Context, a
     * RemoteAdListener, a StrokePoint, a ListSource or a lock object depending on the constructor.
     * A method used on the wrong layout fails at its first cast or dereference.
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
     * Layout for the checked moves (moveMediaItemsAndSplit, moveItemsByName and
     * copyAndInsertItem). resolver is read as the MediaDao and callback as the ContentResolver,
     * while holder collects moved results and sink collects the originals they replace.
     */
    public MediaFileManager(MediaDao dao, ContentResolver contentResolver) {
        resolver = dao;
        callback = contentResolver;
        holder = new ArrayList<>();
        sink = new ArrayList<>();
    }

    /**
     * Layout for saveMediaItem and the two unchecked batch moves: sink is the DAO, resolver the
     * ContentResolver, callback the MediaRepository given to cacheMedia, and holder collects the
     * saved copies.
     */
    public MediaFileManager(MediaDao dao, ContentResolver contentResolver, MediaRepository mediaRepository) {
        sink = dao;
        resolver = contentResolver;
        callback = mediaRepository;
        holder = new ArrayList<>();
    }

    /**
     * Builds four trackers on the application context with the same FilterSettings; the context
     * passed in is not kept, only its application context.
     */
    public MediaFileManager(Context context, FilterSettings settings) {
        Context applicationContext = context.getApplicationContext();
        holder = new ChargeStateTracker(applicationContext, settings);
        sink = new BatteryLevelTracker(applicationContext, settings);
        resolver = new NetworkStateTracker(applicationContext, settings);
        callback = new StorageLevelTracker(applicationContext, settings);
    }

    /**
     * Creates the shared instance on the first call under the class lock. Later calls return it
     * and ignore their arguments, so only the first caller's FilterSettings are ever used.
     */
    public static synchronized MediaFileManager getInstance(Context c, FilterSettings settings) {
        if (sInstance == null) {
            sInstance = new MediaFileManager(c, settings);
        }
        return sInstance;
    }

    /**
     * 将媒体文件复制到目标位置，并写入 MediaStore 和数据库
     */
    public void saveMediaItem(MediaItem mediaItem, File updateFile, File rawFile, String rawPath) {
        // Copies rawFile to updateFile, registers the copy and stores rawPath as its path, leaving
        // the original file and record in place. Only the non-scoped branch adds the copy to
        // holder and the DAO, because the scoped branch returns early. Only IOException is caught
        // here, and it removes the target file; any other exception reaches the batch loop, which
        // then stops.
        try {
            ContentResolver contentResolver = (ContentResolver) resolver;
            // Changes go to a copy because mediaItem.path is still passed below as the source to
            // MediaStoreHelper.
            MediaItem updateMediaItem = mediaItem.copy();
            // getParentFile returns null for a path with no parent part, which leaves bucketName
            // null until MediaStore's value is read back on the non-scoped branch.
            updateMediaItem.bucketName = updateFile.getParentFile() != null ? updateFile.getParentFile().getName() : null;
            updateMediaItem.path = rawPath;
            updateMediaItem.displayName = updateFile.getName();
            ContentValues contentValues = updateMediaItem.toContentValues();
            // 移除不必要的字段，让 MediaStore 自动生成
            contentValues.remove(MediaStore.MediaColumns._ID);
            contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);    // 不包含bucket_id字段
            contentValues.remove(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);  // 不包含bucket_display_name字段
            contentValues.remove(MediaStore.MediaColumns.TITLE);    // 不包含title字段
            // 分区存储时通过 MediaStore 存储，否则直接复制到具体路径中
            if (StorageUtils.isScopedStorage()) {
                // Under scoped storage no bytes are copied here. The type branch passes the source
                // path, the relative folder and these values to MediaStoreHelper, and an item that
                // is neither ImageItem nor VideoItem gets nothing at all.
                ContentValues values = new ContentValues();
                // A null relative path skips the insert in either branch, and the method then
                // returns without any record.
                String relativePath = MediaStoreHelper.instance.getRelativePath(updateFile, "");
                // 针对图片文件
                if (updateMediaItem instanceof ImageItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Images.ImageColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        MediaStoreHelper.instance.insertImage(contentResolver, mediaItem.path, relativePath, values);
                    }
                    // 针对视频文件
                } else if (updateMediaItem instanceof VideoItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Video.VideoColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        MediaStoreHelper.instance.insertVideo(contentResolver, mediaItem.path, relativePath, values);
                    }
                }
                // Returning here skips both the holder list and the DAO insert, so on scoped
                // storage holder stays empty and moveMediaItems does not call cacheMedia.
                return;
            } else {
                // 复制文件，Files.copy 失败时改用 FileUtils.copyFile
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From Android R the NIO copy is tried first. Files.copy with no options fails
                    // if the target exists, and any IOException it throws falls back to
                    // FileUtils.copyFile. An IOException from the fallback reaches the outer
                    // catch.
                    try {
                        Files.copy(rawFile.toPath(), updateFile.toPath());
                    } catch (IOException ex) {
                        FileUtils.copyFile(rawFile, updateFile);
                    }
                } else {
                    FileUtils.copyFile(rawFile, updateFile);
                }
                // 将新文件插入Media Store
                Uri insertUri = contentResolver.insert(mediaItem.getCollectionUri(), contentValues);
                // insert returns null when no row was created. The copy is then still added to
                // holder and the DAO below, with no new id or bucket read back.
                if (insertUri != null) {
                    // parseId reads the trailing number of the new row's URI, so a URI ending in
                    // /1234 gives 1234; the long is narrowed to int for the id field.
                    updateMediaItem.id = (int) ContentUris.parseId(insertUri);
                    Cursor cursor = null;
                    try {
                        // BUCKET_ID and BUCKET_DISPLAY_NAME were removed from the inserted values,
                        // so MediaStore's own values for the new folder are read back from the new
                        // row.
                        Uri uri = updateMediaItem.getItemUri();
                        if (uri != null)
                            cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                            String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                            updateMediaItem.bucketId = bucketId;
                            updateMediaItem.bucketName = bucketDisplayName;
                        }
                    } catch (Exception e) {
                        // A failed lookup is only logged; the item keeps the parent folder name
                        // set earlier and whatever bucketId it already carried.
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
     * Copies each item into albumItem's folder and hands the saved copies in holder to
     * MediaRepository.cacheMedia. An empty list returns before onStart, so the listener hears
     * nothing. Otherwise the listener gets onStart(total), onProgress(i) after item i counting
     * from 0, and onComplete in finally. An exception stops the remaining items and skips
     * cacheMedia, but onComplete still runs. For three items the listener sees onStart(3),
     * onProgress 0, 1, 2, then onComplete.
     */
    public void moveMediaItems(List<MediaItem> mediaItems, AlbumItem albumItem, AlbumClickListener listener) {
        if (mediaItems.isEmpty()) {
            return;
        }
        // useFileCopy is static, so its value stays set for every other reader after this call:
        // true when files are copied directly, false under scoped storage.
        MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
        if (StorageUtils.isScopedStorage()) {
            MediaListHelper.prepare(mediaItems);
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
     * Items with a null path are skipped and leave no entry in holder. The target is the album
     * folder plus the display name; if that exists, name(1).ext, name(2).ext and so on are tried
     * until one is free. With IMG.jpg and IMG(1).jpg already present, IMG(2).jpg is used. The
     * counter restarts at 1 for each item.
     */
    public void moveItemToAlbum(MediaItem mediaItem, AlbumItem albumItem) {

        if (mediaItem.path == null)
            return;

        File rawFile = new File(mediaItem.path);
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
     * Same flow and listener calls as moveMediaItems, but the folder is given by name under
     * StorageUtils.picturesDir and moveItemToNamedAlbum handles each item.
     */
    public void moveItemsToAlbumName(List<MediaItem> mediaItems, String albumName, AlbumClickListener listener) {
        if (mediaItems.isEmpty()) {
            return;
        }
        MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
        if (StorageUtils.isScopedStorage()) {
            MediaListHelper.prepare(mediaItems);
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
     * Same free-name search as moveItemToAlbum, rooted at picturesDir/albumName. For albumName
     * Trips the first try is picturesDir/Trips/IMG.jpg, then Trips/IMG(1).jpg.
     */
    public void moveItemToNamedAlbum(MediaItem mediaItem, String albumName) {
        if (mediaItem.path == null) {
            return;
        }
        File rawFile = new File(mediaItem.path);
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
     * Moves each item with moveItemToAlbumChecked and returns two lists, index for index:
     * originals from sink first, results from holder second. Both are cleared first, so an empty
     * input yields two empty lists with no listener calls. An exception stops the loop, yet the
     * lists still come back with the items done before it. With three items and a failure on the
     * second, each list holds only the first item's entry.
     */
    public List<List<MediaItem>> moveMediaItemsAndSplit(List<MediaItem> mediaItems, AlbumItem albumItem, AlbumClickListener listener) {

        ((List) holder).clear();
        ((List) sink).clear();
        if (mediaItems.isEmpty()) {
            return ListUtils.listOf(new List[]{(List) sink, (List) holder});
        } else {
            MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
            if (StorageUtils.isScopedStorage()) {
                MediaListHelper.prepare(mediaItems);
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

            return ListUtils.listOf(new List[]{(List) sink, (List) holder});
        }
    }

    /**
     * An item whose bucketId already equals the album's bucketId is not copied; the same object
     * goes into both lists, so it appears as its own original and result. Any other item gets a
     * free name and is moved by copyAndInsertItem, whose IOException propagates to the batch loop.
     */
    public void moveItemToAlbumChecked(MediaItem mediaItem, AlbumItem albumItem) throws IOException {
        if (albumItem.bucketId == mediaItem.bucketId) {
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
     * Same flow as moveMediaItemsAndSplit for picturesDir/albumName, but no bucket comparison is
     * made. An item already in that folder therefore finds its own file taken and is copied under
     * a numbered name such as IMG(1).jpg.
     */
    public List<List<MediaItem>> moveItemsByName(List<MediaItem> mediaItems, String albumName, AlbumClickListener listener) {

        ((List) holder).clear();
        ((List) sink).clear();
        if (mediaItems.isEmpty()) {
            return ListUtils.listOf(new List[]{(List) sink, (List) holder});
        } else {
            MediaLoadCallback.useFileCopy = !StorageUtils.isScopedStorage();
            if (StorageUtils.isScopedStorage()) {
                MediaListHelper.prepare(mediaItems);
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
            return ListUtils.listOf(new List[]{(List) sink, (List) holder});
        }
    }

    /**
     * The null-path check is left to copyAndInsertItem, which returns before any copy; the
     * free-name search runs either way.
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
     * Moves one item and keeps the DAO's plain and featured records in step. A featured item is
     * swapped for its plain record looked up by id, and a plain item looks up its featured record,
     * so both are known below. Nothing happens if path is null or the plain record is missing.
     * Each completed move adds the new item to holder and the original to sink.
     */
    public void copyAndInsertItem(File newFile, MediaItem mediaItem, String newPath) throws IOException {
        if (mediaItem.path == null) {
            return;
        }

        File rawFile = new File(mediaItem.path);
        MediaItem newMediaItem = mediaItem;
        MediaItem featuredMediaItem;
        // The featured types are tested before ImageItem and VideoItem. Should they extend the
        // plain types, testing the plain types first would send featured items down the plain
        // branches.
        if (mediaItem instanceof FeaturedImageItem) {
            featuredMediaItem = mediaItem;
            newMediaItem = ((MediaDao) resolver).queryImageById(mediaItem.id);
        } else if (mediaItem instanceof FeaturedVideoItem) {
            featuredMediaItem = mediaItem;
            newMediaItem = ((MediaDao) resolver).queryVideoById(mediaItem.id);
        } else if (mediaItem instanceof ImageItem) {
            featuredMediaItem = ((MediaDao) resolver).queryFeaturedImageById(mediaItem.id);
        } else if (mediaItem instanceof VideoItem) {
            featuredMediaItem = ((MediaDao) resolver).queryFeaturedVideoById(mediaItem.id);
        } else {
            featuredMediaItem = null;
        }
        // A featured item whose plain record is gone from the DAO ends here, with no change and no
        // list entries.
        if (null != newMediaItem) {
            MediaDao mediaDao = (MediaDao) resolver;
            ContentResolver contentResolver = (ContentResolver) callback;
            // Only the copy gets the new folder, name and path. newMediaItem keeps the old id and
            // URI that the code below uses to remove the old record and row.
            MediaItem updateMediaItem = newMediaItem.copy();
            updateMediaItem.bucketName = newFile.getParentFile() != null ? newFile.getParentFile().getName() : null;
            updateMediaItem.displayName = newFile.getName();
            updateMediaItem.path = newPath;
            ContentValues contentValues = updateMediaItem.toContentValues();
            // 移除不必要的字段，让 MediaStore 自动生成
            contentValues.remove(MediaStore.MediaColumns._ID);
            // Unlike saveMediaItem, BUCKET_DISPLAY_NAME and TITLE stay in the values, so the
            // non-scoped insert and update below send them.
            contentValues.remove(MediaStore.MediaColumns.BUCKET_ID);
            // 分区存储时通过 MediaStore 存储，否则直接复制到具体路径中
            if (StorageUtils.isScopedStorage()) {
                // The scoped branch copies bytes through the provider. A new row is inserted at
                // the relative folder, the old content URI is streamed into it, and the new row is
                // read back to build the replacement item.
                ContentValues values = new ContentValues();
                String relativePath = MediaStoreHelper.instance.getRelativePath(newFile, "");
                // 针对图片文件
                if (updateMediaItem instanceof ImageItem) {
                    values.put(MediaStore.MediaColumns.DATE_TAKEN, updateMediaItem.dateTaken);
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, updateMediaItem.displayName);
                    values.put(MediaStore.Images.ImageColumns.TITLE, updateMediaItem.title);
                    if (relativePath != null) {
                        // RELATIVE_PATH puts the new row in the album folder. With no relative
                        // path nothing is inserted, and the item stays where it was with no list
                        // entries.
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (insertUri != null) {
                            // try-with-resources closes the input stream even when copyStream or
                            // the DAO calls inside throw. An IOException from opening the stream
                            // leaves this method, since only the non-scoped branch catches it.
                            try (InputStream input = contentResolver.openInputStream(updateMediaItem.getContentUri())) {
                                if (MediaStoreHelper.instance.copyStream(contentResolver, insertUri, input)) {
                                    // 读取新创建的文件
                                    ImageItem item = null;
                                    // The new item is built from the provider's row, so the
                                    // favorite, privacy and recycle fields are copied onto it from
                                    // updateMediaItem before it replaces the old DAO record.
                                    Cursor cursor = contentResolver.query(insertUri, ImageItem.PROJECTION, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        // 读取新创建的文件的信息
                                        item = ImageItem.CREATOR.fromCursor(cursor, false);
                                        if (item != null) {
                                            item.favorite = updateMediaItem.favorite;
                                            item.privacy = updateMediaItem.privacy;
                                            item.privacyPath = updateMediaItem.privacyPath;
                                            item.recycle = updateMediaItem.recycle;
                                            item.recycleTime = updateMediaItem.recycleTime;
                                            item.recyclePath = updateMediaItem.recyclePath;
                                            // Order: the old DAO record is deleted, the new one
                                            // inserted, then the old MediaStore row is deleted by
                                            // its content URI; only after all three are the lists
                                            // updated.
                                            mediaDao.deleteImage((ImageItem) newMediaItem);
                                            mediaDao.insertImage(item);
                                            // 删除旧文件
                                            contentResolver.delete(newMediaItem.getContentUri(), null);
                                            ((List) holder).add(item);
                                            ((List) sink).add(newMediaItem);
                                            // An existing featured record is deleted and recreated
                                            // for the new item only when its labelKey equals the
                                            // new item's getLabelKey(). Otherwise the moved item
                                            // is no longer featured.
                                            if (null != featuredMediaItem && featuredMediaItem instanceof FeaturedImageItem) {
                                                mediaDao.deleteFeaturedImage((FeaturedImageItem) featuredMediaItem);
                                                String labelKey = ((FeaturedImageItem) featuredMediaItem).labelKey;
                                                if (KotlinIntrinsics.areEqual(labelKey, item.getLabelKey())) {
                                                    FeaturedImageItem newFeaturedImageItem = new FeaturedImageItem(item);
                                                    newFeaturedImageItem.labelKey = labelKey;
                                                    mediaDao.insertFeaturedImage(newFeaturedImageItem);
                                                }
                                            }
                                        }
                                    }
                                    // The cursor is closed outside the moveToFirst check, so an
                                    // empty result is closed as well.
                                    if (cursor != null) cursor.close();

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
                                if (MediaStoreHelper.instance.copyStream(contentResolver, insertUri, input)) {
                                    // 读取新创建的文件
                                    VideoItem item = null;
                                    Cursor cursor = contentResolver.query(insertUri, VideoItem.PROJECTION, null, null, null);
                                    // moveToNext on a fresh cursor lands on the first row, as
                                    // moveToFirst does in the image branch.
                                    if (cursor != null && cursor.moveToNext()) {
                                        item = VideoItem.CREATOR.fromCursor(cursor, false);
                                        if (item != null) {
                                            item.favorite = updateMediaItem.favorite;
                                            item.privacy = updateMediaItem.privacy;
                                            item.privacyPath = updateMediaItem.privacyPath;
                                            item.recycle = updateMediaItem.recycle;
                                            item.recycleTime = updateMediaItem.recycleTime;
                                            item.recyclePath = updateMediaItem.recyclePath;
                                            mediaDao.deleteVideo((VideoItem) newMediaItem);
                                            mediaDao.insertVideo(item);
                                            contentResolver.delete(newMediaItem.getContentUri(), null);
                                            ((List) holder).add(item);
                                            ((List) sink).add(newMediaItem);
                                            // Same featured rule as for images: the record is
                                            // replaced only when the label keys match.
                                            if (null != featuredMediaItem && featuredMediaItem instanceof FeaturedVideoItem) {
                                                mediaDao.deleteFeaturedVideo((FeaturedVideoItem) featuredMediaItem);
                                                String labelKey = ((FeaturedVideoItem) featuredMediaItem).labelKey;
                                                if (KotlinIntrinsics.areEqual(labelKey, item.getLabelKey())) {
                                                    FeaturedVideoItem newf = new FeaturedVideoItem(item);
                                                    newf.labelKey = labelKey;
                                                    mediaDao.insertFeaturedVideo(newf);
                                                }
                                            }
                                        }
                                    }
                                    if (cursor != null) cursor.close();
                                }
                            }
                        }
                    }
                }
            } else {   // 非分区存储
                // The non-scoped branch copies the file directly and then registers it. The catch
                // at its end covers the copy and every provider and DAO call after it.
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
                    Uri insertUri = contentResolver.insert(updateMediaItem.getCollectionUri(), contentValues);
                    if (insertUri != null) {
                        // The new id decides the DAO step below. For a different id the old record
                        // is deleted and the copy inserted; for the same id only the path and name
                        // changed, and the record is updated.
                        updateMediaItem.id = (int) ContentUris.parseId(insertUri);
                        Cursor cursor = contentResolver.query(updateMediaItem.getItemUri(), new String[]{MediaStore.MediaColumns.BUCKET_ID}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            updateMediaItem.bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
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
                        contentResolver.delete(newMediaItem.getItemUri(), null, null);
                        // The old MediaStore row and the source file are both removed, which turns
                        // the copy into a move; this happens only when insert returned a row.
                        if (rawFile.exists()) {
                            FileUtils.deleteQuietly(rawFile);
                        }
                    } else { // 插入失败时只更新已有记录
                        // When insert gave no row, the existing row at the old id is updated in
                        // place with the new path values, and rawFile is kept. A
                        // SQLiteConstraintException from these calls is logged, and the item is
                        // left out of both lists.
                        try {
                            contentResolver.update(updateMediaItem.getItemUri(), contentValues, null, null);
                            Cursor cursor = contentResolver.query(updateMediaItem.getItemUri(), new String[]{MediaStore.MediaColumns.BUCKET_ID}, null, null, null);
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

                    // Unlike the scoped branch, the featured record is rebuilt here with no label
                    // comparison, including after the constraint exception above.
                    if (null != featuredMediaItem) {
                        if (featuredMediaItem instanceof FeaturedImageItem) {
                            String labelKey = ((FeaturedImageItem) featuredMediaItem).labelKey;
                            FeaturedImageItem newf = new FeaturedImageItem((ImageItem) updateMediaItem);
                            newf.labelKey = labelKey;
                            mediaDao.deleteFeaturedImage((FeaturedImageItem) featuredMediaItem);
                            mediaDao.insertFeaturedImage(newf);
                        } else if (featuredMediaItem instanceof FeaturedVideoItem) {
                            String labelKey = ((FeaturedVideoItem) featuredMediaItem).labelKey;
                            FeaturedVideoItem newf = new FeaturedVideoItem((VideoItem) updateMediaItem);
                            newf.labelKey = labelKey;
                            mediaDao.deleteFeaturedVideo((FeaturedVideoItem) featuredMediaItem);
                            mediaDao.insertFeaturedVideo(newf);
                        }
                    }

                } catch (IOException e) {
                    // 发生异常时删除已复制的文件
                    e.printStackTrace();
                    // Only the target file is deleted; DAO writes or deletions already done above
                    // stay done.
                    if (newFile.exists()) {
                        FileUtils.deleteQuietly(newFile);
                    }
                }
            }
        }
    }

    /**
     * Layout for onSuccess and onFailure: the MediaSync, list and name go to processResult, and
     * the Uri is only named in the failure log.
     */
    public MediaFileManager(MediaSync sync, List list, String name, Uri uri) {
        callback = sync;
        holder = list;
        sink = name;
        resolver = uri;
    }

    /**
     * Layout for y, which writes all four values into its builder.
     */
    public MediaFileManager(ra_2.a_2 type, String label, qb_2 category, String tag) {
        holder = type;
        sink = label;
        resolver = category;
        callback = tag;
    }

    /**
     * Writes the values from the (ra_2.a_2, String, qb_2, String) constructor through builder in
     * three steps, in this order. First, type goes via ra_2.x into the object from q().v(), which
     * is then passed to builder.n. Next, label then category go via cb_2.y and cb_2.x into the
     * object from b.G().v(), which is passed to builder.p. Last, tag goes via eb_2.E.
     */
    @Override
    public void y(eb_2.a_2 builder) {
        ra_2.a_2 type = (ra_2.a_2) holder;
        String label = (String) sink;
        qb_2 category = (qb_2) resolver;
        String tag = (String) callback;
        // Each nested builder is copied before it is modified
        ra_2.b_2 typeBuilder = builder.q().v();
        if (typeBuilder.c) {
            typeBuilder.m();
            typeBuilder.c = false;
        }
        ra_2.x(typeBuilder.b, type);
        builder.n(typeBuilder);
        cb_2.a_2 detailBuilder = builder.b.G().v();
        if (detailBuilder.c) {
            detailBuilder.m();
            detailBuilder.c = false;
        }
        cb_2.y(detailBuilder.b, label);
        if (detailBuilder.c) {
            detailBuilder.m();
            detailBuilder.c = false;
        }
        cb_2.x(detailBuilder.b, category);
        builder.p(detailBuilder);
        if (builder.c) {
            builder.m();
            builder.c = false;
        }
        eb_2.E(builder.b, tag);
    }

    public static void syncNativeAdapter(final MediationNativeAdapter mediationNativeAdapter, final NativeAdSettings nativeAdSettings, final NativeAdData nativeAdData) {
        if (!(mediationNativeAdapter instanceof AdMobAdapter)) {
            final Object lock = new Object();
            new SyncHelper();
            synchronized (lock) {
            }
        }
    }

    /**
     * Forwards the close event to the RemoteAdListener in holder, the layout of the
     * single-argument constructor. checkMainThread stops calls from other threads before anything
     * is logged. A RemoteException from the listener is logged, not rethrown. reportAdLoaded and
     * reportAdOpened follow the same pattern.
     */
    public void reportAdClosed(final MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Logger2.info("Adapter called onAdClosed.");
        try {
            ((RemoteAdListener) this.holder).onAdClosed();
        }
        catch (RemoteException ex) {
            Logger2.error("#007 Could not call remote method.", (Throwable) ex);
        }
    }

    /**
     * The builder capacity of 55 is the longest possible message: 43 characters of prefix, up to
     * 11 for an int such as -2147483648, and the closing dot. It is only a starting size.
     */
    public void reportAdFailedToLoad(final MediationInterstitialAdapter mediationInterstitialAdapter, final int i) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        final StringBuilder sb = new StringBuilder(55);
        sb.append("Adapter called onAdFailedToLoad with error ");
        sb.append(i);
        sb.append(".");
        Logger2.info(sb.toString());
        try {
            ((RemoteAdListener) this.holder).onAdFailedToLoad(i);
        }
        catch (RemoteException ex) {
            Logger2.error("#007 Could not call remote method.", (Throwable) ex);
        }
    }

    public void reportAdLoaded(final MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Logger2.info("Adapter called onAdLoaded.");
        try {
            ((RemoteAdListener) this.holder).onAdLoaded();
        }
        catch (RemoteException ex) {
            Logger2.error("#007 Could not call remote method.", (Throwable) ex);
        }
    }

    /**
     * Keeps the native ad data in sink and clears resolver before forwarding onAdLoaded, so sink
     * no longer holds what this instance's constructor put there.
     */
    public void reportNativeAdLoaded(final MediationNativeAdapter mediationNativeAdapter, final NativeAdData adAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Logger2.info("Adapter called onAdLoaded.");
        this.sink = adAdapter;
        this.resolver = null;
        syncNativeAdapter(mediationNativeAdapter, (NativeAdSettings) this.resolver, adAdapter);
        try {
            ((RemoteAdListener) this.holder).onAdLoaded();
        }
        catch (RemoteException ex) {
            Logger2.error("#007 Could not call remote method.", (Throwable) ex);
        }
    }

    public void reportAdOpened(final MediationInterstitialAdapter mediationInterstitialAdapter) {
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
        Logger2.info("Adapter called onAdOpened.");
        try {
            ((RemoteAdListener) this.holder).onAdOpened();
        }
        catch (RemoteException ex) {
            Logger2.error("#007 Could not call remote method.", (Throwable) ex);
        }
    }

    /**
     * The caller's own list is cleared and refilled by the ListSource in holder, so existing
     * references to that list stay valid and see the new contents.
     */
    public void clearList(ArrayList newList) {
        newList.clear();
        ((ListSource) this.holder).fill(newList);
    }

    /**
     * Creates the AdClient once and returns that one afterwards, using sink as the lock and
     * callback as the cache. This fits the type 10 layout, where sink is a new Object and callback
     * starts null. The application context is preferred; the given context is used only when
     * getApplicationContext returns null. The ad unit id comes from AdConfig.settings.
     */
    public AdClient getCachedClient(Context context, zzayt zzayt) {
        synchronized (this.sink) {
            if (this.callback == null) {
                Context applicationContext;
                this.callback = new AdClient((applicationContext = context.getApplicationContext()) != null ? applicationContext
                        : context, zzayt, (String) AdConfig.settings.getAdUnitId());
            }
            return (AdClient) this.callback;
        }
    }

    public SetWrapper createSetWrapper(Set<ListenerPair<AdEventListener>> setProvider) {
        return new SetWrapper(setProvider);
    }

    /**
     * Same lazy pattern, with holder as the lock and resolver as the cache, reading the ad unit id
     * from the config registry under adUnitKey. The two getters use separate locks and slots, so
     * each keeps its own client.
     */
    public AdClient getClient(Context context, zzayt zzayt) {
        synchronized (this.holder) {
            if (this.resolver == null) {
                Context applicationContext = context.getApplicationContext();
                Context clientContext = applicationContext != null ? applicationContext : context;
                String adUnitId = ServiceRegistry.instance.configRegistry.get(ConfigKeys.adUnitKey);
                this.resolver = new AdClient(clientContext, zzayt, adUnitId);
            }
            return (AdClient) this.resolver;
        }
    }

    /**
     * Writes the (String, String, Map, byte[]) layout as a params object: firstline with uri and
     * verb, the headers through HeaderUtils, and body only when bytes were given. The writer must
     * already be inside an open object, since this begins with a name. Flag 0 is Base64.DEFAULT,
     * which breaks lines every 76 characters and ends with a newline, so a 3-byte body becomes
     * four characters and a line break.
     */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        final String s = (String) this.holder;
        final String s2 = (String) this.sink;
        final Map headerSet = (Map) this.resolver;
        final byte[] transport = (byte[]) this.callback;
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("uri").value(s);
        jsonWriter.name("verb").value(s2);
        jsonWriter.endObject();
        HeaderUtils.writeHeaders(jsonWriter, headerSet);
        if (transport != null) {
            final String encodeToString = Base64.encodeToString(transport, 0);
            jsonWriter.name("body");
            jsonWriter.value(encodeToString);
        }
        jsonWriter.endObject();
    }


    /**
     * Moves the smoothing window on by one point. callback takes the old sink and holder the old
     * resolver before either is overwritten, so these two copies must come first. With resolver at
     * (10, 10, width 4) and a new point (20, 30, 6), sink becomes the midpoint (15, 20, 5) and
     * resolver becomes (20, 30, 6).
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
     * Adds a node with a null dependency list only when the key is absent, so existing
     * dependencies are not wiped; topologicalVisit treats a null list as a node with none.
     */
    public void ensureKey(Object key) {
        boolean hasKey = ((DependencyMap) sink).indexOf(key) >= 0;
        if (!hasKey) {
            ((DependencyMap) sink).put(key, null);
        }
    }

    /**
     * Passes the parsed map, with the stored list and name, to MediaSync.processResult; a result
     * that is not a Map fails the cast.
     */
    @Override
    public void onSuccess(Object obj) {
        final Map transform = (Map) obj;
        final MediaSync sync = (MediaSync) this.callback;
        final List list = (List) this.holder;
        final String name = (String) this.sink;
        sync.processResult(transform, list, name);
    }

    /**
     * Only logs at debug level. String.valueOf turns a null Uri into the text null, and 33 is the
     * exact prefix length, so the builder starts just large enough.
     */
    @Override
    public void onFailure(final Throwable t) {
        final String value = String.valueOf((Uri) this.resolver);
        final StringBuilder sb = new StringBuilder(value.length() + 33);
        sb.append("Failed to parse gmsg params for: ");
        sb.append(value);
        Logger2.debug(sb.toString());
    }

    /**
     * The sum is taken in float and halved in double before narrowing back to float; average(10,
     * 15) is 12.5.
     */
    public float average(float n, float n2) {
        return (float) ((n + n2) / 2.0);
    }

    /**
     * x of the curve that starts at the previous midpoint in callback, bends toward the raw point
     * in holder and ends at the current midpoint in sink.
     */
    public double interpolateX(double n) {
        return cubicInterpolate(((StrokePoint) callback).x, ((StrokePoint) holder).x, ((StrokePoint) sink).x, n);
    }

    public double interpolateY(double n) {
        return cubicInterpolate(((StrokePoint) callback).y, ((StrokePoint) holder).y, ((StrokePoint) sink).y, n);
    }

    /**
     * Despite the name, this is the quadratic Bezier (1-v)^2 p0 + 2v(1-v) p1 + v^2 p2 expanded in
     * powers of v, so v = 0 gives p0 and v = 1 gives p2. For p0 0, p1 10, p2 10 at v 0.5: a = -10,
     * b = 20, c = 0, and the result is 10 - 2.5 = 7.5.
     */
    public double cubicInterpolate(double p0, double p1, double p2, double v) {
        double a = (p2 - p1 * 2.0 + p0);
        double b = ((p1 - p0) * 2.0);
        double c = (p0);
        return b * v + a * v * v + c;
    }

    /**
     * Returns a new StrokePoint on each call, so a caller can keep it after the window moves on.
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
     * Width runs linearly between the two midpoints; the raw point in holder plays no part.
     */
    public double interpolateWidth(double v) {
        return linearInterpolate(((StrokePoint) callback).width, ((StrokePoint) sink).width, v);
    }

    /**
     * v = 0 gives p0 and v = 1 gives p1; values outside 0 to 1 extrapolate, so p0 4, p1 6 and v
     * 1.5 give 7.
     */
    public double linearInterpolate(double p0, double p1, double v) {
        return (p1 - p0) * v + p0;
    }

    /**
     * Never returns null: a null list from the ListSource becomes a fresh empty list, which is not
     * attached back to the source.
     */
    public ArrayList fetchList() {
        ArrayList list = (ArrayList) ((ListSource) this.holder).getList();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Uses the (JsInvocation, JsSession, Object, JsErrorHandler) layout. A JsInvokeTask is
     * submitted under a fresh id before the function is called with a JSON body holding that id
     * and the serialized value. On success the session stays open and goes with the task. On any
     * exception the handler is told, a warning is logged, and the session is closed in finally
     * even if onError throws.
     */
    @Override
    public void callJavascript(Object obj) {
        final JsResponderImpl impl = (JsResponderImpl) obj;
        final JsInvocation jsInvocation = (JsInvocation) callback;
        final JsSession closeable = (JsSession) holder;
        final Object value = sink;
        final JsErrorHandler errorHandler = (JsErrorHandler) resolver;
        try {
            final String nextId = ServiceLocator.instance.idGenerator.nextId();
            TaskRunner.shared.submit(nextId, new JsInvokeTask(jsInvocation, closeable, errorHandler));
            final JSONObject value2 = new JSONObject();
            value2.put("id", (Object) nextId);
            value2.put("args", ((JsSerializer) jsInvocation.serializer).serialize(value));
            impl.sendResult((String) jsInvocation.functionName, value2);
        }
        catch (Exception ex) {
            try {
                errorHandler.onError(ex);
                Logger2.warn("Unable to invokeJavascript", ex);
            }
            finally {
                closeable.close();
            }
        }
    }

    /**
     * Depth-first post-order over the DependencyMap in sink: every dependency lands in result
     * before the node that needs it. visited holds only the nodes on the current path, since each
     * is removed on the way back, so meeting one of them again means a cycle. If A needs B and B
     * needs C, the result is C, B, A; if A needs B and B needs A, it throws. Recursion depth grows
     * with the longest chain.
     */
    public void topologicalVisit(Object current, ArrayList result, HashSet visited) {
        if (result.contains(current)) {
            return;
        }
        if (visited.contains(current)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(current);
        ArrayList<Object> neighbors = (ArrayList) ((DependencyMap) sink).getOrDefault(current, null);
        if (neighbors != null) {
            for (int i = 0; i < neighbors.size(); i++) {
                topologicalVisit(neighbors.get(i), result, visited);
            }
        }
        visited.remove(current);
        result.add(current);
    }

    /**
     * Layout for writeJson: request line in holder and sink, headers in resolver, optional body
     * bytes in callback.
     */
    public MediaFileManager(String uri, String verb, Map headers, byte[] body) {
        holder = uri;
        sink = verb;
        resolver = headers;
        callback = body;
    }

    public MediaFileManager(Context context, zzayt zzayt, RequestFactory requestFactory, Executor executor) {
        holder = context;
        sink = zzayt;
        resolver = requestFactory;
        callback = executor;
    }

    public MediaFileManager(View view, ViewEvents events, ViewController controller, ViewState state) {
        sink = view;
        callback = events;
        holder = controller;
        resolver = state;
    }

    /**
     * Layout for callJavascript.
     */
    public MediaFileManager(JsInvocation invocation, JsSession session, Object value, JsErrorHandler errorHandler) {
        callback = invocation;
        holder = session;
        sink = value;
        resolver = errorHandler;
    }

    /**
     * Layout for the report methods; the other three slots start null.
     */
    public MediaFileManager(RemoteAdListener listener) {
        holder = listener;
    }

    public MediaFileManager(Prefetcher prefetcher, ResponseCache responseCache, Transformer transformer, Dispatcher dispatcher) {
        callback = prefetcher;
        holder = responseCache;
        sink = transformer;
        resolver = dispatcher;
    }

    public MediaFileManager(Buffer first, Buffer second, Pool firstPool, Pool secondPool) {
        holder = first;
        sink = second;
        resolver = firstPool;
        callback = secondPool;
    }

    /**
     * Picks a layout by type. 3 gives an ObjectPool, the DependencyMap in sink, a list and a set;
     * 4 gives four maps; 6 gives the four StrokePoints for the smoothing methods. 10 gives two
     * lock objects, with resolver and callback null, for the AdClient getters. Any other value
     * gives three ObjectPools and a Node array of length 32.
     */
    public MediaFileManager(int type) {
        if (type != 3) {
            if (type != 4) {
                if (type != 6) {
                    if (type != 10) {
                        holder = new ObjectPool<>(256, 0);
                        sink = new ObjectPool<>(256, 0);
                        resolver = new ObjectPool<>(256, 0);
                        callback = new Node[32];
                        return;
                    }
                    holder = new Object();
                    sink = new Object();
                    return;
                }
                holder = new StrokePoint();
                sink = new StrokePoint();
                resolver = new StrokePoint();
                callback = new StrokePoint();
                return;
            }
            holder = new CompactArrayMap<>();
            sink = new SparseArray<>();
            resolver = new LongArrayMap<>(10);
            callback = new CompactArrayMap<>();
            return;
        }
        holder = new ObjectPool<>(10, 1);
        sink = new DependencyMap<>();
        resolver = new ArrayList<>();
        callback = new HashSet<>();
    }

    /**
     * holder gets a new Object of its own rather than any argument.
     */
    public MediaFileManager(TabsService service, TabsCallback tabsCallback, ComponentName componentName) {
        holder = new Object();
        sink = service;
        resolver = tabsCallback;
        callback = componentName;
    }
}
