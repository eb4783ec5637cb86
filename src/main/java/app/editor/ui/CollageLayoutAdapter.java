/*
 * Horizontal list of collage layout thumbnails, each one fifth of the screen width, backed by a
 * PageList of CollageTemplate that the caller assigns. Each adapter position is mapped through the
 * page list's getPageIndex before the item is looked up. A click records the item as selected,
 * sets the host activity's currentIndex and applies the template to its collage layer. It then
 * rebinds the old and the new selected items, so that only the new one shows as selected.
 */
package app.editor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import app.editor.utils.PageList;
import app.editor2.CollageTemplate;
import editor.PageSelectionListener;
import editor.layers.CollageLayer;

public class CollageLayoutAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    public RequestBuilder<Drawable> imageLoader;
    public PageSelectionListener pageListener;
    /**
     * Must be assigned before items are clicked; the item count is 0 while it is null.
     */
    public PageList<CollageTemplate> pageList;
    public int selectedPosition = 0;
    /**
     * Position last drawn as selected, kept so that a click can rebind it and clear its highlight.
     */
    public int lastSelectedPosition = 0;
    public int itemWidth;

    public CollageLayoutAdapter(Context context, RequestBuilder<Drawable> imageLoader) {
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // For example, on a display 1080 pixels wide each item is 216 pixels wide.
        itemWidth = metrics.widthPixels / 5;
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.editor_fragment_layout_page_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Fixing the width of each item lets five thumbnails fill the screen width.
        params.width = itemWidth;
        return new PageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageViewHolder viewHolder = (PageViewHolder) holder;
        int loopIndex = pageList.getPageIndex(position);
        CollageTemplate tabItem = pageList.get(loopIndex);
        Log.d("CollageLayoutAdapter", "onBindViewHolder");
        // Items without an asset path get no image, and the recycled view's previous image is
        // cleared.
        if (tabItem != null && tabItem.getAssetPath() != null) {
            imageLoader.load(tabItem.getAssetPath()).into(viewHolder.imageView);
            if (position == selectedPosition) {
                viewHolder.imageView.setSelected(true);
            } else {
                viewHolder.imageView.setSelected(false);
            }
            // Only binds of items that have an image update this value, so it holds the selected
            // position as of the latest such bind.
            lastSelectedPosition = selectedPosition;
        } else {
            Glide.with(viewHolder.imageView).clear(viewHolder.imageView);
            viewHolder.imageView.setSelected(position == selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return pageList != null ? pageList.size() : 0;
    }

    public class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.editor_layoutItem);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                selectedPosition = position;
                int loopIndex = pageList.getPageIndex(position);
                CollageTemplate tabItem = pageList.get(loopIndex);
                if (pageListener != null) {
                    // The listener must be a PhotoEditorActivity.PageListenerImpl, because its
                    // activity is read directly.
                    PhotoEditorActivity activity = ((PhotoEditorActivity.PageListenerImpl) pageListener).activity;
                    CollageLayer collageLayer = activity.collageController;
                    if (collageLayer != null) {
                        // The index and the template are applied only while the activity has a
                        // collage layer.
                        activity.currentIndex = position;
                        collageLayer.applyLayerState(tabItem);
                    }
                }
                // Rebinding the previous selection clears its highlight, and rebinding the new one
                // sets it.
                CollageLayoutAdapter.this.notifyItemChanged(lastSelectedPosition);
                CollageLayoutAdapter.this.notifyItemChanged(selectedPosition);
            }
        }
    }
}
