package stickerdata;

import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;

/** A sticker page entry for one sticker package. */
public class StickerGroupItem extends StickerItem {
    public final StickerGroup group;

    public StickerGroupItem(StickerGroup group) {
        this.group = group;
    }
}
