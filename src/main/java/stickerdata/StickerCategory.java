package stickerdata;

import java.util.ArrayList;
import java.util.List;

/** One page of the sticker panel. */
public class StickerCategory {
    public final List<StickerItem> items;

    public StickerCategory(List<? extends StickerItem> items) {
        this.items = new ArrayList<>(items);
    }
}
