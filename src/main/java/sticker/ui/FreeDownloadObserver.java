/*
 * Mirrors WorkManager download progress into the free sticker list, using the progress Data that
 * the running work publishes. FreeStickerFragment registers an instance on the work infos tagged
 * with a downloading sticker's file name. On each change the observer takes the first RUNNING work
 * and reads its progress percentage and group name. It then finds the first sticker whose category
 * equals that group, stores the progress on it in place, and redraws that row through the
 * fragment's adapter.
 */
package sticker.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;

import lantelix.FreeStickerState;

/**
 * Passes the progress of the running download work to the sticker of the same group.
 */
public class FreeDownloadObserver implements Observer<List<WorkInfo>> {
    public final FreeStickerFragment fragment;

    public FreeDownloadObserver(FreeStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.size() <= 0) {
            return;
        }
        int size = workInfos.size();
        WorkInfo runnWorkInfo = null;
        // Only the first RUNNING entry counts; if every entry is enqueued, finished or failed, the
        // update is skipped.
        for (int i = 0; i < size; i++) {
            WorkInfo workInfo = workInfos.get(i);
            if (workInfo.getState() == WorkInfo.State.RUNNING) {
                runnWorkInfo = workInfo;
                break;
            }
        }
        if (runnWorkInfo == null) return;
        Data progress = runnWorkInfo.getProgress();
        // Progress defaults to 0 when the work has not published the key yet.
        int downloadProgress = progress.getInt("key-download-progress", 0);
        String groupName = progress.getString("key-download-group-name");

        // Stays -1 when the group name is null or empty or no sticker has that category. For
        // example, a group matching index 3 sets position 3, and later stickers with the same
        // category are ignored.
        int position = -1;
        if (fragment.stickers != null && fragment.stickers.size() > 0 && !TextUtils.isEmpty(groupName)) {
            for (int i = 0; i < fragment.stickers.size(); i++) {
                if (groupName.equals(fragment.stickers.get(i).category)) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            if (fragment.adapter != null) {
                FreeStickerState sticker = fragment.stickers.get(position);
                sticker.progress = downloadProgress;
                fragment.adapter.updateItemProgress(sticker, position);
            }
        }
    }
}
