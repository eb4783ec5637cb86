/*
 * Fills a RecyclerView with cells built from a fixed table of string and drawable resource IDs,
 * and reports taps by position. onCreateViewHolder inflates the data-bound feature_item layout,
 * onBindViewHolder copies one table row into it, and getItemCount ties the cell count to the
 * table's length, so adding a row to items adds a cell.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.cameraapp.R;

import bindings.FeatureItemBinding;

/** The camera features of the home screen: filters, beauty, stickers. A tap goes to the listener with the item's position. */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.Holder> {
    public interface OnItemClickListener {
        void onFeatureItemClick(int position);
    }

    /** Title and icon of each item, in grid order. */
    public static final int[][] items = {
            {R.string.start_feature_filter, R.drawable.start_ic_filter},
            {R.string.start_feature_beauty, R.drawable.start_ic_beauty},
            {R.string.start_feature_sticker, R.drawable.start_ic_sticker},
    };

    public final OnItemClickListener listener;

    public FeatureAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeatureItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.feature_item, parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Column 0 is the title string and column 1 the icon; position 2, for example, shows
        // start_feature_sticker with start_ic_sticker.
        holder.binding.title.setText(items[position][0]);
        holder.binding.icon.setImageResource(items[position][1]);
        // The position is read when the tap happens, not captured at bind time, so a holder that
        // has moved reports its current position.
        holder.itemView.setOnClickListener(v -> listener.onFeatureItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final FeatureItemBinding binding;

        public Holder(FeatureItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
