package stickerdata;

import java.util.List;

/** A sticker page made of sticker packages. */
public class StickerGroupCategory extends StickerCategory {
    public StickerGroupCategory(List<StickerGroupItem> items) {
        super(items);
    }
}
