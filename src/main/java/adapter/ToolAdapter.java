/*
 * Fills a RecyclerView with five tool cells built from a fixed table of string and drawable
 * resource IDs, and reports taps by position. onCreateViewHolder inflates the data-bound
 * component_item layout, onBindViewHolder copies one table row into it, and getItemCount returns
 * the table's length, so cells and rows stay in step.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cameraapp.R;

import bindings.ComponentItemBinding;

/** The photo tools of the home screen: edit, collage, free collage, poster, splicing. A tap goes to the listener with the item's position. */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.Holder> {
    public interface OnItemClickListener {
        void onToolItemClick(int position);
    }

    /** Title and icon of each item, in grid order. */
    public static final int[][] items = {
            {R.string.start_tool_edit, R.drawable.start_ic_edit},
            {R.string.start_tool_collage, R.drawable.start_ic_collage},
            {R.string.start_tool_free, R.drawable.start_ic_free},
            {R.string.start_tool_poster, R.drawable.start_ic_poster},
            {R.string.start_tool_splicing, R.drawable.start_ic_splicing},
    };

    public final OnItemClickListener listener;

    public ToolAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ComponentItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.component_item, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Column 0 is the title and column 1 the icon; position 3, for example, shows
        // start_tool_poster with start_ic_poster.
        holder.binding.title.setText(items[position][0]);
        holder.binding.icon.setImageResource(items[position][1]);
        // getAdapterPosition is read at tap time, so the listener gets the holder's current
        // position rather than the one it was bound at.
        holder.itemView.setOnClickListener(v -> listener.onToolItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Five, one per row of items.
        return items.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ComponentItemBinding binding;

        public Holder(ComponentItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
