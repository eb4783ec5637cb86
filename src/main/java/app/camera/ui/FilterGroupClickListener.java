/*
 * Handles a tap on a group button. It reports the group and its current adapter position to the
 * adapter's listener and moves selectedIndex there. It then requests payload-1 rebinds of the old
 * and new positions, so only their selected state is redrawn.
 */
package app.camera.ui;

import android.view.View;

import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;

public class FilterGroupClickListener implements android.view.View.OnClickListener {
    public final FilterGroupAdapter.FilterGroupViewHolder holder;
    public final FilterGroup group;

    public FilterGroupClickListener(FilterGroupAdapter.FilterGroupViewHolder holder, FilterGroup group) {
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        int position = this.holder.getAdapterPosition();
        this.holder.adapter.listener.onGroupSelected(this.group, position);
        // The old index is saved before overwriting so both the previous and the new row are
        // notified; if they are equal, the same row is notified twice.
        int old = this.holder.adapter.selectedIndex;
        this.holder.adapter.selectedIndex = position;
        this.holder.adapter.notifyItemChanged(old, 1);
        this.holder.adapter.notifyItemChanged(this.holder.adapter.selectedIndex, 1);
    }
}
