/*
 * Runnable that FreeStickerFragment starts on a new thread when a sticker's preview file is
 * missing. It writes that reset sticker through the fragment's DAO.
 */
package sticker.ui;

import lantelix.FreeStickerState;

/**
 * Writes a reset free sticker back to the database.
 */
public class FreeStickerSaveTask implements Runnable {
    public final FreeStickerFragment fragment;
    public final FreeStickerState sticker;

    public FreeStickerSaveTask(FreeStickerFragment fragment, FreeStickerState sticker) {
        this.fragment = fragment;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        FreeStickerFragment fragment = this.fragment;
        // Skips the write while the fragment has not obtained its DAO yet.
        if (fragment.stickerDatabase != null) {
            fragment.stickerDatabase.updateFreeSticker(sticker);
        }
    }
}
