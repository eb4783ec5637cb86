/*
 * Writes one FreeStickerState through the download DAO of the owner's fragment, cast to
 * StickerDaoImpl to reach updateFreeSticker; when that DAO is null, running it does nothing.
 */
package app.editor.ui;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.StickerDaoImpl;
import lantelix.FreeStickerState;

public class ItemDispatchRunnable implements Runnable {
    public final FreeItemsObserver owner;
    public final FreeStickerState item;

    public ItemDispatchRunnable(FreeItemsObserver owner, FreeStickerState item) {
        this.owner = owner;
        this.item = item;
    }


    @Override
    public void run() {
        DownloadDao downloadDao = owner.fragment.downloadManager;
        if (downloadDao != null) {
            FreeStickerState freeStickerState = item;
            ((StickerDaoImpl)downloadDao).updateFreeSticker(freeStickerState);
        }
    }
}
