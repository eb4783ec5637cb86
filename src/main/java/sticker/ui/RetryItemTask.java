/*
 * Writes a reset splicing item back through the fragment's DAO. SplicingShopFragment runs it on
 * its own thread, and the DAO must be a StickerDaoImpl or the cast throws.
 */
package sticker.ui;

import app.sticker.dao.StickerDaoImpl;
import lantelix.BackgroundStickerState;

public class RetryItemTask implements Runnable {
    public final SplicingShopFragment fragment;
    public final BackgroundStickerState item;

    public RetryItemTask(SplicingShopFragment fragment, BackgroundStickerState item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        if (fragment.downloadDao != null) {
            ((StickerDaoImpl) fragment.downloadDao).updateSplicingSticker(this.item);
        }
    }
}
