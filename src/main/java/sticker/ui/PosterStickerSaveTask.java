/*
 * Runnable that PosterStickerFragment starts on a new thread when a sticker's preview file is
 * missing. It writes that reset sticker through the fragment's DAO using updatePosterSticker.
 */
package sticker.ui;

import lantelix.PosterStickerState;

/**
 * Writes a reset poster sticker back to the database.
 */
public class PosterStickerSaveTask implements Runnable {
    public final PosterStickerFragment fragment;
    public final PosterStickerState sticker;

    public PosterStickerSaveTask(PosterStickerFragment fragment, PosterStickerState sticker) {
        this.fragment = fragment;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        PosterStickerFragment posterStickerFragment = this.fragment;
        // Skips the write while the fragment has not yet obtained its DAO in onViewCreated.
        if (posterStickerFragment.stickerDatabase != null) {
            posterStickerFragment.stickerDatabase.updatePosterSticker(sticker);
        }
    }
}
