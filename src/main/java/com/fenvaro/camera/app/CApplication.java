/*
 * Application class that reports release mode, a config file name and config version 0, and a
 * WorkManager configuration that logs only errors. attachBaseContext installs MultiDex. onCreate
 * points ResourceHelper at this app's R class, gives the photo editor the application context, and
 * starts four parser tasks over the CollageApp instance plus a background thread that downloads a
 * strings.xml chosen by the device's country code.
 */
package com.fenvaro.camera.app;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import collage.CollageApp;

import com.fenvaro.cameraapp.R;

import app.editor.PhotoEditorLauncher;

import java.util.Locale;
import java.util.Objects;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import parser.ConfigParserTask;
import app.sticker.config.FreeParserTask;
import app.sticker.config.PosterParserTask;
import app.sticker.config.SplicingParserTask;

import crypto.util.ResourceHelper;

import app.strings.DownloadStringRunnable;

public class CApplication extends AbstractApplication implements Configuration.Provider {
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getConfigFileName() {
        return "Camera.txt";
    }

    @Override
    public int getConfigVersion() {
        return 0;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        Configuration.Builder builder = new Configuration.Builder();
        // WorkManager takes this configuration through Configuration.Provider, so only ERROR-level
        // WorkManager logs are kept.
        return builder.setMinimumLoggingLevel(Log.ERROR).build();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so that classes from secondary dex files can load.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String defaultPackageName = ResourceHelper.resourcePackage;
        // R.class.getName() yields the fully qualified name of this app's R class.
        ResourceHelper.resourcePackage = R.class.getName();
        PhotoEditorLauncher.appContext = this;

        //下载动态资源
        CollageApp mCollageApp = CollageApp.getInstance(getApplicationContext());
        // Throws NullPointerException before any task starts if no CollageApp instance was
        // returned.
        Objects.requireNonNull(mCollageApp);
        new SplicingParserTask(mCollageApp).execute();
        new ConfigParserTask(mCollageApp).execute();
        new FreeParserTask(mCollageApp).execute();
        new PosterParserTask(mCollageApp).execute();

        //下载语言资源
        String language = Locale.getDefault().getCountry();
        String urlPath = "https://cdn.example/photolib/" + "string/" + language + "/strings.xml";
        DownloadStringRunnable downloadStringRunnable = new DownloadStringRunnable(CollageApp.appContext, urlPath, language);
        Thread downloadThread = new Thread(downloadStringRunnable);
        // A plain thread is used, so onCreate returns without waiting for the download and it runs
        // alongside the parser tasks.
        downloadThread.start();

    }
}
