/*
 * Lists dual-exposure presets as rounded thumbnails with titles and highlights the selected one.
 * Each row shows the item's result bitmap when it has one and its source bitmap otherwise, cropped
 * and rounded by the shared request options. The theme mode and the clickable flag together decide
 * whether the cover overlay shows and which colour the title gets. A click casts the listener to
 * DualExposureFragment and records the chosen item there. It then pushes the item to the editor
 * callback, moves the highlight on the fragment's adapter, and enables or hides the adjustment
 * controls.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import editor.EditorCallback;
import app.editor.ui.DualExposureFragment;
import app.editor.dualexposure.DualExposureItem;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class DualExposureAdapter extends RecyclerView.Adapter {

    public Listener listener;
    public int selectedPosition;
    public List<DualExposureItem> items;
    public Context context;
    public LayoutInflater inflater;
    public RequestOptions requestOptions;
    public int radius;
    public Paint paint;
    /**
     * Any mode other than DEFAULT gives themed title colours and shows the cover overlay when each
     * holder is created.
     */
    public EditorCallback.BackgroundMode themeMode = EditorCallback.BackgroundMode.DEFAULT;
    public int defaultTextColor = Color.BLACK;
    /**
     * While false, clicks are ignored and bind does not hide the cover overlay.
     */
    public boolean clickable = true;

    public DualExposureAdapter(Context context, List<DualExposureItem> items, int selectedPosition) {
        this.selectedPosition = 0;
        this.items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWWinmanager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWWinmanager.getDefaultDisplay().getMetrics(dm);
        // The caller's list is copied into the adapter's own list, and a null list leaves it
        // empty.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        // Center-crop runs before rounding, so the corners are cut from the already cropped image.
        radius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));

        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setAlpha(230);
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
        try {
            ExposureViewHolder exposureHolder = (ExposureViewHolder) holder;
            // Themed, clickable rows hide the cover and use defaultTextColor; the selection branch
            // below can still override the title colour.
            if (themeMode != EditorCallback.BackgroundMode.DEFAULT && clickable) {
                exposureHolder.cover.setVisibility(View.GONE);
                exposureHolder.title.setTextColor(defaultTextColor);
            }
            if (position != -1) {
                exposureHolder.title.setText(items.get(position).name);
                // The thumbnail is requested as a square as wide as the image view currently is.
                int width = exposureHolder.image.getWidth();
                Bitmap bitmap = items.get(position).source;
                // Items without a source bitmap only get their title, even when they carry a
                // result bitmap.
                if (bitmap != null) {
                    if (items.get(position).result != null) {
                        bitmap = items.get(position).result;
                    }

                    Glide.with(context).load(bitmap).apply(requestOptions)
                            .override(width, width).into(exposureHolder.image);
                    // The selected row gets the border drawable and the theme colour for its
                    // title. Other rows lose the border and use defaultTextColor under a theme, or
                    // white under DEFAULT.
                    if (position == selectedPosition) {
                        exposureHolder.border.setBackgroundResource(R.drawable.editor_dual_exposure_shape);
                        exposureHolder.title.setTextColor(context.getResources().getColor(R.color.editor_theme_color));
                    } else {
                        exposureHolder.border.setBackground(null);
                        if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
                            exposureHolder.title.setTextColor(defaultTextColor);
                        } else {
                            exposureHolder.title.setTextColor(context.getResources().getColor(R.color.editor_white));
                        }
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            System.gc();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_dual_exposure, parent, false);
        return new ExposureViewHolder(view);
    }

    public interface Listener {

    }

    public class ExposureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image, border;
        public AppCompatTextView title;
        public View cover;

        public ExposureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.editor_dual_img);
            border = itemView.findViewById(R.id.editor_dual_border);
            title = itemView.findViewById(R.id.editor_dual_exposure_title);
            cover = itemView.findViewById(R.id.editor_bg_cover);
            itemView.setOnClickListener(this);
            // Themed holders start with a dark title and a visible cover; bind hides the cover
            // again only while clickable is true.
            if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
                title.setTextColor(context.getResources().getColor(R.color.editor_black_ten));
                cover.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks are also ignored while clickable is false.
            if (position != RecyclerView.NO_POSITION && clickable) {
                if (listener != null) {
                    DualExposureFragment fragment = (DualExposureFragment) listener;
                    List<DualExposureItem> exposureItems = fragment.items;
                    if (exposureItems != null && exposureItems.size() > 0) {
                        fragment.indexSelect = position;
                        DualExposureItem selectedItem = fragment.currentItem = fragment.items.get(position);
                        // Position 0 first sets the tab state from the fragment's strength and
                        // then sends the item. Other positions only send the item. Both paths need
                        // a non-null editorCallback.
                        if (position == 0) {
                            if (fragment.editorCallback != null) {
                                fragment.editorCallback
                                        .setTabState(fragment.strength);
                                fragment.editorCallback
                                        .updateItem(fragment.currentItem, fragment.filterParams);
                            }
                        } else if (fragment.editorCallback != null) {
                            fragment.editorCallback
                                    .updateItem(selectedItem, fragment.filterParams);
                        }
                        DualExposureAdapter exposureAdapter = fragment.adapter;
                        // Selection is read and written on the fragment's adapter, which then
                        // rebinds the old and new rows. For example, moving from 2 to 5 rebinds
                        // rows 2 and 5.
                        int previousPosition = exposureAdapter.selectedPosition;
                        exposureAdapter.selectedPosition = position;
                        exposureAdapter.notifyItemChanged(previousPosition);
                        exposureAdapter.notifyItemChanged(exposureAdapter.selectedPosition);
                        // The last item turns the adjustment controls off
                        if (position == fragment.items.size() - 1) {
                            fragment.adjustTab.setEnabled(false);
                            fragment.adjustLayout.setVisibility(View.GONE);
                        } else {
                            fragment.adjustLayout.setVisibility(View.VISIBLE);
                            fragment.adjustTab.setEnabled(true);
                        }
                    }
                }
            }
        }
    }
}
