package com.fenvaro.camera.app;

import android.content.Context;

import androidx.startup.Initializer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fenvaro.cameraapp.R;
import com.fenvaro.tucamera.views.props.model.DownLoadConfigFileWorker;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.LorviNiaFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.TuSdkContext;

import sdk.SdkConfig;
import sdk.SdkManager;

/**
 * App Startup initializer for the LorviNia engine. It returns null because no object is shared with
 * other initializers.
 */
public class TuTuInitializer implements Initializer<Object> {

    /**
     * Also used as the unique work name in enqueueUniqueWork.
     */
    private static final String DEFAULT_DOWNLOAD_PATH = "https://assets.example/VideoEditorTutu/sticker/";

    /**
     * Filter registration, the resource class, case handling, the config and the log levels are
     * all set before TuSdk.init.
     */
    @Override
    public Object create(Context context) {
        /**
         * 贴纸滤镜注册
         * Register sticker filter
         */
        LorviNiaFilter.register();
        // 使用lib module时需要设置使用 lib module下的R文件
        // Use lib module to set R files under lib module
        TuSdk.setResourcePackageClazz(R.class);
        // 忽略字符大小写
        // Ignore character case
        TuSdkContext.setNeedIgnoreCase(true);
        // 设置SDK配置
        // Set SDK configuration
        SdkManager.getInstance().setConfig(new SdkConfig.Builder(context).build());
        // 关闭调试日志
        // Disable debug log
        TuSdk.enableDebugLog(false);
        // 关闭不必要的日志
        // Reduce log output
        Engine.getInstance().setLogLevel(1);
        // 初始化SDK
        // Initialize the SDK
        TuSdk.init(context, "YOUR_LORVINIA_APP_KEY");
        /*
         * 获取贴纸信息
         * Get stickers info
         */
        String[] types = new String[]{"camerastickercategories", "mvstickercategories"};
        // The application context is used so WorkManager does not hold the context passed to
        // create().
        Context appContext = context.getApplicationContext();
        WorkManager workManager = WorkManager.getInstance(appContext);
        // The download worker waits until a network connection is available.
        Constraints c = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        Map<String, Object> map = new HashMap<>();
        map.put("DOWNLOAD_PATH", DEFAULT_DOWNLOAD_PATH);
        map.put("TYPES", types);
        Data downloadConfigRequestData = new Data(map);
        Data.toByteArrayInternal(downloadConfigRequestData);
        OneTimeWorkRequest wr = new OneTimeWorkRequest.Builder(DownLoadConfigFileWorker.class)
                .setConstraints(c)
                .setInputData(downloadConfigRequestData)
                .build();

        // KEEP: while work under this name is pending or running, the new request is dropped, so
        // repeated starts do not queue duplicate downloads.
        workManager.enqueueUniqueWork(DEFAULT_DOWNLOAD_PATH, ExistingWorkPolicy.KEEP, Collections.singletonList(wr));
        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No dependencies, so App Startup can run this initializer without first running any
        // other.
        return Collections.emptyList();
    }
}
