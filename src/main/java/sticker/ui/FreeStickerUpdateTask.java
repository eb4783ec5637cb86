/*
 * Runnable that writes a free sticker through the fragment's DAO on whatever thread runs it, doing
 * nothing while that DAO is null.
 */
package sticker.ui;

import lantelix.FreeStickerState;

public class FreeStickerUpdateTask implements Runnable {
    public final FreeStickerFragment fragment;
    public final FreeStickerState sticker;

    public FreeStickerUpdateTask(FreeStickerFragment fragment, FreeStickerState sticker) {
        this.fragment = fragment;
        this.sticker = sticker;
    }

    @Override
    public void run() {
        FreeStickerFragment fragment = this.fragment;
        // The null check drops the write silently if the DAO has not been obtained yet.
        if (fragment.stickerDatabase != null) {
            fragment.stickerDatabase.updateFreeSticker(sticker);
        }
    }
}
