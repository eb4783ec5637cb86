/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.modules.view.widget.sticker;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import org.lasque.tusdkpulse.core.TuSdkContext;

/** The sticker packages on the device: one folder per group under files/TuSDK/stickers/<groupId>. */
public class StickerLocalPackage {
    private static StickerLocalPackage instance;

    public static synchronized StickerLocalPackage shared() {
        if (instance == null) instance = new StickerLocalPackage();
        return instance;
    }

    public File groupDir(long groupId) {
        return new File(new File(TuSdkContext.context().getFilesDir(), "TuSDK/stickers"), String.valueOf(groupId));
    }

    public boolean containsGroupId(long groupId) {
        return TuSdkContext.context() != null && groupDir(groupId).isDirectory();
    }

    public StickerGroup getStickerGroup(long groupId) {
        if (!containsGroupId(groupId)) return null;
        StickerGroup group = new StickerGroup();
        group.groupId = groupId;
        File thumb = new File(groupDir(groupId), "thumb.png");
        group.previewName = thumb.getAbsolutePath();
        return group;
    }

    public void loadGroupThumb(StickerGroup group, ImageView view) {
        if (group == null || view == null) return;
        File thumb = new File(group.previewName);
        if (thumb.exists()) view.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
    }

    /** Removes a downloaded package; false when it was not there. */
    public boolean removeDownloadWithIdt(long groupId) {
        if (!containsGroupId(groupId)) return false;
        return deleteAll(groupDir(groupId));
    }

    private static boolean deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        return f.delete();
    }
}
