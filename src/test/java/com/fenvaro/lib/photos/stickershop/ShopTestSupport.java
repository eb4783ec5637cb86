package com.fenvaro.lib.photos.stickershop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import collage.CollageApp;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Per-test set-up of the shop's singletons: a fresh WorkManager and download database for the
 * test's application, and a wait that keeps the main looper running. The shop tests run on a plain
 * Application (@Config), so they drive the start-up tasks themselves.
 */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /** Runs a database call off the main thread, as Room requires. */
    public static <T> T io(Callable<T> call) throws Exception {
        return IO.submit(call).get();
    }

    public static StickerDaoImpl start(Context context) throws Exception {
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(context, new Configuration.Builder().build());
        DownloadDatabaseHolder.instance = null;
        CollageApp.instance = null;
        CollageApp.strings.clear();
        CollageApp.getInstance(context);
        return (StickerDaoImpl) DownloadDatabaseHolder.getInstance(context).getDao();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (io(condition)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
