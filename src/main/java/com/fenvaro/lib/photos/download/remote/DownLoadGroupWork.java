/*
 * Downloads every file of a named group, then marks the files and the group as downloaded in the
 * database. runDownload reads groupName and downloadType from the input data. For type "sticker"
 * it queries the Sticker rows of the group and the matching StickerGroup row directly through the
 * StickerDaoImpl's Room database, mapping columns into ShopStickerTiming and ShopStickerEntry
 * objects. Each item is then fetched, first from the primary host and then from the mirror, unless
 * its recorded local file already exists, and group progress is published after each item. A
 * failing item ends the job with failure before anything is written back; any other type yields an
 * empty list and success.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import okhttp3.OkHttpClient;

import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;
import lantelix.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownLoadGroupWork extends BaseDownLoadWork {

    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result runDownload(OkHttpClient client, Context context) {
        Data data = getInputData();
        String groupName = data.getString("groupName");
        String downloadType = data.getString("downloadType");
        // When the holder has no DAO, or either input is missing, nothing is queried and the job
        // reports success.
        DownloadDatabaseHolder holder = DownloadDatabaseHolder.getInstance(context);
        DownloadDao downLoadDao = holder.getDao();
        ShopStickerEntry stickerGroup = null;
        if (downloadType != null && groupName != null && downLoadDao != null) {
            ArrayList<StickerItem> downloadItems = new ArrayList<>();

            if (downloadType.equals("sticker")) {
                // The cast assumes the holder's DAO is a StickerDaoImpl, whose database field and
                // update adapter are used directly below; any other implementation throws
                // ClassCastException.
                StickerDaoImpl stickerDao = (StickerDaoImpl) downLoadDao;
                // The query is taken from Room's pool with one bind argument and must be released,
                // which the finally block does together with closing the cursor.
                RoomSQLiteQuery stickerQuery = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
                stickerQuery.bindString(1, groupName);
                stickerDao.database.assertNotSuspendingTransaction();
                // Queries on the calling thread; the false maybeCopy argument means the cursor is
                // read in place, so it must stay open until the loop ends.
                Cursor cursor = DBUtil.query(stickerDao.database, stickerQuery, false, null);
                ArrayList<ShopStickerTiming> stickers;
                try {
                    // Columns are looked up by name, and getColumnIndexOrThrow throws if the table
                    // lacks one; nothing here catches it.
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                    int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
                    int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
                    int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                    // Capacity is sized to the row count; zero rows leave the list empty, and only
                    // the group row can then be marked.
                    stickers = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String type = cursor.getString(downloadTypeIndex);
                        // The constructor takes the id, the downloadType column and the fileName
                        // column. The fields below take columns with other names: downloadPath
                        // goes into fileName (the URL suffix used later), downloaded into locked
                        // (the done flag), localPath into previewPath (the saved file), groupName
                        // into thumbPath (a subfolder for prepareDownloadFile), thumbPath into
                        // posterPath and versionCode into remotePath.
                        ShopStickerTiming sticker = new ShopStickerTiming(id, type, fileName);
                        sticker.type = cursor.getInt(typeIndex);
                        sticker.startTime = cursor.getLong(positionIndex);
                        sticker.endTime = cursor.getLong(lastClickTimeIndex);
                        sticker.duration = cursor.getLong(clickCountIndex);
                        sticker.expired = cursor.getInt(isSvgIndex) != 0;
                        sticker.fileName = cursor.getString(downloadPathIndex);
                        sticker.locked = cursor.getInt(downloadedIndex) != 0;
                        sticker.previewPath = cursor.getString(localPathIndex);
                        sticker.thumbPath = cursor.getString(groupNameIndex);
                        sticker.posterPath = cursor.getString(thumbPathIndex);
                        sticker.remotePath = cursor.getString(versionCodeIndex);
                        stickers.add(sticker);
                    }
                } finally {
                    cursor.close();
                    stickerQuery.release();
                }
                downloadItems.addAll(stickers);

                // The group row is matched by its fileName column against groupName, and only the
                // first match is read; without a match stickerGroup stays null and the group
                // update at the end is skipped.
                RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
                groupQuery.bindString(1, groupName);
                stickerDao.database.assertNotSuspendingTransaction();
                Cursor groupCursor = DBUtil.query(stickerDao.database, groupQuery, false, null);
                try {
                    int storeImgIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "storeImg");
                    int needPayIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "needPay");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "type");
                    int positionIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "position");
                    int bgColorIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "bgColor");
                    int enNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "enName");
                    int downloadTimeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadTime");
                    int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "shopPosition");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "id");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "fileName");
                    int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadPath");
                    int downloadedIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloaded");
                    int localPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "localPath");
                    int groupNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "groupName");
                    int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadType");
                    int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "thumbPath");
                    int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "versionCode");
                    if (groupCursor.moveToFirst()) {
                        long id = groupCursor.getLong(idIndex);
                        String fileName = groupCursor.getString(fileNameIndex);
                        String type = groupCursor.getString(downloadTypeIndex);
                        // As with stickers, columns go into differently named fields; in
                        // particular downloadTime goes into fileSize and downloaded into locked,
                        // which are the two fields rewritten after a successful download.
                        stickerGroup = new ShopStickerEntry(id, type, fileName);
                        stickerGroup.subtitle = groupCursor.getString(storeImgIndex);
                        stickerGroup.premium = groupCursor.getInt(needPayIndex) != 0;
                        stickerGroup.sortOrder = groupCursor.getInt(typeIndex);
                        stickerGroup.updateTime = groupCursor.getLong(positionIndex);
                        stickerGroup.iconUrl = groupCursor.getString(bgColorIndex);
                        stickerGroup.description = groupCursor.getString(enNameIndex);
                        stickerGroup.fileSize = groupCursor.getLong(downloadTimeIndex);
                        stickerGroup.rank = groupCursor.getInt(shopPositionIndex);
                        stickerGroup.fileName = groupCursor.getString(downloadPathIndex);
                        stickerGroup.locked = groupCursor.getInt(downloadedIndex) != 0;
                        stickerGroup.previewPath = groupCursor.getString(localPathIndex);
                        stickerGroup.thumbPath = groupCursor.getString(groupNameIndex);
                        stickerGroup.posterPath = groupCursor.getString(thumbPathIndex);
                        stickerGroup.remotePath = groupCursor.getString(versionCodeIndex);
                    }
                } finally {
                    groupCursor.close();
                    groupQuery.release();
                }
            }

            // allSize is at least 1 inside the loop, so the percentage below never divides by
            // zero.
            int allSize = downloadItems.size();
            int downloadSize = 0;
            Map<String, Object> progressMap = new HashMap<>();
            for (int i = 0; i < allSize; i++) {
                StickerItem item = downloadItems.get(i);
                File saveFile;
                boolean result;
                // The URL suffix is item.fileName, which for stickers holds the downloadPath
                // column; downloadFile further passes it through ContentServer.url.
                String savePath = "https://photo.cdn.example/photolib/" + item.fileName;
                // locked false means the item has not been downloaded yet.
                if (!item.locked) {
                    saveFile = prepareDownloadFile(context, item);
                    if (saveFile == null) {
                        // One unprepared file fails the whole job; items already fetched in this
                        // run keep their files but are not written to the database.
                        return ListenableWorker.Result.failure();
                    }
                    result = downloadFile(client, saveFile, savePath);
                    if (!result) {
                        // retry from the mirror host
                        result = downloadFile(client, saveFile, "https://assets.storage.example/photolib/" + item.fileName);
                    }
                    // Only the in-memory item changes here; the database sees it in the write-back
                    // after the loop.
                    if (result) {
                        item.locked = true;
                        item.previewPath = saveFile.getPath();
                    }
                } else {
                    // A locked item is checked against its recorded path, and the file is fetched
                    // again if it is missing on disk.
                    String path = item.previewPath;
                    File file = new File(path);
                    if (!file.exists()) {
                        saveFile = prepareDownloadFile(context, item);
                        if (saveFile == null) {
                            return ListenableWorker.Result.failure();
                        }
                        result = downloadFile(client, saveFile, savePath);
                        if (!result) {
                            result = downloadFile(client, saveFile, "https://assets.storage.example/photolib/" + item.fileName);
                        }
                        if (result) {
                            item.locked = true;
                            item.previewPath = saveFile.getPath();
                        }
                    } else {
                        // An existing file counts as done without any network request.
                        result = true;
                    }
                }
                if (!result) {
                    return ListenableWorker.Result.failure();
                }
                downloadSize++;
                progressMap.put("key-download-group-name", groupName);
                progressMap.put("key-download-state", 2);
                // Float percent after each item; with 3 items the first gives 1 / 3 * 100 ≈ 33.33.
                // downloadFile also publishes integer per-file progress under the same keys, keyed
                // by file name, so the two kinds of update alternate.
                progressMap.put("key-download-progress", downloadSize * 1.0f / allSize * 100);
                Data progressData = new Data.Builder().putAll(progressMap).build();
                setProgressAsync(progressData);
            }
            if (downloadType.equals("sticker")) {
                ArrayList<ShopStickerTiming> stickers = new ArrayList<>();
                for (StickerItem item : downloadItems) {
                    // Every item in this list is a ShopStickerTiming, so the filter keeps them
                    // all; it only narrows the type for updateStickers.
                    if (item instanceof ShopStickerTiming) {
                        stickers.add((ShopStickerTiming) item);
                    }
                }
                StickerDaoImpl stickerDao = (StickerDaoImpl) downLoadDao;
                // Writes back the locked flags and previewPath values set in the loop.
                stickerDao.updateStickers(stickers);
                if (stickerGroup != null) {
                    stickerGroup.locked = true;
                    // fileSize holds the downloadTime column, so this records when the group
                    // finished downloading.
                    stickerGroup.fileSize = System.currentTimeMillis();
                    stickerDao.database.assertNotSuspendingTransaction();
                    RoomDatabase database = stickerDao.database;
                    // Room throws if this runs on the main thread; a worker thread passes.
                    database.assertNotMainThread();
                    database.beginTransaction();
                    try {
                        stickerDao.stickerGroupUpdateAdapter.handle(stickerGroup);
                        // Marking the transaction successful before endTransaction commits the
                        // group update; without it endTransaction rolls the update back.
                        stickerDao.database.setTransactionSuccessful();
                    } finally {
                        stickerDao.database.endTransaction();
                    }
                }
            }
        }
        // Reached after every item succeeded, or when nothing was queried at all.
        return ListenableWorker.Result.success();
    }
}
