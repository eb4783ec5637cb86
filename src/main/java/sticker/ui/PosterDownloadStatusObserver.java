/*
 * Follows one WorkInfo for the poster sticker at a fixed list index and turns its state into that
 * sticker's downloadState, type and progress, then redraws the row. The fragment's
 * downloadProgress field is used as scratch storage between reading the old progress and writing
 * the new one.
 */
package sticker.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

import lantelix.PosterStickerState;

/**
 * Updates the download state and progress of the sticker at a fixed position.
 */
public class PosterDownloadStatusObserver implements Observer<WorkInfo> {
    public final PosterStickerFragment fragment;
    public final int position;

    public PosterDownloadStatusObserver(PosterStickerFragment fragment, int position) {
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
        PosterStickerState sticker = fragment.stickers.get(position);
        // Starts from the sticker's current progress, so states that no branch handles, such as
        // ENQUEUED, write the same value back.
        fragment.downloadProgress = sticker.progress;
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            fragment.downloadProgress = 100;
            sticker.downloadState = 2;
        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
            fragment.downloadProgress = progress.getInt("key-download-progress", 0);
            sticker.downloadState = 1;
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            // A failure resets the sticker fully: type 1, progress 0 and state 0, so the row shows
            // 0 after the copy below.
            sticker.type = 1;
            sticker.progress = 0;
            sticker.downloadState = 0;
            fragment.downloadProgress = 0;
            Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
        }

        // Copies the chosen value into the sticker before redrawing. For example, after success
        // the row shows 100.
        sticker.progress = fragment.downloadProgress;
        fragment.adapter.updateItemProgress(sticker, position);
    }
}
