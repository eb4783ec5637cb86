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

import gh.t_2;

import lantelix.ShopStickerTiming;
import lantelix.StickerGroup;
import lantelix.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.media.worker.y_2;

public class DownLoadGroupWork extends BaseDownLoadWork {

    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Reads "groupName" and "downloadType" from the input. Only "sticker" loads any items. Other
     * types, or a missing key or DAO, skip the loop and return the same result as a complete run.
     */
    @Override
    public ListenableWorker.Result runDownload(t_2 client, Context context) {
        Data data = getInputData();
        String groupName = data.getString("groupName");
        String downloadType = data.getString("downloadType");
        DownloadDatabaseHolder holder = DownloadDatabaseHolder.getInstance(context);
        DownloadDao downLoadDao = holder.getDao();
        StickerGroup stickerGroup = null;
        if (downloadType != null && groupName != null && downLoadDao != null) {
            ArrayList<StickerItem> downloadItems = new ArrayList<>();

            if (downloadType.equals("sticker")) {
                StickerDaoImpl stickerDao = (StickerDaoImpl) downLoadDao;
                // Loads every sticker row of the group, and the cursor and query are released in
                // finally even if a read throws.
                y_2 stickerQuery = y_2.a("SELECT * FROM Sticker WHERE groupName = ?", 1);
                stickerQuery.m(1, groupName);
                stickerDao.db.b();
                Cursor cursor = w0.c_2.b(stickerDao.db, stickerQuery, false, null);
                ArrayList<ShopStickerTiming> stickers;
                try {
                    int typeIndex = w0.b_2.b(cursor, "type");
                    int positionIndex = w0.b_2.b(cursor, "position");
                    int lastClickTimeIndex = w0.b_2.b(cursor, "lastClickTime");
                    int clickCountIndex = w0.b_2.b(cursor, "clickCount");
                    int isSvgIndex = w0.b_2.b(cursor, "isSvg");
                    int idIndex = w0.b_2.b(cursor, "id");
                    int fileNameIndex = w0.b_2.b(cursor, "fileName");
                    int downloadPathIndex = w0.b_2.b(cursor, "downloadPath");
                    int downloadedIndex = w0.b_2.b(cursor, "downloaded");
                    int localPathIndex = w0.b_2.b(cursor, "localPath");
                    int groupNameIndex = w0.b_2.b(cursor, "groupName");
                    int downloadTypeIndex = w0.b_2.b(cursor, "downloadType");
                    int thumbPathIndex = w0.b_2.b(cursor, "thumbPath");
                    int versionCodeIndex = w0.b_2.b(cursor, "versionCode");
                    stickers = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(idIndex);
                        String fileName = cursor.getString(fileNameIndex);
                        String type = cursor.getString(downloadTypeIndex);
                        ShopStickerTiming sticker = new ShopStickerTiming(id, type, fileName);
                        sticker.type = cursor.getInt(typeIndex);
                        sticker.position = cursor.getLong(positionIndex);
                        sticker.lastClickTime = cursor.getLong(lastClickTimeIndex);
                        sticker.clickCount = cursor.getLong(clickCountIndex);
                        sticker.isSvg = cursor.getInt(isSvgIndex) != 0;
                        sticker.fileName = cursor.getString(downloadPathIndex);
                        // locked holds the downloaded column and is the flag the loop below uses
                        // to tell that an item is already on disk.
                        sticker.locked = cursor.getInt(downloadedIndex) != 0;
                        sticker.previewPath = cursor.getString(localPathIndex);
                        sticker.thumbPath = cursor.getString(groupNameIndex);
                        sticker.thumbnailPath = cursor.getString(thumbPathIndex);
                        sticker.versionCode = cursor.getString(versionCodeIndex);
                        stickers.add(sticker);
                    }
                } finally {
                    cursor.close();
                    stickerQuery.b();
                }
                downloadItems.addAll(stickers);

                // Only the first group row with this fileName is used. If none matches,
                // stickerGroup stays null and the group update at the end is skipped.
                y_2 groupQuery = y_2.a("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
                groupQuery.m(1, groupName);
                stickerDao.db.b();
                Cursor groupCursor = w0.c_2.b(stickerDao.db, groupQuery, false, null);
                try {
                    int storeImgIndex = w0.b_2.b(groupCursor, "storeImg");
                    int needPayIndex = w0.b_2.b(groupCursor, "needPay");
                    int typeIndex = w0.b_2.b(groupCursor, "type");
                    int positionIndex = w0.b_2.b(groupCursor, "position");
                    int bgColorIndex = w0.b_2.b(groupCursor, "bgColor");
                    int enNameIndex = w0.b_2.b(groupCursor, "enName");
                    int downloadTimeIndex = w0.b_2.b(groupCursor, "downloadTime");
                    int shopPositionIndex = w0.b_2.b(groupCursor, "shopPosition");
                    int idIndex = w0.b_2.b(groupCursor, "id");
                    int fileNameIndex = w0.b_2.b(groupCursor, "fileName");
                    int downloadPathIndex = w0.b_2.b(groupCursor, "downloadPath");
                    int downloadedIndex = w0.b_2.b(groupCursor, "downloaded");
                    int localPathIndex = w0.b_2.b(groupCursor, "localPath");
                    int groupNameIndex = w0.b_2.b(groupCursor, "groupName");
                    int downloadTypeIndex = w0.b_2.b(groupCursor, "downloadType");
                    int thumbPathIndex = w0.b_2.b(groupCursor, "thumbPath");
                    int versionCodeIndex = w0.b_2.b(groupCursor, "versionCode");
                    if (groupCursor.moveToFirst()) {
                        long id = groupCursor.getLong(idIndex);
                        String fileName = groupCursor.getString(fileNameIndex);
                        String type = groupCursor.getString(downloadTypeIndex);
                        stickerGroup = new StickerGroup(id, type, fileName);
                        stickerGroup.storeImg = groupCursor.getString(storeImgIndex);
                        stickerGroup.needPay = groupCursor.getInt(needPayIndex) != 0;
                        stickerGroup.type = groupCursor.getInt(typeIndex);
                        stickerGroup.position = groupCursor.getLong(positionIndex);
                        stickerGroup.bgColor = groupCursor.getString(bgColorIndex);
                        stickerGroup.enName = groupCursor.getString(enNameIndex);
                        // fileSize carries the downloadTime column and gets the current time once
                        // the group completes.
                        stickerGroup.fileSize = groupCursor.getLong(downloadTimeIndex);
                        stickerGroup.shopPosition = groupCursor.getInt(shopPositionIndex);
                        stickerGroup.fileName = groupCursor.getString(downloadPathIndex);
                        stickerGroup.locked = groupCursor.getInt(downloadedIndex) != 0;
                        stickerGroup.previewPath = groupCursor.getString(localPathIndex);
                        stickerGroup.thumbPath = groupCursor.getString(groupNameIndex);
                        stickerGroup.thumbnailPath = groupCursor.getString(thumbPathIndex);
                        stickerGroup.versionCode = groupCursor.getString(versionCodeIndex);
                    }
                } finally {
                    groupCursor.close();
                    groupQuery.b();
                }
            }

            int allSize = downloadItems.size();
            int downloadSize = 0;
            Map<String, Object> progressMap = new HashMap<>();
            // Any item that cannot be prepared or downloaded ends the run at once. The database
            // write comes after the loop, so items fetched earlier in this run are not recorded.
            for (int i = 0; i < allSize; i++) {
                StickerItem item = downloadItems.get(i);
                File saveFile;
                boolean result;
                String savePath = "https://photo.cdn.example/photolib/" + item.fileName;
                // An item that is not yet marked is downloaded, first from the primary host and
                // then from the mirror.
                if (!item.locked) {
                    saveFile = prepareDownloadFile(context, item);
                    if (saveFile == null) {
                        return new ListenableWorker.Result.a_3();
                    }
                    result = downloadFile(client, saveFile, savePath);
                    if (!result) {
                        // retry from the mirror host
                        result = downloadFile(client, saveFile, "https://assets.storage.example/photolib/" + item.fileName);
                    }
                    if (result) {
                        item.locked = true;
                        item.previewPath = saveFile.getPath();
                    }
                } else {
                    String path = item.previewPath;
                    File file = new File(path);
                    // A marked item whose file has gone is fetched again. If the file is still
                    // there, the item counts as done without a request.
                    if (!file.exists()) {
                        saveFile = prepareDownloadFile(context, item);
                        if (saveFile == null) {
                            return new ListenableWorker.Result.a_3();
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
                        result = true;
                    }
                }
                if (!result) {
                    return new ListenableWorker.Result.a_3();
                }
                downloadSize++;
                progressMap.put("key-download-group-name", groupName);
                progressMap.put("key-download-state", 2);
                // Float percent over items rather than bytes, for example 3 of 4 gives 75.0.
                progressMap.put("key-download-progress", downloadSize * 1.0f / allSize * 100);
                Data progressData = new Data(progressMap);
                Data.toByteArrayInternal(progressData);
                setProgressAsync(progressData);
            }
            // Only the ShopStickerTiming entries are written back, with their new flag and preview
            // path.
            if (downloadType.equals("sticker")) {
                ArrayList<ShopStickerTiming> stickers = new ArrayList<>();
                for (StickerItem item : downloadItems) {
                    if (item instanceof ShopStickerTiming) {
                        stickers.add((ShopStickerTiming) item);
                    }
                }
                StickerDaoImpl stickerDao = (StickerDaoImpl) downLoadDao;
                stickerDao.updateStickers(stickers);
                if (stickerGroup != null) {
                    stickerGroup.locked = true;
                    // The group is marked and its fileSize is stamped with the completion time
                    // before being written.
                    stickerGroup.fileSize = System.currentTimeMillis();
                    stickerDao.db.b();
                    RoomDatabase database = stickerDao.db;
                    database.a();
                    database.g();
                    try {
                        stickerDao.stickerGroupUpdateAdapter.f(stickerGroup);
                        stickerDao.db.l();
                    } finally {
                        stickerDao.db.h();
                    }
                }
            }
        }
        return new ListenableWorker.Result.c_2();
    }
}
