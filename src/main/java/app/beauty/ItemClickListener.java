/*
 * Handles a tap on a face-shaping cell. It moves the adapter's selection to the position it was
 * built with, saves that position under PLASTIC_POSITION, and repaints the old and new cells with
 * selection payload 1. When the adapter has a listener, it also drives the owning RecordView:
 * while the beauty panel is visible it shows or toggles the level seekbar, then it records the
 * index and rebinds the beauty arguments.
 */
package app.beauty;

import android.view.View;

import com.fenvaro.tucamera.views.record.RecordView;

public class ItemClickListener implements View.OnClickListener {

    public final BeautyAdapter adapter;
    public final int position;
    public final BeautyAdapter.BeautyViewHolder holder;


    public ItemClickListener(BeautyAdapter adapter, int position, BeautyAdapter.BeautyViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int oldSel = this.adapter.selectedIndex;
        this.adapter.selectedIndex = this.position;
        if (this.adapter.settings != null) {
            this.adapter.settings.setInt("PLASTIC_POSITION",
                    this.position);
        }
        // When the previous selection is -1, there is no old cell to repaint.
        if (oldSel != -1) {
            this.adapter.notifyItemChanged(oldSel, 1);
        }
        this.adapter.notifyItemChanged(this.adapter.selectedIndex, 1);
        if (this.adapter.listener != null) {
            RecordView.PlasticItemListener plasticListener =
                    (RecordView.PlasticItemListener) this.adapter.listener;
            RecordView recordView = plasticListener.owner;
            if (recordView.beautyPanel.getVisibility() == View.VISIBLE) {
                // This compares against selectedFilterIndex before that field is overwritten
                // below, so the order of these steps matters.
                if (this.position != recordView.selectedFilterIndex) {
                    recordView.beautyConfigSeekbar.setVisibility(View.VISIBLE);
                } else {
                    // Clicking the current item again toggles the level bar
                    int visibility = recordView.beautyConfigSeekbar.getVisibility() == View.VISIBLE
                            ? View.INVISIBLE : View.VISIBLE;
                    recordView.beautyConfigSeekbar.setVisibility(visibility);
                }
            }
            recordView.selectedFilterIndex = this.position;
            recordView.bindBeautyArg(this.position);
        }
    }
}
