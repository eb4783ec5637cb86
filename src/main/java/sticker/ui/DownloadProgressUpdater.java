/*
 * Runnable posted onto the progress view that shows a download percentage and stores it as
 * lastProgress; DownloadStateObserver compares new values against lastProgress and posts only
 * higher ones.
 */
package sticker.ui;

public class DownloadProgressUpdater implements Runnable {
    public final StickerGroupDetailFragment.DownloadStateObserver owner;
    public final int progress;

    public DownloadProgressUpdater(StickerGroupDetailFragment.DownloadStateObserver owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.detailFragment.progressView.setProgress(progress);
        owner.detailFragment.progressView.setText(progress+"%");
        owner.detailFragment.lastProgress = progress;
    }
}
