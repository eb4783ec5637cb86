/*
 * Lists background images for the collage editor, outlining the selected one. Each thumbnail is
 * loaded from its path through the supplied Glide RequestBuilder. setItems replaces the whole list
 * and the starting selection. A tap moves the selection, updates the BackgroundFragment held as
 * listener and its photo groups, and asks backgroundProvider to load the tapped background, so
 * backgroundProvider must be assigned before such a tap.
 */
package app.editor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.BorderImageView;

import app.background.Background;
import app.background.BackgroundProvider;
import app.editor.ui.BackgroundFragment;
import app.brush.PhotoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景适配器
 */
public class CollageBackgroundAdapter extends RecyclerView.Adapter {

    /**
     * Adapter-owned list: setItems clears and refills it rather than keeping the caller's list.
     */
    public List<Background> items = new ArrayList<>();

    public int selectedPosition = 0;

    public int previousSelected = 0;

    public LayoutInflater inflater;

    public CollageListener listener;

    public BackgroundProvider backgroundProvider;

    public RequestBuilder requestManager;

    public CollageBackgroundAdapter(Context context, RequestBuilder requestManager) {
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
    }

    /**
     * Null or empty input is ignored, so the previous list and selection stay. initialIndex is
     * used as given and should fall within the new list.
     */
    public void setItems(List<Background> items, int initialIndex) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            previousSelected = selectedPosition;
            selectedPosition = initialIndex;
            notifyDataSetChanged();
        }

    }

    /**
     * Redraws the new row and the previously selected one without involving the listener.
     */
    public void setSelectedPosition(int position) {
        previousSelected = selectedPosition;
        selectedPosition = position;
        notifyItemRangeChanged(position, 1, null);
        notifyItemChanged(previousSelected);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollageBackgroundViewHolder backgroundHolder = (CollageBackgroundViewHolder) holder;
        Background background = items.get(position);
        // Rows whose background is null or has an empty path are neither loaded nor outlined here.
        if(background != null && !TextUtils.isEmpty(background.getPath())) {
            requestManager.load(background.getPath()).into(backgroundHolder.imageView);
            if (position == selectedPosition) {
                backgroundHolder.borderView.setShowBorder(true);
            } else {
                backgroundHolder.borderView.setShowBorder(false);
            }
            // Binding also records the current selection as previousSelected, so after any bind
            // the two are equal.
            previousSelected = selectedPosition;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_collage_background, parent, false);
        CollageBackgroundViewHolder holder = new CollageBackgroundViewHolder(view);
        return holder;
    }


    public class CollageBackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView imageView;
        public BorderImageView borderView;

        public CollageBackgroundViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.editor_adapter_collage_background);
            borderView = itemView.findViewById(R.id.editor_adapter_collage_background_border);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Taps act only when a listener is set, and it must be a BackgroundFragment. The tap
            // turns off color and custom-image mode and passes the fragment's selectPosition and
            // the tapped position to its host.
            if (null != listener) {
                setSelectedPosition(position);
                ((BackgroundFragment)listener).isShowColor = false;
                ((BackgroundFragment)listener).isCustomImage = false;
                ((BackgroundFragment)listener).pageSelectPosition = position;
                if(((BackgroundFragment)listener).host != null) {
                    ((BackgroundFragment)listener).host.setImageSize(((BackgroundFragment)listener).selectPosition, position);
                }
                // Groups whose label equals the fragment's groupKey take the tapped index. Every
                // other group gets -1, so only the current group shows a picked background.
                for(PhotoGroup item: ((BackgroundFragment)listener).groups) {
                    if(item.label.equals(((BackgroundFragment)listener).groupKey)) {
                        item.index = position;
                    } else {
                        item.index = -1;
                    }
                }
                Background background = items.get(position);
                backgroundProvider.loadBackgrounds(background);
            }
        }
    }

    /**
     * Declares no methods; it only types the object that the click handler casts to
     * BackgroundFragment.
     */
    public interface CollageListener {

    }

}
