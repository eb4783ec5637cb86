/*
 * Follows one WorkInfo for the free sticker at a fixed list index and turns its state into that
 * sticker's downloadState and progress, then redraws the row. The fragment's downloadProgress
 * field is used as scratch storage between reading the old progress and writing the new one.
 */
package sticker.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import lantelix.FreeStickerState;

/**
 * Updates the download state and progress of the sticker at a fixed position.
 */
public class FreeDownloadStatusObserver implements Observer<WorkInfo> {
    public final FreeStickerFragment fragment;
    public final int position;

    public FreeDownloadStatusObserver(FreeStickerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        Data progress = workInfo.getProgress();
        if (progress == null) return;
        // The index was fixed at construction, so if the list has shrunk since then, the index may
        // be out of range and the update is dropped.
        if (fragment.stickers == null || position >= fragment.stickers.size())
            return;
        FreeStickerState sticker = fragment.stickers.get(position);
        // Starts from the sticker's current progress, so states other than SUCCEEDED and RUNNING
        // (for example ENQUEUED or FAILED) write the same value back.
        fragment.downloadProgress = sticker.progress;
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            fragment.downloadProgress = 100;
            // Download states: 2 after success, 1 while running. A failure shows a toast and
            // resets the state to 0.
            sticker.downloadState = 2;
        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
            fragment.downloadProgress = progress.getInt("key-download-progress", 0);
            sticker.downloadState = 1;
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            sticker.downloadState = 0;
        }

        // Copies the chosen value into the sticker before redrawing. For example, after success
        // the row shows 100 whatever the last reported progress was.
        sticker.progress = fragment.downloadProgress;
        fragment.adapter.updateItemProgress(sticker, position);
    }
}
