/*
 * Shows the layers of a LayerStack as a list of names and keeps the list in step with the stack.
 * The constructor registers the adapter in the stack's listeners, and each onMoved, onInserted,
 * onChanged and onRemoved callback becomes the matching RecyclerView notify call. Rows are bound
 * from layers.layers by position, and tapping a row's text asks the stack to refresh to that row's
 * index.
 */
package com.fenvaro.lib.photos.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.EditLayer;
import app.filter.LayerStack;

public class LayerHistoryAdapter extends RecyclerView.Adapter implements LayerStack.LayerListener {
    private final LayoutInflater inflater;
    private final LayerStack layers;

    public LayerHistoryAdapter(Context context, LayerStack layerStack) {
        this.inflater = LayoutInflater.from(context);
        context.getResources();
        this.layers = layerStack;
        // From here on, stack changes reach the list only through the listener callbacks below, so
        // a change that skips the stack's listeners leaves the list out of step.
        layerStack.listeners.add(this);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onInserted(int index) {
        // Insertions are reported one row at a time, so a stack that adds several layers must call
        // onInserted once per layer.
        notifyItemRangeInserted(index, 1);
    }

    @Override
    public int getItemCount() {
        // The count comes from layers.size() while binding reads layers.layers.get(position), so
        // both must describe the same list or binding runs past its end.
        return layers.size();
    }

    @Override
    public void onChanged(int index, int count) {
        notifyItemRangeChanged(index, count);
    }

    @Override
    public void onRemoved(int index, int count) {
        notifyItemRangeRemoved(index, count);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder history = (HistoryViewHolder) holder;
        EditLayer layer = layers.layers.get(position);
        history.text.setText(layer.getName());
        // State 8 marks a row selected and unchecked. State 4 checks it and clears the selection.
        // State 0 clears both. Any other value leaves the recycled view's previous
        // flags in place.
        switch (layer.getState()) {
            case 8:
                history.text.setChecked(false);
                history.text.setSelected(true);
                break;
            case 4:
                history.text.setChecked(true);
                history.text.setSelected(false);
                break;
            case 0:
                history.text.setSelected(false);
                history.text.setChecked(false);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.editor_layer_history_item, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * Non-static so the click handler can reach the adapter's layers.
     */
    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatCheckedTextView text;
        public ImageButton deleteButton;

        public HistoryViewHolder(View v) {
            super(v);

            text = v.findViewById(R.id.editor_layerHistoryItemText);
            deleteButton = v.findViewById(R.id.editor_layerHistoryItemDelete);
            // Only the text gets this listener; the delete button has no click handling here.
            text.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int index = getAdapterPosition();
            // NO_POSITION appears while the row is being removed or is waiting for layout, and
            // taps in that window are ignored.
            if (index != RecyclerView.NO_POSITION && view.getId() == R.id.editor_layerHistoryItemText) {
                layers.refreshLayers(index);
            }
        }
    }

}
