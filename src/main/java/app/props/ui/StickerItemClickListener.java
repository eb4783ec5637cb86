/*
 * Click handler for one sticker cell that passes its fixed adapter position to the owning
 * StickerPage's selectSticker.
 */
package app.props.ui;

import android.view.View;

public class StickerItemClickListener implements View.OnClickListener {
    public final StickerPage.PageDataSource adapter;
    public final int position;

    public StickerItemClickListener(StickerPage.PageDataSource adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.owner.selectSticker(position);
    }
}
