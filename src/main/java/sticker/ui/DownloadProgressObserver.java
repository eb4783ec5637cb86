/*
 * Drives StickerDetailFragment's progress view from the single WorkInfo of a download started by
 * startDownload. RUNNING copies the reported percentage into downloadProgress and the view.
 * SUCCEEDED fixes it at 100 and switches to the applied state. FAILED resets it to 0, brings back
 * the download button and shows a toast. ENQUEUED, BLOCKED and CANCELLED change nothing.
 */
package sticker.ui;

import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;

public class DownloadProgressObserver implements Observer<WorkInfo> {
    public final StickerDetailFragment fragment;

    public DownloadProgressObserver(StickerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        // Nothing happens while workInfo.getProgress() is null, whatever the state.
        if (workInfo.getProgress() != null) {
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                fragment.downloadProgress = 100;
                fragment.progressView.setProgress(fragment.downloadProgress);
                fragment.progressView.setText(fragment.downloadProgress + "%");
                // updateDownloadState(true) then replaces the "100%" text with the fragment's
                // applyText.
                StickerDetailFragment.updateDownloadState(fragment, true);
            } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                final Data output = workInfo.getProgress();
                // A progress Data without the key reads as 0, so the view drops to "0%" instead of
                // keeping its last value.
                int progress = output.getInt("key-download-progress", 0);
                fragment.downloadProgress = progress;
                fragment.progressView.setProgress(fragment.downloadProgress);
                fragment.progressView.setText(fragment.downloadProgress + "%");
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                fragment.downloadProgress = 0;
                fragment.progressView.setProgress(fragment.downloadProgress);
                fragment.progressView.setText(fragment.downloadProgress + "%");
                StickerDetailFragment.updateDownloadState(fragment, false);
                Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
