/*
 * load returns a decoded PNG named after the gift's package when the icon folder holds one.
 * Otherwise it queues a download and returns null. The downloaded icon is saved as PNG and passed
 * to the callback on the main thread. A failed download never calls back, so callers keep whatever
 * they showed for the null result.
 */
package promotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import http.ContentServer;
import net.fenvaro.android.xmlparser.ads.AdsHelper;

/**
 * Icons of the promoted apps, cached as files under the icon folder. A cached icon comes back at once; otherwise it
 * is downloaded in the background (a relative icon path resolves against the gift list's server), cached, and
 * handed to the callback on the main thread.
 */
public class IconLoader {
    public interface IconCallback {
        void onIconLoaded(String url, Bitmap bitmap);
    }

    /**
     * One thread shared by every instance, so downloads run one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Bitmap load(String iconDir, GiftBean bean, IconCallback callback) {
        // A missing folder, gift or icon URL returns null with no download and no callback.
        if (iconDir == null || bean == null || bean.iconUrl == null || bean.iconUrl.isEmpty()) {
            return null;
        }
        File file = new File(iconDir, bean.packageName + ".png");
        // A cached file that does not decode falls through to a download that overwrites it.
        if (file.exists()) {
            Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (cached != null) {
                return cached;
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = download(bean.iconUrl, file);
            if (bitmap != null && callback != null) {
                main.post(() -> callback.onIconLoaded(bean.iconUrl, bitmap));
            }
        });
        return null;
    }

    private static Bitmap download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            // The added slash makes a relative icon path resolve below the server path instead of
            // replacing its last segment. An absolute URL is kept as it is.
            connection = (HttpURLConnection) new URL(ContentServer.url(new URL(new URL(AdsHelper.serverUrl + "/"), url).toString())).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // Creates the icon folder if needed. A failure while saving ends in the catch
                    // and returns null.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
