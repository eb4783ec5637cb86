package com.fenvaro.common.stickers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenvaro.tucamera.views.props.model.DownLoadConfigFileWorker;

import http.Call;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.HttpResponseBody;

import httputil.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import json.JsonParser;
import crypto.util.CacheFileHelper;
import util.Encodings;

/**
 * WorkManager worker that downloads a versioned config. doWork builds the HTTP client and passes
 * it to the subclass's executeDownload.
 */
public abstract class BaseDownLoadWork extends Worker {

    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public interface DownLoadConfig {
    }

    /**
     * Returns a new empty file in cacheDir/dirName and replaces any existing file of that name.
     * With isTemp the name ends in ".tmp". Returns null if the file cannot be created. mkdir
     * creates only one directory level.
     */
    public File createDownloadFile(Context context, String dirName, String fileName, boolean isTemp) {
        File dir = new File(CacheFileHelper.getCacheDirPath(context));
        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(dir, dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(dir, fileName + (isTemp ? ".tmp" : ""));
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only if the body's "version" equals the config's version, the file is written
     * and, with isRename, the rename succeeds. The config must be a
     * DownLoadConfigFileWorker.VersionConfig, or the cast throws.
     */
    public boolean downloadFile(HttpClient httpClient, File file, String remoteUrl, String localName, DownLoadConfig config, boolean isRename) {
        HttpResponse response = null;
        HttpResponseBody body = null;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            try {
                HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
                requestBuilder.url(remoteUrl);

                response = ((Call) httpClient.newCall(requestBuilder.build())).execute();

                body = response.body;
                if (body != null) {
                    long contentLength = body.contentLength();
                    boolean isSuccess = true;
                    // bytes() reads the whole body, so the stream loop below runs only when it
                    // returns null.
                    byte[] configBytesData = body.bytes();

                    // Only continue when the downloaded config has the expected version
                    boolean isMatch = false;
                    if (configBytesData != null) {
                        String jsonData = new String(configBytesData, Encodings.CHARSET);
                        int version = JsonParser.parseObject(jsonData).getIntValue("version");

                        if (((DownLoadConfigFileWorker.VersionConfig) config).version == version) {
                            isMatch = true;
                        }
                    }
                    // On a version mismatch the target file is left as it was.
                    if (!isMatch) {
                        response.close();
                        return false;
                    }
                    os = new FileOutputStream(file);

                    if (configBytesData == null) {
                        is = body.byteStream();
                        byte[] bufData = new byte[1024];
                        int length;
                        int allLength = 0;
                        while ((length = is.read(bufData)) != -1) {
                            os.write(bufData, 0, length);
                            allLength += length;
                            // Percent done, e.g. 512 of 2048 bytes gives 25.
                            int progress = (int) (allLength * 100 / contentLength);
                            Map<String, Object> map = new HashMap<>();
                            map.put("progress", progress);
                            Data data = new Data(map);
                            Data.toByteArrayInternal(data);
                            setProgressAsync(data);
                        }
                    } else {
                        os.write(configBytesData);
                    }
                    if (isRename){
                        File dstFile = new File(file.getParent(), localName);
                        // If the rename fails the result is false and the file keeps its old name.
                        isSuccess = file.renameTo(dstFile);
                        file = dstFile;
                    }
                    response.close();
                    return isSuccess;
                }
            } catch (IOException e) {
                if (null != file) {
                    try {
                        file.delete();
                    } catch (Exception ignored) {
                    }
                }
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Also reached when the response has no body.
        return false;
    }

    @Override
    public Result doWork() {
        HttpClient.Builder builder = new HttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // All three timeouts are 20 seconds.
        builder.readTimeout = HttpUtil.checkDuration("timeout", 20L, unit);
        builder.connectTimeout = HttpUtil.checkDuration("timeout", 20L, unit);
        builder.writeTimeout = HttpUtil.checkDuration("timeout", 20L, unit);
        HttpClient httpClient = new HttpClient(builder);
        Context context = getApplicationContext();
        return executeDownload(httpClient, context);
    }

    public abstract Result executeDownload(HttpClient httpClient, Context context);
}
