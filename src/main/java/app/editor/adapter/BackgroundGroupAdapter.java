/*
 * Shows background groups as a row of thumbnails and marks the selected one with a border. Each
 * row's image is loaded from the group's file URL through the supplied request builder. Selection
 * lives in selectedPosition, which setSelectedPosition and bind share. A click does not go through
 * a Callback method. Instead it casts the listener to BackgroundFragment, writes the fragment's
 * selection fields, moves the border on the fragment's tab adapter and resizes the host image. It
 * then fills the fragment's pattern adapter with the photo group whose label matches the clicked
 * group's name.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import java.util.ArrayList;
import java.util.List;

import app.background.BackgroundGroup;
import app.editor.ui.BackgroundFragment;
import app.brush.PhotoGroup;

public class BackgroundGroupAdapter extends RecyclerView.Adapter {
    public RequestBuilder requestManager;
    public LayoutInflater inflater;
    public int previousPosition, selectedPosition;
    public List<BackgroundGroup> items;
    public Callback listener;

    public BackgroundGroupAdapter(Context context, RequestBuilder requestManager) {
        this.items = new ArrayList<>();
        this.selectedPosition = 0;
        this.previousPosition = 0;
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    /**
     * Redraws only the two affected rows: the newly selected row gains the border and the row
     * selected before loses it. Passing the current selection redraws that one row twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousPosition);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CollageViewHolder collageViewHolder = (CollageViewHolder) holder;
        BackgroundGroup backgroundGroup = items.get(position);
        // A row whose group or URL is null is left untouched, so a recycled holder keeps its
        // previous image and border state.
        if (backgroundGroup != null && backgroundGroup.getFileUrl() != null) {
            requestManager.load(backgroundGroup.getFileUrl()).into(collageViewHolder.image);
            if (position == selectedPosition) {
                collageViewHolder.border.setShowBorder(true);
            } else {
                collageViewHolder.border.setShowBorder(false);
            }
            previousPosition = selectedPosition;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_collage_background_head, parent, false);
        return new CollageViewHolder(view);
    }

    public class CollageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public BorderImageView border;

        public CollageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.editor_adapter_collage_background_head);
            border = itemView.findViewById(R.id.editor_adapter_collage_background_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // RecyclerView reports NO_POSITION while a row is being removed or the adapter is
            // mid-update, so such a click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                // Callback declares no methods, so the listener must really be a
                // BackgroundFragment or this cast throws ClassCastException.
                BackgroundFragment fragment = (BackgroundFragment) listener;
                fragment.isShowColor = false;
                fragment.isCustomImage = false;
                fragment.selectPosition = position;
                BackgroundGroupAdapter headAdapter = fragment.tabAdapter;
                if (headAdapter != null) {
                    headAdapter.setSelectedPosition(position);
                }
                fragment.resetPanels(false);
                if (fragment.host != null) {
                    fragment.host.setImageSize(fragment.selectPosition, fragment.pageSelectPosition);
                }
                List<BackgroundGroup> backgroundGroups = fragment.backgroundItems;
                if (backgroundGroups != null && backgroundGroups.size() > 0) {
                    // The clicked position indexes the fragment's backgroundItems, so that list
                    // must line up with this adapter's items. The loop below stops at the first
                    // group whose label equals groupKey. If no group matches, the pattern adapter
                    // keeps its previous contents.
                    fragment.groupKey = fragment.backgroundItems.get(position).name;
                    // Show the backgrounds of the group that matches the selected head
                    for (PhotoGroup photoGroup : fragment.groups) {
                        if (photoGroup.label.equals(fragment.groupKey)) {
                            fragment.patternAdapter.setItems(photoGroup.items, photoGroup.index);
                            return;
                        }
                    }
                }
            }
        }
    }

    public interface Callback {
    }
}
