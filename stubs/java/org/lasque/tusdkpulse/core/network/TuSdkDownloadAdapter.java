/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.task.ImageViewTaskWare;
import org.lasque.tusdkpulse.core.utils.TLog;

/**
 * Base of the SDK's package adapters: keeps the downloaded items of one task type (saved as JSON in the SDK's
 * folder, files/TuSDK/download/<type>.json) and loads the packages' images into views off the main thread,
 * through a memory cache keyed by the ware's cache key.
 */
public abstract class TuSdkDownloadAdapter<T extends ImageViewTaskWare> {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final List<TuSdkDownloadItem> items = new ArrayList<>();
    private TuSdkDownloadTask.DownloadTaskType downloadTaskType;

    public abstract Collection<?> getAllGroupID();

    public abstract boolean containsGroupId(long groupId);

    public abstract void removeDownloadData(long groupId);

    public abstract Bitmap asyncTaskLoadImage(T data);

    public void setDownloadTaskType(TuSdkDownloadTask.DownloadTaskType type) {
        downloadTaskType = type;
    }

    private File cacheFile() {
        if (TuSdkContext.context() == null || downloadTaskType == null) return null;
        return new File(new File(TuSdkContext.context().getFilesDir(), "TuSDK/download"), downloadTaskType.name() + ".json");
    }

    /** Reads the saved list of downloaded items, if there is one. */
    public void tryLoadTaskDataWithCache() {
        File file = cacheFile();
        if (file == null || !file.isFile()) return;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            JSONArray array = new JSONArray(new String(data, 0, n, StandardCharsets.UTF_8));
            synchronized (items) {
                items.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    TuSdkDownloadItem item = new TuSdkDownloadItem();
                    item.id = o.optLong("id");
                    item.key = o.optString("key", null);
                    item.localPath = o.optString("path", null);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            TLog.e(e, "download cache %s unreadable", file);
        }
    }

    private void saveTaskData() {
        File file = cacheFile();
        if (file == null) return;
        JSONArray array = new JSONArray();
        try {
            synchronized (items) {
                for (TuSdkDownloadItem item : items) {
                    array.put(new JSONObject().put("id", item.id).put("key", item.key).put("path", item.localPath));
                }
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            TLog.e(e, "download cache %s not saved", file);
        }
    }

    /** Records a finished download; false when the item has no downloaded file. */
    public boolean appendDownload(TuSdkDownloadItem item) {
        if (item == null || item.localDownloadPath() == null || !item.localDownloadPath().isFile()) return false;
        synchronized (items) {
            items.add(item);
        }
        saveTaskData();
        return true;
    }

    /** Shows the ware's image in its view: from the cache, else loaded by {@link #asyncTaskLoadImage} off the main
     * thread. A view that has been given another key meanwhile is left alone. */
    public void loadImage(final T data) {
        if (data == null || data.getImageView() == null) return;
        final ImageView view = data.getImageView();
        final String key = data.getCacheKey();
        view.setTag(key);
        Bitmap cached = key == null ? null : cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap image = asyncTaskLoadImage(data);
                if (image == null) return;
                if (key != null) cache.put(key, image);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key == null ? view.getTag() == null : key.equals(view.getTag())) view.setImageBitmap(image);
                    }
                });
            }
        });
    }
}
