/*
 * Base WorkManager worker for downloads: doWork builds a fresh OkHttpClient and hands it, with the
 * application context, to the subclass's runDownload, whose result becomes the worker's result.
 * Subclasses first call prepareDownloadFile to get an empty file under the DownloadFolder path,
 * nested under the item's title and optional thumbPath and named by its category, with every path
 * checked against the base folder after canonicalizing. Then downloadFile streams a URL built by
 * ContentServer.url into that file and publishes progress Data after each chunk. Both helpers
 * report problems by returning null or false rather than throwing.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.play.core.assetpacks.DownloadFolder;

import http.ContentServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import lantelix.StickerItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public abstract class BaseDownLoadWork extends Worker {

    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns a new empty file for the item, or null when DownloadFolder.path gives null, when the
     * title, thumbPath or final path resolves outside the download folder, or when deleting or
     * creating the file throws IOException. mkdir creates a single level, so each directory's
     * parent must already exist.
     */
    public File prepareDownloadFile(Context context, StickerItem item) {
        String path = DownloadFolder.path(context);
        if (path != null) {
            File baseDir = new File(path + File.separator);
            File filePath = new File(path + File.separator + item.title);
            // allowSame is true because a title such as "." resolves to the base folder itself,
            // which is accepted as a parent; "../x" resolves above it and yields null.
            if (!isWithin(baseDir, filePath, true)) {
                return null;
            }
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            String category = item.category;
            File file;
            if (item.thumbPath != null) {
                File thumbDir = new File(filePath, File.separator + item.thumbPath);
                if (!isWithin(baseDir, thumbDir, true)) {
                    return null;
                }
                if (!thumbDir.exists()) {
                    thumbDir.mkdir();
                }
                file = new File(thumbDir, File.separator + category);
            } else {
                file = new File(filePath, File.separator + category);
            }
            // The file itself must be strictly below the base, since it is deleted and recreated;
            // a path equal to the base folder is refused.
            if (!isWithin(baseDir, file, false)) {
                return null;
            }

            try {
                // forceDelete also removes a directory recursively, so whatever is at the path is
                // cleared before createNewFile makes an empty file.
                if (file.exists()) {
                    FileUtils.forceDelete(file);
                }
                file.createNewFile();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A separator is appended to
     * the prefix so that a sibling such as /data/dl2 does not pass for base /data/dl. An
     * IOException counts as outside.
     */
    private static boolean isWithin(File base, File target, boolean allowSame) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (targetPath.equals(basePath)) {
                return allowSame;
            }
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the body of downloadPath into saveFile and reports integer percent progress after
     * every chunk. Returns false on an error status, if there is no body or on IOException, and in the IOException
     * case the partial file is deleted.
     */
    public boolean downloadFile(OkHttpClient client, File saveFile, String downloadPath) {
        Map<String, Object> progressMap = new HashMap<>();
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(ContentServer.url(downloadPath));
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            // A non-success status returns before saveFile is opened, so the file from
            // prepareDownloadFile stays empty.
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            ResponseBody resBody = response.body();
            if (resBody == null) {
                return false;
            }

            long downloadSize = 0;
            // contentLength is -1 when the server sends no length, and then every progress update
            // reports 0.
            long length = resBody.contentLength();
            is = resBody.byteStream();
            fos = new FileOutputStream(saveFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                downloadSize += len;
                // Long arithmetic; with length 2048 the first 1024-byte chunk gives 1024 * 100 /
                // 2048 = 50.
                int progress = length > 0 ? (int) (downloadSize * 100 / length) : 0;
                // Keyed by the file name with state 2; DownLoadGroupWork publishes under the same
                // keys with the group name, so observers receive both kinds of update.
                progressMap.put("key-download-group-name", saveFile.getName());
                progressMap.put("key-download-state", 2);
                progressMap.put("key-download-progress", progress);
                Data progressData = new Data.Builder().putAll(progressMap).build();
                setProgressAsync(progressData);
            }
            return true;
        } catch (IOException e) {
            Log.e("BaseDownLoadWork", "downloadFile e=" + e.getMessage());
            // The partial file is removed; a retry into the same File works because
            // FileOutputStream creates it again.
            saveFile.delete();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A new client is built for every run, so no connection pool is shared between runs.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.build();
        Context context = getApplicationContext();
        return runDownload(client, context);
    }

    public abstract ListenableWorker.Result runDownload(OkHttpClient client, Context context);
}
