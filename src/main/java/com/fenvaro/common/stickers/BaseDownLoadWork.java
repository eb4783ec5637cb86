/*
 * Serves as the base for WorkManager jobs that download config files. doWork builds an OkHttp
 * client with 20-second connect, read and write timeouts and passes it, with the application
 * context, to the subclass's executeDownload. Subclasses use createDownloadFile to get an empty
 * target file under the data directory. They then use downloadFile to fetch a URL and write the
 * body only when its JSON "version" equals the expected one. downloadFile can optionally rename
 * the file to its final name afterwards.
 */
package com.fenvaro.common.stickers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fenvaro.tucamera.views.props.model.DownLoadConfigFileWorker;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import utils.StorageUtils;
import utils.Encoding;

public abstract class BaseDownLoadWork extends Worker {

    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public interface DownLoadConfig {
    }

    /**
     * Returns a new empty file in dataDir/dirName and replaces any existing file of that name.
     * With isTemp the name ends in ".tmp". Returns null if the file cannot be created. mkdir
     * creates only one directory level.
     */
    public File createDownloadFile(Context context, String dirName, String fileName, boolean isTemp) {
        File dir = StorageUtils.getDataDir(context);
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
     * Returns true only when the body exists, its version matches and any rename succeeds. A null
     * body, a version mismatch or an IOException all return false. On an IOException the partly
     * written file is deleted first.
     */
    public boolean downloadFile(OkHttpClient httpClient, File file, String remoteUrl, String localName, DownLoadConfig config, boolean isRename) {
        Response response = null;
        ResponseBody body = null;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(remoteUrl);

                response = httpClient.newCall(requestBuilder.build()).execute();

                body = response.body();
                if (body != null) {
                    long contentLength = body.contentLength();
                    boolean isSuccess = true;
                    // Reads the whole body into memory first, because the version must be known
                    // before anything is written to disk.
                    byte[] configBytesData = body.bytes();

                    // Only continue when the downloaded config has the expected version
                    boolean isMatch = false;
                    if (configBytesData != null) {
                        String jsonData = new String(configBytesData, Encoding.CHARSET);
                        Integer version = null;
                        try {
                            // A body that is not a JSON object throws here. The exception is
                            // swallowed, so version stays null and the download counts as a
                            // mismatch.
                            version = JSON.parseObject(jsonData).getIntValue("version");
                        } catch (RuntimeException ignored) {
                        }

                        // config must be a DownLoadConfigFileWorker.VersionConfig, since it is
                        // cast here without a check.
                        if (version != null && ((DownLoadConfigFileWorker.VersionConfig) config).version == version) {
                            isMatch = true;
                        }
                    }
                    if (!isMatch) {
                        // On a mismatch the response is closed and the target file is left
                        // untouched.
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
                            // Reports percent done so far; for example, 512 of 2048 bytes gives
                            // 512*100/2048 = 25.
                            int progress = (int) (allLength * 100 / contentLength);
                            Map<String, Object> map = new HashMap<>();
                            map.put("progress", progress);
                            Data data = new Data(map);
                            Data.toByteArrayInternal(data);
                            // Publishes the percentage under the key "progress" so observers of
                            // this work can read it.
                            setProgressAsync(data);
                        }
                    } else {
                        os.write(configBytesData);
                    }
                    if (isRename){
                        // The final file goes in the same directory as the written file, under
                        // localName. The result of renameTo becomes the return value.
                        File dstFile = new File(file.getParent(), localName);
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
            // Closes the input and output streams on every path, including early returns and
            // exceptions. Errors during closing are ignored.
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
        return false;
    }

    @Override
    public Result doWork() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.readTimeout(20L, unit);
        builder.connectTimeout(20L, unit);
        builder.writeTimeout(20L, unit);
        OkHttpClient httpClient = builder.build();
        Context context = getApplicationContext();
        return executeDownload(httpClient, context);
    }

    /**
     * Subclasses do the actual downloads here, usually through createDownloadFile and
     * downloadFile. Their Result becomes the result of the work.
     */
    public abstract Result executeDownload(OkHttpClient httpClient, Context context);
}
