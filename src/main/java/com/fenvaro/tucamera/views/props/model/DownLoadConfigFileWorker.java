package com.fenvaro.tucamera.views.props.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.fenvaro.common.stickers.BaseDownLoadWork;

import gh.b0_2;
import gh.t_2;
import gh.v_2;
import gh.w_2;
import gh.z_2;

import java.io.File;

import p2.e_2;

public class DownLoadConfigFileWorker extends BaseDownLoadWork {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Downloads the JSON config of each type in TYPES whose version in versions.json is higher
     * than the one stored locally, which is 0 when none is stored. The worker always returns
     * success, even after an exception, so WorkManager does not retry it. A type that failed is
     * tried again on a later run because its stored version is unchanged.
     */
    @Override
    public ListenableWorker.Result executeDownload(t_2 client, Context context) {
        Data inputData = getInputData();
        // DOWNLOAD_PATH is joined to file names directly, so it must end with its separator.
        String downloadPath = inputData.getString("DOWNLOAD_PATH");
        Object typesValue = inputData.getKeyValueMap().get("TYPES");
        // TYPES must be a String array; anything else, or an empty array, skips the whole
        // download.
        String[] types = typesValue instanceof String[] ? (String[]) typesValue : null;
        if (downloadPath != null && types != null && types.length > 0) {
            try {
                w_2.a_2 requestBuilder = new w_2.a_2();
                requestBuilder.f(downloadPath + "versions.json");
                z_2 response = ((v_2) client.a(requestBuilder.b())).a();
                b0_2 responseBody = response.g_4;
                if (responseBody != null) {
                    e_2 jsonObject = p2.a_2.parseObject(responseBody.n());
                    if (jsonObject != null) {
                        jsonObject.toString();
                        String packageName = context.getPackageName();
                        // Versions are kept in the preferences file named after the package, one
                        // int per type name.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
                        for (String typeName : types) {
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
                                            new DownLoadConfig() {},
                                            true
                                    );
                                    // The version is stored only after a successful download, so
                                    // an interrupted file is fetched again next time.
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
        return new ListenableWorker.Result.Success();
    }
}
