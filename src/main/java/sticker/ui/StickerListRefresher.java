/*
 * Runnable posted on the sticker grid that sizes each cell from the grid's measured width, gives
 * the fragment's adapter the new sticker list and makes it redraw.
 */
package sticker.ui;

import java.util.List;

public class StickerListRefresher implements Runnable {
    public final StickerGroupDetailFragment.StickerListObserver owner;
    public final List items;

    public StickerListRefresher(StickerGroupDetailFragment.StickerListObserver owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        int width = owner.recyclerView.getWidth();
        // Integer division to match the three-column grid; a 1080-pixel-wide grid gives 360-pixel
        // cells.
        owner.detailFragment.adapter.itemSize = width / 3;
        owner.detailFragment.adapter.items = items;
        // notifies the adapter's observers that the data set changed
        owner.detailFragment.adapter.notifyDataSetChanged();
    }
}
