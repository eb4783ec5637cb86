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

import i1.m_2;
import i1.n_2;

import http.DownloadClient;

import app.worktag.q_2;
import app.worktag.r_2;
import app.worktag.t_2;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import lantelix.BackgroundStickerState;
import lantelix.FreeStickerState;
import lantelix.PosterStickerState;
import lantelix.ShopStickerTiming;
import lantelix.StickerItem;

import app.media.worker.y_2;

/**
 * Worker that downloads the file for one sticker-like item and records the result in the row whose
 * downloadPath matches. The input's downloadType selects one of four tables: "sticker",
 * "free_background", "poster_cover" or "splicing_cover".
 */
public class DownLoadSingleFileWork extends BaseDownLoadWork {

    public DownLoadSingleFileWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Enqueues a one-time download for stickerItem, which runs only while a network is connected,
     * and returns the WorkInfo of that request for observation. The request is tagged with
     * downloadPath so work for one item can be looked up by its path.
     */
    public static LiveData<WorkInfo> enqueueAndObserve(Context context, StickerItem stickerItem) {
        // Both URLs share this path. For example, downloadPath "a/b.png" gives "photolib/a/b.png"
        // after each host prefix.
        String path = "photolib/" + stickerItem.downloadPath;
        String url = "https://storage.example/" + path;
        // And cdn
        String urlCdn = "https://cdn.example/" + path;
        // The application context is used so the enqueued work does not hold on to the caller's
        // context.
        Context cxt = context.getApplicationContext();
        // constraint
        h1.b_2.a_2 builder = new h1.b_2.a_2();
        builder.a = NetworkType.CONNECTED;
        h1.b_2 request = new h1.b_2(builder);
        HashMap<String, Object> temp = new HashMap<>();
        // These keys must match the names runDownload reads from getInputData(); a renamed key
        // makes the worker return Failure.
        temp.put("key-uri", url);
        temp.put("downloadPathCdn", urlCdn);
        temp.put("downloadPath", stickerItem.downloadPath);
        temp.put("downloadType", stickerItem.downloadType);

        Data input = new Data(temp);
        // WorkManager throws here if the serialized input exceeds its Data size limit, so an
        // oversized payload fails at enqueue rather than inside the worker.
        Data.toByteArrayInternal(input);
        WorkRequest.Builder builder1 = new OneTimeWorkRequest
                .Builder(DownLoadSingleFileWork.class);
        builder1.b.j = request;
        builder1.b.e = input;
        WorkRequest workRequest = builder1.addTag(stickerItem.downloadPath).b();
        n_2 repositoryProvider = n_2.e(cxt);
        repositoryProvider.a(workRequest);
        // The id is read after enqueueing; the observed query filters on it.
        UUID workId = workRequest.a;
        q_2 workSpecDao = repositoryProvider.c.s();
        // The query binds one argument per id. With the single id here, size is 1, so the
        // statement has one argument bound at index 1.
        List<String> stringIds = Collections.singletonList(workId.toString());
        t_2 workSpecDaoImpl = (t_2) workSpecDao;
        StringBuilder query = new StringBuilder();
        query.append("SELECT id, state, output, run_attempt_count FROM workspec WHERE id IN (");
        int size = stringIds.size();
        w0.d_2.a(query, size);
        y_2 statement = y_2.a(query.append(")").toString(), size + 0);
        // Argument indexes start at 1 and advance once per id, so the last index equals size, the
        // count passed with the query.
        int argIndex = 1;
        for (String id : stringIds) {
            if (id == null) {
                statement.f0(argIndex);
            } else {
                statement.m(argIndex, id);
            }
            argIndex++;
        }
        // The returned LiveData is tied to the table names listed here and to the id of the
        // request just enqueued.
        return r1.g_2.a(workSpecDaoImpl.a_5.e.b(new String[]{"WorkTag", "WorkProgress", "workspec"}, true,
                        new r_2(workSpecDaoImpl, statement)),
                new m_2(repositoryProvider), repositoryProvider.d);
    }

    /**
     * Reads the item's row, downloads its file, and writes the outcome back to the same row.
     * Success is returned only after a completed download and update. Failure is returned when
     * input or the DAO is missing, no row matches, or both URLs fail.
     */
    @Override
    public ListenableWorker.Result runDownload(DownloadClient service, Context context) {
        Data inputData = getInputData();
        String url = inputData.getString("key-uri");
        String downloadPath = inputData.getString("downloadPath");
        String downloadType = inputData.getString("downloadType");
        String downloadPathCdn = inputData.getString("downloadPathCdn");
        // downloadPathCdn is not checked here because it is only the fallback. If any of the other
        // three keys is missing the work ends in Failure and no row is touched.
        if (url != null && downloadPath != null && downloadType != null) {
            DownloadDao downloadDao = DownloadDatabaseHolder.getInstance(context).getDao();
            if (downloadDao != null) {
                StickerItem stickerItem = null;
                if (downloadType.equals("sticker")) {
                    // All four types are read and updated through the same DAO instance, cast to
                    // StickerDaoImpl.
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    y_2 statement = y_2.a("SELECT * FROM Sticker WHERE downloadPath = ?", 1);
                    statement.m(1, downloadPath);
                    daoImpl.database.b();
                    Cursor cursor = w0.c_2.b(daoImpl.database, statement, false, null);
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
                        // Only the first matching row is used. If no row matches, stickerItem
                        // stays null and the method returns Failure.
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            ShopStickerTiming sticker = new ShopStickerTiming(id, type, fileName);
                            sticker.type = cursor.getInt(typeIndex);
                            sticker.position = cursor.getLong(positionIndex);
                            sticker.lastClickTime = cursor.getLong(lastClickTimeIndex);
                            sticker.clickCount = cursor.getLong(clickCountIndex);
                            sticker.isSvg = cursor.getInt(isSvgIndex) != 0;
                            sticker.downloadPath = cursor.getString(downloadPathIndex);
                            sticker.downloaded = cursor.getInt(downloadedIndex) != 0;
                            sticker.localPath = cursor.getString(localPathIndex);
                            sticker.groupName = cursor.getString(groupNameIndex);
                            sticker.thumbPath = cursor.getString(thumbPathIndex);
                            sticker.versionCode = cursor.getString(versionCodeIndex);
                            stickerItem = sticker;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.b();
                    }
                } else if (downloadType.equals("free_background")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    y_2 statement = y_2.a("SELECT * FROM FreeSticker WHERE downloadPath = ?", 1);
                    statement.m(1, downloadPath);
                    daoImpl.database.b();
                    Cursor cursor = w0.c_2.b(daoImpl.database, statement, false, null);
                    try {
                        int freeTypeIndex = w0.b_2.b(cursor, "freeType");
                        int positionIndex = w0.b_2.b(cursor, "position");
                        int needPayIndex = w0.b_2.b(cursor, "needPay");
                        int progressIndex = w0.b_2.b(cursor, "progress");
                        int downloadStateIndex = w0.b_2.b(cursor, "downloadState");
                        int isHotIndex = w0.b_2.b(cursor, "isHot");
                        int idIndex = w0.b_2.b(cursor, "id");
                        int fileNameIndex = w0.b_2.b(cursor, "fileName");
                        int downloadPathIndex = w0.b_2.b(cursor, "downloadPath");
                        int downloadedIndex = w0.b_2.b(cursor, "downloaded");
                        int localPathIndex = w0.b_2.b(cursor, "localPath");
                        int groupNameIndex = w0.b_2.b(cursor, "groupName");
                        int downloadTypeIndex = w0.b_2.b(cursor, "downloadType");
                        int thumbPathIndex = w0.b_2.b(cursor, "thumbPath");
                        int versionCodeIndex = w0.b_2.b(cursor, "versionCode");
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            FreeStickerState freeStickerState = new FreeStickerState(id, type, fileName);
                            freeStickerState.freeType = cursor.getInt(freeTypeIndex);
                            freeStickerState.position = cursor.getInt(positionIndex);
                            freeStickerState.needPay = cursor.getInt(needPayIndex) != 0;
                            freeStickerState.progress = cursor.getInt(progressIndex);
                            freeStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            freeStickerState.isHot = cursor.getInt(isHotIndex) != 0;
                            freeStickerState.downloadPath = cursor.getString(downloadPathIndex);
                            freeStickerState.downloaded = cursor.getInt(downloadedIndex) != 0;
                            freeStickerState.localPath = cursor.getString(localPathIndex);
                            freeStickerState.groupName = cursor.getString(groupNameIndex);
                            freeStickerState.thumbPath = cursor.getString(thumbPathIndex);
                            freeStickerState.versionCode = cursor.getString(versionCodeIndex);
                            stickerItem = freeStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.b();
                    }
                } else if (downloadType.equals("poster_cover")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    y_2 statement = y_2.a("SELECT * FROM PosterSticker WHERE downloadPath = ?", 1);
                    statement.m(1, downloadPath);
                    daoImpl.database.b();
                    Cursor cursor = w0.c_2.b(daoImpl.database, statement, false, null);
                    try {
                        int posterTypeIndex = w0.b_2.b(cursor, "posterType");
                        int positionIndex = w0.b_2.b(cursor, "position");
                        int needPayIndex = w0.b_2.b(cursor, "needPay");
                        int progressIndex = w0.b_2.b(cursor, "progress");
                        int downloadStateIndex = w0.b_2.b(cursor, "downloadState");
                        int isHotIndex = w0.b_2.b(cursor, "isHot");
                        int idIndex = w0.b_2.b(cursor, "id");
                        int fileNameIndex = w0.b_2.b(cursor, "fileName");
                        int downloadPathIndex = w0.b_2.b(cursor, "downloadPath");
                        int downloadedIndex = w0.b_2.b(cursor, "downloaded");
                        int localPathIndex = w0.b_2.b(cursor, "localPath");
                        int groupNameIndex = w0.b_2.b(cursor, "groupName");
                        int downloadTypeIndex = w0.b_2.b(cursor, "downloadType");
                        int thumbPathIndex = w0.b_2.b(cursor, "thumbPath");
                        int versionCodeIndex = w0.b_2.b(cursor, "versionCode");
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            PosterStickerState posterStickerState = new PosterStickerState(id, type, fileName);
                            posterStickerState.posterType = cursor.getInt(posterTypeIndex);
                            posterStickerState.position = cursor.getInt(positionIndex);
                            posterStickerState.needPay = cursor.getInt(needPayIndex) != 0;
                            posterStickerState.progress = cursor.getInt(progressIndex);
                            posterStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            posterStickerState.isHot = cursor.getInt(isHotIndex) != 0;
                            posterStickerState.downloadPath = cursor.getString(downloadPathIndex);
                            posterStickerState.downloaded = cursor.getInt(downloadedIndex) != 0;
                            posterStickerState.localPath = cursor.getString(localPathIndex);
                            posterStickerState.groupName = cursor.getString(groupNameIndex);
                            posterStickerState.thumbPath = cursor.getString(thumbPathIndex);
                            posterStickerState.versionCode = cursor.getString(versionCodeIndex);
                            stickerItem = posterStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.b();
                    }
                } else if (downloadType.equals("splicing_cover")) {
                    StickerDaoImpl daoImpl = (StickerDaoImpl) downloadDao;
                    y_2 statement = y_2.a("SELECT * FROM SplicingSticker WHERE downloadPath = ?", 1);
                    statement.m(1, downloadPath);
                    daoImpl.database.b();
                    Cursor cursor = w0.c_2.b(daoImpl.database, statement, false, null);
                    try {
                        int splicingTypeIndex = w0.b_2.b(cursor, "splicingType");
                        int positionIndex = w0.b_2.b(cursor, "position");
                        int needPayIndex = w0.b_2.b(cursor, "needPay");
                        int progressIndex = w0.b_2.b(cursor, "progress");
                        int downloadStateIndex = w0.b_2.b(cursor, "downloadState");
                        int isHotIndex = w0.b_2.b(cursor, "isHot");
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
                        if (cursor.moveToFirst()) {
                            long id = cursor.getLong(idIndex);
                            String fileName = cursor.getString(fileNameIndex);
                            String type = cursor.getString(downloadTypeIndex);
                            BackgroundStickerState backgroundStickerState = new BackgroundStickerState(id, type, fileName);
                            backgroundStickerState.splicingType = cursor.getInt(splicingTypeIndex);
                            backgroundStickerState.position = cursor.getInt(positionIndex);
                            backgroundStickerState.needPay = cursor.getInt(needPayIndex) != 0;
                            backgroundStickerState.progress = cursor.getInt(progressIndex);
                            backgroundStickerState.downloadState = cursor.getInt(downloadStateIndex);
                            backgroundStickerState.isHot = cursor.getInt(isHotIndex) != 0;
                            backgroundStickerState.isSvg = cursor.getInt(isSvgIndex) != 0;
                            backgroundStickerState.downloadPath = cursor.getString(downloadPathIndex);
                            backgroundStickerState.downloaded = cursor.getInt(downloadedIndex) != 0;
                            backgroundStickerState.localPath = cursor.getString(localPathIndex);
                            backgroundStickerState.groupName = cursor.getString(groupNameIndex);
                            backgroundStickerState.thumbPath = cursor.getString(thumbPathIndex);
                            backgroundStickerState.versionCode = cursor.getString(versionCodeIndex);
                            stickerItem = backgroundStickerState;
                        } else {
                            stickerItem = null;
                        }
                    } finally {
                        cursor.close();
                        statement.b();
                    }
                }
                // Failure, without writing anything, when no row in the table for downloadType
                // matches downloadPath or downloadType is none of the four handled values; a row
                // must exist before the file is fetched.
                if (stickerItem != null) {
                    // A null file means nowhere to write. The method then returns Failure without
                    // attempting a download or changing the row.
                    File downloadFile = prepareDownloadFile(context, stickerItem);
                    if (downloadFile != null) {
                        boolean downloadSuccess = downloadFile(service, downloadFile, url);
                        // Prevent oss not working
                        if (!downloadSuccess) {
                            downloadSuccess = downloadFile(service, downloadFile, downloadPathCdn);
                        }
                        // On success every type records downloaded and localPath. The three
                        // non-sticker types also set their type field to 2, progress to 100 and
                        // downloadState to 2; sticker rows keep their other columns as read.
                        if (downloadSuccess) {
                            stickerItem.downloaded = true;
                            stickerItem.localPath = downloadFile.getPath();
                            // Each branch casts to the class the matching read branch built, so
                            // the type checked here must stay in step with the one used when
                            // reading.
                            if (downloadType.equals("sticker")) {
                                ((StickerDaoImpl) downloadDao).updateSticker((ShopStickerTiming) stickerItem);
                            } else if (downloadType.equals("free_background")) {
                                FreeStickerState freeStickerState = (FreeStickerState) stickerItem;
                                freeStickerState.freeType = 2;
                                freeStickerState.progress = 100;
                                freeStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updateFreeSticker(freeStickerState);
                            } else if (downloadType.equals("poster_cover")) {
                                PosterStickerState posterStickerState = (PosterStickerState) stickerItem;
                                posterStickerState.posterType = 2;
                                posterStickerState.progress = 100;
                                posterStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updatePosterSticker(posterStickerState);
                            } else if (downloadType.equals("splicing_cover")) {
                                BackgroundStickerState backgroundStickerState = (BackgroundStickerState) stickerItem;
                                backgroundStickerState.splicingType = 2;
                                backgroundStickerState.progress = 100;
                                backgroundStickerState.downloadState = 2;
                                ((StickerDaoImpl) downloadDao).updateSplicingSticker(backgroundStickerState);
                            }
                            return new ListenableWorker.Result.Success();
                        } else {
                            // reset the download state of non-sticker items
                            if (!downloadType.equals("sticker")) {
                                if (downloadType.equals("free_background")) {
                                    FreeStickerState freeStickerState = (FreeStickerState) stickerItem;
                                    freeStickerState.freeType = 1;
                                    freeStickerState.progress = 0;
                                    freeStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updateFreeSticker(freeStickerState);
                                } else if (downloadType.equals("poster_cover")) {
                                    PosterStickerState posterStickerState = (PosterStickerState) stickerItem;
                                    posterStickerState.posterType = 1;
                                    posterStickerState.progress = 0;
                                    posterStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updatePosterSticker(posterStickerState);
                                } else if (downloadType.equals("splicing_cover")) {
                                    BackgroundStickerState backgroundStickerState = (BackgroundStickerState) stickerItem;
                                    backgroundStickerState.splicingType = 1;
                                    backgroundStickerState.progress = 0;
                                    backgroundStickerState.downloadState = 0;
                                    ((StickerDaoImpl) downloadDao).updateSplicingSticker(backgroundStickerState);
                                }
                            }
                            // Observers see key-download-state 3 as progress before the Failure
                            // result. No other path in this method publishes it.
                            HashMap<String, Object> progressValues = new HashMap<>();
                            progressValues.put("key-download-state", 3);
                            Data output = new Data(progressValues);
                            Data.toByteArrayInternal(output);
                            setProgressAsync(output);
                            return new ListenableWorker.Result.Failure();
                        }
                    }
                }
            }
        }
        return new ListenableWorker.Result.Failure();
    }
}
