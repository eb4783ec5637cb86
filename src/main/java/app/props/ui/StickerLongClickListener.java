/*
 * Long-press handler that moves a page's selection to this cell, redrawing the previous cell and
 * the new one.
 */
package app.props.ui;

import android.view.View;

public class StickerLongClickListener implements View.OnLongClickListener {
    public final StickerPage.PageDataSource adapter;
    public final int position;

    public StickerLongClickListener(StickerPage.PageDataSource adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        StickerPage page = adapter.owner;

        // cancel the last selected group
        page.refreshItem(page.selectedPosition);

        // select current
        page.selectedPosition = position;
        page.refreshItem(page.selectedPosition);

        // Returning true consumes the long press, so the cell's click listener doesn't also fire.
        return true;
    }
}
