/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.secret;

import java.util.HashSet;
import java.util.Set;

import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

/** Downloads sticker packages into StickerLocalPackage; keeps the ids being downloaded. */
public class LorviNiaOnlineStickerDownloader {
    private final Set<Long> tasks = new HashSet<>();

    public synchronized boolean containsTask(long groupId) {
        return tasks.contains(groupId);
    }

    public boolean isDownloaded(long groupId) {
        return StickerLocalPackage.shared().containsGroupId(groupId);
    }
}
