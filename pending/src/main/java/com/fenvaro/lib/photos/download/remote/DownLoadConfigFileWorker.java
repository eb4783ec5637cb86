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

import app.check.ResourceFilter;
import app.sticker.dao.DownloadDatabaseHolder;

import gh.b0_2;
import gh.t_2;
import gh.v_2;
import gh.w_2;

import i1.n_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.worktag.p_2;

public abstract class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The three keys stored here must match the keys read back in doWork.
     */
    public static void enqueueConfigUpdate(Context context, String downloadPath, String downloadPathCdn, String downloadType, Class<? extends DownLoadConfigFileWorker> configFileClass) {
        Context applicationContext = context.getApplicationContext();
        h1.b_2.a_2 constraintsBuilder = new h1.b_2.a_2();
        constraintsBuilder.a = NetworkType.CONNECTED;
        h1.b_2 constraints = new h1.b_2(constraintsBuilder);
        Map<String, Object> progressMap = new HashMap<>();
        progressMap.put("downloadPath", downloadPath);
        progressMap.put("downloadPathCdn", downloadPathCdn);
        progressMap.put("downloadType", downloadType);
        Data data = new Data(progressMap);
        Data.toByteArrayInternal(data);

        // The work is handed over together with downloadPath and ExistingWorkPolicy.KEEP.
        WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(configFileClass);
        p_2 workSpec = builder.mWorkSpec;
        workSpec.j = constraints;
        workSpec.e = data;
        OneTimeWorkRequest work = (OneTimeWorkRequest) builder.b();
        n_2.e(applicationContext).d(downloadPath, ExistingWorkPolicy.KEEP, Collections.singletonList(work));
    }

    /**
     * Fetches the config from the CDN path first and the plain path second. The result is the same
     * whether or not either fetch succeeded.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Data data = getInputData();
        String downloadPath = data.getString("downloadPath");
        String downloadPathCdn = data.getString("downloadPathCdn");
        String downloadType = data.getString("downloadType");
        t_2.b_2 clientBuilder = new t_2.b_2();
        t_2 client = new t_2(clientBuilder);
        if (downloadType != null) {
            // i == 0 is the CDN request and i == 1 the plain one. A null path leaves its request
            // unbuilt, so that pass does nothing.
            for (int i = 0; i <= 1; i++) {
                w_2 request = null;
                if (i == 0) {
                    if (downloadPathCdn != null) {
                        w_2.a_2 requestBuilder = new w_2.a_2();
                        requestBuilder.f(downloadPathCdn);
                        requestBuilder.a("Connection", "close");
                        request = requestBuilder.b();
                    }
                } else if (downloadPath != null) {
                    w_2.a_2 requestBuilder = new w_2.a_2();
                    requestBuilder.f(downloadPath);
                    requestBuilder.a("Connection", "close");
                    request = requestBuilder.b();
                }

                if (request != null) {
                    try {
                        b0_2 resBody = ((v_2) client.a(request)).a().g_4;
                        if (resBody != null) {
                            Context context = getApplicationContext();
                            // makes sure the holder is set up before its version is read
                            DownloadDatabaseHolder.getInstance(context);
                            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            // Version codes are kept per downloadType, and "0" is used until one
                            // is stored.
                            String key = downloadType + "versionCode";
                            String versionCode = sharedPreferences.getString(key, "0");
                            String content = resBody.n();
                            p2.e_2 rootData = p2.a_2.parseObject(content);
                            String newVersionCode = rootData.getString("versionCode");
                            int sqlLiteVersionCode = rootData.getIntValue("sqlLiteVersionCode");
                            boolean needUpdate;
                            // A remote schema newer than the local one is only used if the local
                            // version is above noUpdateSqlLiteVersionCode. For example, remote 5
                            // with local 3 updates when the limit is 2 but not when it is 4. A
                            // remote schema that is not newer always updates.
                            if (sqlLiteVersionCode > DownloadDatabaseHolder.version) {
                                int noUpdateSqlLiteVersionCode = rootData.getIntValue("noUpdateSqlLiteVersionCode");
                                needUpdate = DownloadDatabaseHolder.version > noUpdateSqlLiteVersionCode;
                            } else {
                                needUpdate = true;
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The stored flag is the inverse of needUpdate.
                            editor.putBoolean("needUpdate", !needUpdate).apply();
                            // The new version code is saved only once the filter accepts the data,
                            // so a rejected config is fetched and checked again next run.
                            if (needUpdate && !versionCode.equals(newVersionCode)) {
                                ResourceFilter configHelper = getConfigHelper();
                                if (configHelper != null && configHelper.accepts(rootData, context)) {
                                    editor.putString(key, newVersionCode).apply();
                                }
                            }
                        }
                        // a request that went through skips the remaining fallback
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new ListenableWorker.Result.c_2();
    }

    public abstract ResourceFilter getConfigHelper();
}
