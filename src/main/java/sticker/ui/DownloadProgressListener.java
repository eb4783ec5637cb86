/*
 * Pushes WorkManager download progress into the splicing shop grid. SplicingShopFragment attaches
 * one instance per downloading item, watching the work tagged with that item's fileName. On each
 * update the first RUNNING WorkInfo is taken and its progress and group name are read. The first
 * entry in the fragment's items whose category equals that name gets the progress stored on it,
 * and the fragment's adapter is asked to redraw that position.
 */
package sticker.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;

import lantelix.BackgroundStickerState;

public class DownloadProgressListener implements Observer<List<WorkInfo>> {
    public final SplicingShopFragment fragment;

    public DownloadProgressListener(SplicingShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfos) {
        if (workInfos != null && workInfos.size() > 0) {
            WorkInfo runningWork = null;
            for (int i = 0, size = workInfos.size(); i < size; i++) {
                WorkInfo workInfo = workInfos.get(i);
                // Only the first RUNNING entry counts. If none is running, for example all are
                // enqueued or finished, the update is ignored.
                if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    runningWork = workInfo;
                    break;
                }
            }
            if (runningWork == null) {
                return;
            }
            final Data output = runningWork.getProgress();
            int progress = output.getInt("key-download-progress", 0);
            String groupName = output.getString("key-download-group-name");
            // Find the item that belongs to the running download
            int position = -1;
            if (fragment.items != null && fragment.items.size() > 0 && !TextUtils.isEmpty(groupName)) {
                for (int i = 0; i < fragment.items.size(); i++) {
                    BackgroundStickerState item = fragment.items.get(i);
                    // Matching is by category, so when several items share one category only the
                    // first of them receives the progress.
                    if (groupName.equals(item.category)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1 && fragment.adapter != null) {
                BackgroundStickerState item = fragment.items.get(position);
                item.progress = progress;
                fragment.adapter.updateProgress(item, position);
            }
        }

    }
}
