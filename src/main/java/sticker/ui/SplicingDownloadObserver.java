/*
 * Applies WorkManager updates for one entry of a SplicingShopFragment list to that entry's
 * download state and progress, then has the fragment's adapter redraw that position. SUCCEEDED
 * sets progress 100 and downloadState 2. RUNNING copies the reported percentage and sets state 1.
 * FAILED resets the entry to type 1, progress 0 and state 0 and shows a toast.
 */
package sticker.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import lantelix.BackgroundStickerState;

public class SplicingDownloadObserver implements Observer {

    public final SplicingShopFragment host;
    public final int position;

    public SplicingDownloadObserver(SplicingShopFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onChanged(Object o) {
        WorkInfo workInfo = (WorkInfo) o;
        Data progressInfo = workInfo.getProgress();
        // Updates are dropped if they arrive before the list exists or if the position lies
        // outside the current list.
        if (progressInfo != null && host.items != null && position < host.items.size()) {
            BackgroundStickerState item = host.items.get(position);
            WorkInfo.State state = workInfo.getState();
            // Starts from the entry's stored progress, so a state other than the three handled
            // ones redraws the entry unchanged.
            host.downloadCount = item.progress;
            if (state == WorkInfo.State.SUCCEEDED) {
                host.downloadCount = 100;
                item.downloadState = 2;
            } else if (state == WorkInfo.State.RUNNING) {
                host.downloadCount = progressInfo.getInt("key-download-progress", 0);
                item.downloadState = 1;
            } else if (state == WorkInfo.State.FAILED) {
                item.type = 1;
                item.progress = 0;
                item.downloadState = 0;
                host.downloadCount = 0;
                Toast.makeText(host.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
            item.progress = host.downloadCount;
            host.adapter.updateProgress(item, position);
        }
    }
}
