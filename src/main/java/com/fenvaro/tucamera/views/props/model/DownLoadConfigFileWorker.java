/*
 * Runs as a WorkManager download job that refreshes config files for a list of types. It fetches
 * versions.json from a base URL and compares each type's remote version with the version stored on
 * the device. For each newer type it downloads "<type>.json" into a "propsSticker" file. It then
 * records that version so the next run skips the type.
 */
package com.fenvaro.tucamera.views.props.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.fenvaro.common.stickers.BaseDownLoadWork;


import java.io.File;

import http.ContentServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadConfigFileWorker extends BaseDownLoadWork {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result executeDownload(OkHttpClient client, Context context) {
        Data inputData = getInputData();
        // File names are appended directly to the base URL from ContentServer.url, so the base
        // must end with a path separator.
        String downloadPath = ContentServer.url(inputData.getString("DOWNLOAD_PATH"));
        Object typesValue = inputData.getKeyValueMap().get("TYPES");
        // TYPES must be stored as a String array; any other value, or none, skips all work.
        String[] types = typesValue instanceof String[] ? (String[]) typesValue : null;
        if (downloadPath != null && types != null && types.length > 0) {
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(downloadPath + "versions.json");
                Response response = client.newCall(requestBuilder.build()).execute();
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    JSONObject jsonObject = JSON.parseObject(responseBody.string());
                    if (jsonObject != null) {
                        jsonObject.toString();
                        String packageName = context.getPackageName();
                        // Installed versions live in the SharedPreferences file named after the
                        // package, one int per type name, with 0 when nothing is stored.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
                        for (String typeName : types) {
                            // A type missing from versions.json reads as 0 through fastjson's
                            // getIntValue, which is not newer than the default local 0.
                            int remoteVersion = jsonObject.getIntValue(typeName);
                            int localVersion = sharedPreferences.getInt(typeName, 0);
                            if (remoteVersion > localVersion) {
                                File file = createDownloadFile(context, "propsSticker", typeName, true);
                                if (file != null) {
                                    boolean downloadFileFlag = downloadFile(
                                            client,
                                            file,
                                            downloadPath + typeName +".json",
                                            typeName +".json",
                                            new VersionConfig(remoteVersion),
                                            true
                                    );
                                    // The version is recorded only after a successful download, so
                                    // a failed type is tried again on the next run.
                                    if (downloadFileFlag) {
                                        sharedPreferences.edit()
                                                .putInt(typeName, remoteVersion)
                                                .apply();
                                    }
                                }
                            }
                        }

                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success is returned in every case, including missing input and caught exceptions, so
        // WorkManager does not retry the job.
        return new ListenableWorker.Result.Success();
    }

    /** The version a downloaded config must carry. */
    public static class VersionConfig implements DownLoadConfig {
        public final int version;

        public VersionConfig(int version) {
            this.version = version;
        }
    }
}
