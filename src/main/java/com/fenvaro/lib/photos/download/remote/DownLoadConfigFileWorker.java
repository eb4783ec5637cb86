/*
 * Checks a remote JSON config for a new version as a WorkManager job. enqueueConfigUpdate
 * schedules one run of a given subclass, unique per downloadPath and requiring a network
 * connection. doWork reads the three input strings and fetches the CDN path first, with the plain
 * path as a fallback. It compares the JSON's sqlLiteVersionCode with
 * DownloadDatabaseHolder.version, and its versionCode with the one saved in the SharedPreferences
 * named after the package. The new versionCode is saved only when the subclass's ResourceFilter
 * accepts the config, and the job reports success in every case.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Constraints;
import androidx.work.WorkManager;

import app.check.ResourceFilter;
import app.sticker.dao.DownloadDatabaseHolder;

import http.ContentServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedules one run of the given subclass with the three strings as input data; the job waits
     * until a connected network is available.
     */
    public static void enqueueConfigUpdate(Context context, String downloadPath, String downloadPathCdn, String downloadType, Class<? extends DownLoadConfigFileWorker> configFileClass) {
        Context applicationContext = context.getApplicationContext();
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();
        Map<String, Object> progressMap = new HashMap<>();
        progressMap.put("downloadPath", downloadPath);
        progressMap.put("downloadPathCdn", downloadPathCdn);
        progressMap.put("downloadType", downloadType);
        Data data = new Data.Builder().putAll(progressMap).build();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(configFileClass);
        builder.setConstraints(constraints);
        builder.setInputData(data);
        OneTimeWorkRequest work = builder.build();
        // downloadPath is the unique work name, and KEEP leaves an already enqueued or running job
        // with that name in place, so repeated calls do not stack up.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(downloadPath, ExistingWorkPolicy.KEEP, Collections.singletonList(work));
    }

    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        String downloadPath = data.getString("downloadPath");
        String downloadPathCdn = data.getString("downloadPathCdn");
        String downloadType = data.getString("downloadType");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        OkHttpClient client = clientBuilder.build();
        // Without downloadType no request is made, yet the job still reports success.
        if (downloadType != null) {
            // Pass 0 tries the CDN path and pass 1 the plain path; a missing path leaves request
            // null and that pass is skipped. An exception in pass 0 skips the i++ below, so pass 1
            // is tried as the fallback.
            for (int i = 0; i <= 1; i++) {
                Request request = null;
                if (i == 0) {
                    if (downloadPathCdn != null) {
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(ContentServer.url(downloadPathCdn));
                        requestBuilder.addHeader("Connection", "close");
                        request = requestBuilder.build();
                    }
                } else if (downloadPath != null) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ContentServer.url(downloadPath));
                    requestBuilder.addHeader("Connection", "close");
                    request = requestBuilder.build();
                }

                if (request != null) {
                    try {
                        ResponseBody resBody = client.newCall(request).execute().body();
                        if (resBody != null) {
                            Context context = getApplicationContext();
                            // makes sure the holder is set up before its version is read
                            DownloadDatabaseHolder.getInstance(context);
                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            // The saved version is kept per type; for example, type "sticker"
                            // reads "stickerversionCode", and "0" is returned before anything has
                            // been saved.
                            String key = downloadType + "versionCode";
                            String versionCode = sharedPreferences.getString(key, "0");
                            String content = resBody.string();
                            JSONObject rootData = JSON.parseObject(content);
                            String newVersionCode = rootData.getString("versionCode");
                            // fastjson's getIntValue yields 0 when the field is absent, so a
                            // config without it never counts as newer than the database.
                            int sqlLiteVersionCode = rootData.getIntValue("sqlLiteVersionCode");
                            boolean needUpdate;
                            // Example: holder version 3 with sqlLiteVersionCode 5 and
                            // noUpdateSqlLiteVersionCode 2 gives needUpdate true, since 3 > 2;
                            // with noUpdateSqlLiteVersionCode 4 it gives false. A
                            // sqlLiteVersionCode at or below the holder version always allows the
                            // update.
                            if (sqlLiteVersionCode > DownloadDatabaseHolder.version) {
                                int noUpdateSqlLiteVersionCode = rootData.getIntValue("noUpdateSqlLiteVersionCode");
                                needUpdate = DownloadDatabaseHolder.version > noUpdateSqlLiteVersionCode;
                            } else {
                                needUpdate = true;
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The negation is saved, so "needUpdate" true in preferences means
                            // this database version is too old for the config.
                            editor.putBoolean("needUpdate", !needUpdate).apply();
                            // A missing newVersionCode is null and never equals the saved string,
                            // so it also goes on to the filter.
                            if (needUpdate && !versionCode.equals(newVersionCode)) {
                                ResourceFilter configHelper = getConfigHelper();
                                // The version is saved only after the filter accepts the config. A
                                // rejected config, or a null filter, leaves the old value in
                                // place, so the next run compares against it again.
                                if (configHelper != null && configHelper.accepts(rootData, context)) {
                                    editor.putString(key, newVersionCode).apply();
                                }
                            }
                        }
                        // a request that went through skips the remaining fallback
                        i++;
                    } catch (Exception e) {
                        // Network, read and JSON parse errors end up here and are only printed; in
                        // pass 0 the loop then goes on to the plain path.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Success is returned whatever happened, so WorkManager never retries this job.
        return ListenableWorker.Result.success();
    }

    /**
     * Subclasses supply the filter; returning null means no version is ever saved.
     */
    public abstract ResourceFilter getConfigHelper();
}
