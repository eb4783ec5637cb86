/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.secret;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.lasque.tusdkpulse.core.utils.TLog;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

/**
 * Downloads sticker packages into StickerLocalPackage: the package's file (here its preview image, from the
 * group's URL) goes into the group's folder. Keeps the ids being downloaded; the callback runs on the main thread.
 */
public class LorviNiaOnlineStickerDownloader {
    public interface Callback {
        void onDownloaded(long groupId, boolean success);
    }

    private final Set<Long> tasks = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized boolean containsTask(long groupId) {
        return tasks.contains(groupId);
    }

    public boolean isDownloaded(long groupId) {
        return StickerLocalPackage.shared().containsGroupId(groupId);
    }

    public synchronized void download(final StickerGroup group, final Callback callback) {
        if (group == null || tasks.contains(group.groupId)) return;
        tasks.add(group.groupId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(group);
                synchronized (LorviNiaOnlineStickerDownloader.this) {
                    tasks.remove(group.groupId);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onDownloaded(group.groupId, ok);
                    }
                });
            }
        }, "sticker-download-" + group.groupId).start();
    }

    private boolean fetch(StickerGroup group) {
        File dir = StickerLocalPackage.shared().groupDir(group.groupId);
        File tmp = new File(dir.getParentFile(), group.groupId + ".part");
        try {
            dir.getParentFile().mkdirs();
            try (InputStream in = new URL(http.ContentServer.url(group.getPreviewNamePath())).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            dir.mkdirs();
            return tmp.renameTo(new File(dir, "thumb.png"));
        } catch (Exception e) {
            TLog.e(e, "sticker %s download failed", group.groupId);
            tmp.delete();
            return false;
        }
    }
}
