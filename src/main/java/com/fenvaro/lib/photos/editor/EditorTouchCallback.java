/*
 * Lets the layer history list be reordered by vertical drags and swiped sideways, and passes each
 * drag step to the activity's editLayerStack.moveLayer. When a drag or swipe ends, the stack is
 * refreshed at its lastIndex. A swipe on a history row only toggles that row's delete button and
 * does not remove the row.
 */
package com.fenvaro.lib.photos.editor;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class EditorTouchCallback extends ItemTouchHelper.Callback {
    private final PhotoEditorActivity activity;

    public EditorTouchCallback(PhotoEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE, so a swiped row is never drawn shifted. Drag
        // drawing still goes through the default.
        if (actionState != 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int start = viewHolder.getAdapterPosition(), end = target.getAdapterPosition();
        // The boolean goes back to ItemTouchHelper; when moveLayer returns false, the dragged row
        // is not treated as moved.
        return activity.editLayerStack.moveLayer(start, end);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical flags allow dragging to reorder, and start/end flags allow sideways swipes that
        // reach onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END | ItemTouchHelper.START);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // Idle means the drag or swipe has just finished, so the stack is refreshed once at
            // the end rather than on every move step.
            activity.editLayerStack.refreshLayers(activity.editLayerStack.lastIndex);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof LayerHistoryAdapter.HistoryViewHolder) {
            LayerHistoryAdapter.HistoryViewHolder holder = (LayerHistoryAdapter.HistoryViewHolder) viewHolder;
            if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                holder.deleteButton.setVisibility(View.GONE);
                return;
            }
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }
}
