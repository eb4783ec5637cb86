/*
 * Downloads one sticker-library file in the background with WorkManager and records the result in
 * the local Room database. enqueueAndObserve builds a network-constrained one-time request. Its
 * input data carries a primary URL, a fallback URL, the file name and a type string, and the
 * method returns LiveData for that request's WorkInfo. When the worker runs, runDownload reads
 * that input, loads the matching row from one of four tables chosen by the type string, and turns
 * the row into a StickerItem subclass. It then fetches the file to a location prepared by the base
 * class, trying the fallback URL if the first attempt fails, and writes the updated item back
 * through the DAO. The worker reports success only when a row was found and a download succeeded;
 * every other path ends in failure.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Constraints;
import androidx.work.WorkManager;

import okhttp3.OkHttpClient;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import lantelix.BackgroundStickerState;
import lantelix.FreeStickerState;
import lantelix.PosterStickerState;
import lantelix.ShopStickerTiming;
import lantelix.StickerItem;

public class DownLoadSingleFileWork extends BaseDownLoadWork {

    /**
     * WorkManager's default factory creates the worker reflectively through this (Context,
     * WorkerParameters) signature, so the constructor must stay public with exactly these
     * parameters.
     */
    public DownLoadSingleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns LiveData that emits the WorkInfo of the request enqueued here, so callers can follow
     * its state and the progress value set on the failure path.
     */
    public static LiveData<WorkInfo> enqueueAndObserve(Context context, StickerItem stickerItem) {
        // Both URLs share the relative path: for a fileName of a.png the path is photolib/a.png,
        // and only the host part differs between url and urlCdn.
        String path = "photolib/" + stickerItem.fileName;
        String url = "https://storage.example/" + path;
        // And cdn
        String urlCdn = "https://cdn.example/" + path;
        Context cxt = context.getApplicationContext();
        // constraint
        Constraints.Builder builder = new Constraints.Builder();
        // CONNECTED makes WorkManager hold the work until some network is available; it does not
        // check that either server is reachable.
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints request = builder.build();
        // The four keys here are the contract with runDownload, which reads them by the same
        // names; renaming a key on only one side makes that value null on the reading side.
        HashMap<String, Object> temp = new HashMap<>();
        temp.put("key-uri", url);
        temp.put("downloadPathCdn", urlCdn);
        // downloadPath is the item's fileName, and it is later matched against the downloadPath
        // column of the chosen table; it is not a filesystem path.
        temp.put("downloadPath", stickerItem.fileName);
        // The item's title selects the table in runDownload and must be exactly sticker,
        // free_background, poster_cover or splicing_cover; any other value leads to a failed
        // result without any database read.
        temp.put("downloadType", stickerItem.title);

        // Data accepts only primitive types, strings and their arrays as values, and throws
        // IllegalArgumentException for any other value type; all four values here are strings.
        Data input = new Data.Builder().putAll(temp).build();
        OneTimeWorkRequest.Builder builder1 = new OneTimeWorkRequest
                .Builder(DownLoadSingleFileWork.class);
        builder1.setConstraints(request);
        builder1.setInputData(input);
        // Tagging with the file name lets other code query or cancel every request for this file
        // by tag.
        WorkRequest workRequest = builder1.addTag(stickerItem.fileName).build();
        WorkManager workManager = WorkManager.getInstance(cxt);
        // A plain enqueue is not unique work, so calling enqueueAndObserve twice for the same item
        // queues two separate workers.
        workManager.enqueue(workRequest);
        // The id is read after enqueueing; the observed WorkInfo is the one of this request.
        UUID workId = workRequest.getId();
        return workManager.getWorkInfoByIdLiveData(workId);
    }

    /**
     * Receives the HTTP client and a context and maps the input data to a Result. The Room query
     * and the downloads below both block the calling thread.
     */
    @Override
    public ListenableWorker.Result runDownload(OkHttpClient service, Context context) {
        Data inputData = getInputData();
        String url = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathCdn = inputData.getString("downloadPathCdn");
        // url, downloadPath and downloadType must all be present; if any of them is null, the
        // method falls straight through to the final failure. downloadPathCdn is read only when
        // the first download fails.
        if (url != null && downloadPath != null && downloadType != null) {
            // The DAO comes from a shared database holder; a null DAO also ends in the final
            // failure.
            DownloadDao downloadDao = DownloadDatabaseHolder.getInstance(context).getDao();
            if (downloadDao != null) {
                // Stays null when the type string matches no branch or when no row has this
                // downloadPath, and a null value skips the download entirely.
                StickerItem stickerItem = null;
                if (downloadType.equals("sticker")) {
                    // The cast assumes the holder's DAO is a StickerDaoImpl, whose database field
                    // runs the query below; any other DownloadDao implementation throws
                    // ClassCastException here.
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    // acquire takes a pooled query with one bind argument; bindString fills the ?
                    // at index 1, because bind indexes are one-based.
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE downloadPath = ?", 1);
                    statement.bindString(1, downloadPath);
                    // Room's check that this blocking query is not issued from inside a suspending
                    // transaction.
                    daoImpl.database.assertNotSuspendingTransaction();
                    // false means the cursor is not copied into memory, and null passes no
                    // cancellation signal, so the cursor stays open until the finally block closes
                    // it.
                    Cursor cursor = DBUtil.query(daoImpl.database, statement, false, null);
                    try {
                        // Each column index is looked up by name, and getColumnIndexOrThrow throws
                        // IllegalArgumentException if the table lacks that column, before any row
                        // is read.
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
                        // Only the first matching row is used; any further rows with the same
                        // downloadPath are ignored.
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            // The constructor takes the id, the downloadType column and the
                            // fileName column, and the assignments below copy the other columns.
                            // Column names do not always match field names: for example, startTime
                            // comes from position and posterPath from thumbPath.
                            ShopStickerTiming sticker = new ShopStickerTiming(id, type, fileName);
                            sticker.type = cursor.getInt(typeIndex);
                            sticker.startTime = cursor.getLong(positionIndex);
                            sticker.endTime = cursor.getLong(lastClickTimeIndex);
                            sticker.duration = cursor.getLong(clickCountIndex);
                            sticker.expired = cursor.getInt(isSvgIndex) != 0;
                            // fileName is overwritten with the downloadPath column after the
                            // constructor received the fileName column, so the item ends up
                            // holding the downloadPath value.
                            sticker.fileName = cursor.getString(downloadPathIndex);
                            // locked carries the downloaded column, and the success path later
                            // sets it to true.
                            sticker.locked = cursor.getInt(downloadedIndex) != 0;
                            sticker.previewPath = cursor.getString(localPathIndex);
                            sticker.thumbPath = cursor.getString(groupNameIndex);
                            sticker.posterPath = cursor.getString(thumbPathIndex);
                            sticker.remotePath = cursor.getString(versionCodeIndex);
                            stickerItem = sticker;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        // The cursor is closed and the statement released even when a column
                        // lookup throws; release returns the statement to Room's pool, so it must
                        // not be used afterwards.
                        cursor.close();
                        statement.release();
                    }
                } else if (downloadType.equals("free_background")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker WHERE downloadPath = ?", 1);
                    statement.bindString(1, downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(daoImpl.database, statement, false, null);
                    try {
                        int freeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeType");
                        int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                        int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                        int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                        int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                        int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                        int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                        int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                        int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                        int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                        int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                        int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                        int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            FreeStickerState freeStickerState = new FreeStickerState(id, type, fileName);
                            freeStickerState.type = cursor.getInt(freeTypeIndex);
                            freeStickerState.version = cursor.getInt(positionIndex);
                            // A nonzero integer column becomes true: visible is read from needPay
                            // and selected from isHot.
                            freeStickerState.visible = cursor.getInt(needPayIndex) != 0;
                            freeStickerState.progress = cursor.getInt(progressIndex);
                            freeStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            freeStickerState.selected = cursor.getInt(isHotIndex) != 0;
                            freeStickerState.fileName = cursor.getString(downloadPathIndex);
                            freeStickerState.locked = cursor.getInt(downloadedIndex) != 0;
                            freeStickerState.previewPath = cursor.getString(localPathIndex);
                            freeStickerState.thumbPath = cursor.getString(groupNameIndex);
                            freeStickerState.posterPath = cursor.getString(thumbPathIndex);
                            freeStickerState.remotePath = cursor.getString(versionCodeIndex);
                            stickerItem = freeStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                } else if (downloadType.equals("poster_cover")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE downloadPath = ?", 1);
                    statement.bindString(1, downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(daoImpl.database, statement, false, null);
                    try {
                        int posterTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterType");
                        int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                        int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                        int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                        int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                        int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                        int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
                        int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                        int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
                        int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
                        int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
                        int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
                        int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            PosterStickerState posterStickerState = new PosterStickerState(id, type, fileName);
                            posterStickerState.type = cursor.getInt(posterTypeIndex);
                            posterStickerState.version = cursor.getInt(positionIndex);
                            posterStickerState.visible = cursor.getInt(needPayIndex) != 0;
                            posterStickerState.progress = cursor.getInt(progressIndex);
                            posterStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            posterStickerState.selected = cursor.getInt(isHotIndex) != 0;
                            posterStickerState.fileName = cursor.getString(downloadPathIndex);
                            posterStickerState.locked = cursor.getInt(downloadedIndex) != 0;
                            posterStickerState.previewPath = cursor.getString(localPathIndex);
                            posterStickerState.thumbPath = cursor.getString(groupNameIndex);
                            posterStickerState.posterPath = cursor.getString(thumbPathIndex);
                            posterStickerState.remotePath = cursor.getString(versionCodeIndex);
                            stickerItem = posterStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                } else if (downloadType.equals("splicing_cover")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE downloadPath = ?", 1);
                    statement.bindString(1, downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor = DBUtil.query(daoImpl.database, statement, false, null);
                    try {
                        int splicingTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "splicingType");
                        int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                        int needPayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "needPay");
                        int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
                        int downloadStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                        int isHotIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHot");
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
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            BackgroundStickerState backgroundStickerState = new BackgroundStickerState(id, type, fileName);
                            backgroundStickerState.type = cursor.getInt(splicingTypeIndex);
                            backgroundStickerState.version = cursor.getInt(positionIndex);
                            backgroundStickerState.visible = cursor.getInt(needPayIndex) != 0;
                            backgroundStickerState.progress = cursor.getInt(progressIndex);
                            backgroundStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            backgroundStickerState.selected = cursor.getInt(isHotIndex) != 0;
                            backgroundStickerState.locked2 = cursor.getInt(isSvgIndex) != 0;
                            backgroundStickerState.fileName = cursor.getString(downloadPathIndex);
                            backgroundStickerState.locked = cursor.getInt(downloadedIndex) != 0;
                            backgroundStickerState.previewPath = cursor.getString(localPathIndex);
                            backgroundStickerState.thumbPath = cursor.getString(groupNameIndex);
                            backgroundStickerState.posterPath = cursor.getString(thumbPathIndex);
                            backgroundStickerState.remotePath = cursor.getString(versionCodeIndex);
                            stickerItem = backgroundStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.release();
                    }
                }
                // From here on, each cast assumes stickerItem's runtime class matches
                // downloadType, since both the branch above and the branches below choose the
                // class from the same string.
                if (stickerItem != null) {
                    // prepareDownloadFile comes from the base class; a null result skips the
                    // download and ends in the final failure without touching the row or setting
                    // progress.
                    File downloadFile = prepareDownloadFile(context, stickerItem);
                    if (downloadFile != null) {
                        // downloadFile reports success as a boolean. On false, the same target
                        // file is tried again with the second URL, so each run makes at most two
                        // attempts.
                        boolean downloadSuccess = downloadFile(service, downloadFile, url);
                        // Prevent oss not working
                        if (!downloadSuccess) {
                            downloadSuccess = downloadFile(service, downloadFile, downloadPathCdn);
                        }
                        if (downloadSuccess) {
                            // locked and previewPath are the fields read from the downloaded and
                            // localPath columns, so the item now marks the file as downloaded at
                            // the path of downloadFile.
                            stickerItem.locked = true;
                            stickerItem.previewPath = downloadFile.getPath();
                            // sticker rows get only the two changes above. The other three types
                            // also have type, progress and downloadState set to 2, 100 and 2
                            // before the matching update method is called.
                            if (downloadType.equals("sticker")) {
                                ((StickerDaoImpl) downloadDao).updateSticker((ShopStickerTiming) stickerItem);
                            } else if (downloadType.equals("free_background")) {
                                FreeStickerState freeStickerState = (FreeStickerState) stickerItem;
                                freeStickerState.type = 2;
                                freeStickerState.progress = 100;
                                freeStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updateFreeSticker(freeStickerState);
                            } else if (downloadType.equals("poster_cover")) {
                                PosterStickerState posterStickerState = (PosterStickerState) stickerItem;
                                posterStickerState.type = 2;
                                posterStickerState.progress = 100;
                                posterStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updatePosterSticker(posterStickerState);
                            } else if (downloadType.equals("splicing_cover")) {
                                BackgroundStickerState backgroundStickerState = (BackgroundStickerState) stickerItem;
                                backgroundStickerState.type = 2;
                                backgroundStickerState.progress = 100;
                                backgroundStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updateSplicingSticker(backgroundStickerState);
                            }
                            // Success carries no output data, so observers learn the saved
                            // location only from the database.
                            return ListenableWorker.Result.success();
                        } else {
                            // reset the download state of non-sticker items
                            if (!downloadType.equals("sticker")) {
                                if (downloadType.equals("free_background")) {
                                    FreeStickerState freeStickerState = (FreeStickerState) stickerItem;
                                    freeStickerState.type = 1;
                                    freeStickerState.progress = 0;
                                    freeStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updateFreeSticker(freeStickerState);
                                } else if (downloadType.equals("poster_cover")) {
                                    PosterStickerState posterStickerState = (PosterStickerState) stickerItem;
                                    posterStickerState.type = 1;
                                    posterStickerState.progress = 0;
                                    posterStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updatePosterSticker(posterStickerState);
                                } else if (downloadType.equals("splicing_cover")) {
                                    BackgroundStickerState backgroundStickerState = (BackgroundStickerState) stickerItem;
                                    backgroundStickerState.type = 1;
                                    backgroundStickerState.progress = 0;
                                    backgroundStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updateSplicingSticker(backgroundStickerState);
                                }
                            }
                            // The failure state 3 is published as progress under
                            // key-download-state. WorkManager exposes progress in WorkInfo only
                            // while the worker is running, so observers may miss it once the
                            // failed result is recorded.
                            HashMap<String, Object> progressValues = new HashMap<>();
                            progressValues.put("key-download-state", 3);
                            Data output = new Data.Builder().putAll(progressValues).build();
                            // The future returned by setProgressAsync is not awaited, so the
                            // failure result can be returned before the progress is stored.
                            setProgressAsync(output);
                            return ListenableWorker.Result.failure();
                        }
                    }
                }
            }
        }
        // Reached when input is incomplete, the DAO is null, no branch or row matched, or the
        // target file could not be prepared; none of these paths report progress.
        return ListenableWorker.Result.failure();
    }
}
