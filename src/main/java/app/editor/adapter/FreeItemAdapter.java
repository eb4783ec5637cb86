/*
 * Shows the free-layout background choices with a border on the selected row. Row 0 is a fixed
 * colour entry and the remaining rows are sticker-state previews. Previews go through one prebuilt
 * Glide request that sizes, crops and rounds them and falls back to a placeholder.
 * setSelectedPosition, bind and the click handler share selectedPosition and previousPosition. A
 * click on a new row casts the listener to FreeBackgroundFragment and turns off the fragment's
 * blur controls. It then either switches the fragment to colour mode and reports a colour, or
 * reports the chosen image path and position to the editor listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import editor.EditorCallback;
import app.editor.ui.FreeBackgroundFragment;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import net.calnovan.NetworkUtils;
import lantelix.FreeStickerState;

public class FreeItemAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    /**
     * selectedPosition starts at 0, so the colour entry is highlighted until another row is
     * chosen.
     */
    public int previousPosition, selectedPosition = 0;
    public List<FreeStickerState> items = new ArrayList<>();
    public int radius;
    public RequestOptions requestOptions;
    public RequestBuilder requestManager;
    public Context context;
    public Callback listener;
    public boolean enabled = true;
    public int previewHeight = 0;
    public int previewWidth = 0;
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    public int textColor = Color.BLACK;

    /**
     * The caller's list is copied into the adapter's own list, and a null list leaves it empty.
     */
    public FreeItemAdapter(Context context, List<FreeStickerState> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        this.radius = context.getResources().getDimensionPixelOffset(R.dimen.editor_dual_exposure_radius);
        this.previewHeight = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_height);
        this.previewWidth = context.getResources().getDimensionPixelOffset(R.dimen.editor_free_preview_width);
        this.requestOptions = new RequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
        // The same icon shows while a preview loads and when it fails. Every preview is scaled to
        // the preview width and height dimension resources.
        int placeholderIcon = com.fenvaro.lib.photos.stickershop.R.mipmap.icon_photo6;
        this.requestManager = Glide.with(context).asDrawable()
                .placeholder(placeholderIcon).error(placeholderIcon).override(previewWidth, previewHeight)
                .apply(requestOptions);
    }

    /**
     * Both positions are set to the same value and every row is rebound, because the row that had
     * the border is not tracked here.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.previousPosition = selectedPosition;
        notifyDataSetChanged();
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
        FreeViewHolder freeViewHolder = (FreeViewHolder) holder;
        if (position != -1) {
            // Position 0 never reads items.get(0); it always shows the colour title and icon, so
            // item 0 is never displayed.
            if (position == 0) {
                freeViewHolder.titleView.setText(context.getResources().getString(R.string.draw_color));
                Glide.with(context).load(R.mipmap.sola_color_icon)
                        .apply(requestOptions).into(freeViewHolder.colorIconView);
                freeViewHolder.colorLayout.setVisibility(View.VISIBLE);
                freeViewHolder.iconView.setVisibility(View.GONE);
            } else {
                freeViewHolder.titleView.setText("");
                FreeStickerState freeStickerState = items.get(position);
                // Type 0 loads the local preview. Type 2 loads a remote file built from the file
                // name while the network is up, and the local preview otherwise. Other types start
                // no load.
                if (freeStickerState.type == 0) {
                    requestManager.load(freeStickerState.previewPath).into(freeViewHolder.iconView);
                } else if (freeStickerState.type == 2) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        String url = new StringBuilder().append("https://cdn.example/photolib/").append(freeStickerState.fileName).toString();
                        requestManager.load(url).into(freeViewHolder.iconView);
                    } else {
                        requestManager.load(freeStickerState.previewPath).into(freeViewHolder.iconView);
                    }
                }
                freeViewHolder.colorLayout.setVisibility(View.GONE);
                freeViewHolder.iconView.setVisibility(View.VISIBLE);
            }


            // The border follows selectedPosition, including when that is the colour entry.
            if (position == selectedPosition) {
                freeViewHolder.borderView.setVisibility(View.VISIBLE);
            } else {
                freeViewHolder.borderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_free_item, parent, false);
        return new FreeViewHolder(view);
    }

    public interface Callback {

    }

    public class FreeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView iconView;
        public AppCompatTextView titleView;
        public AppCompatImageView borderView, colorIconView;
        public LinearLayout colorLayout;

        public FreeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_free_icon);
            titleView = itemView.findViewById(R.id.tv_free_title);
            borderView = itemView.findViewById(R.id.editor_free_border);
            colorIconView = itemView.findViewById(R.id.iv_free_color_icon);
            colorLayout = itemView.findViewById(R.id.ll_free_color);
            itemView.setOnClickListener(this);

            if (theme != EditorCallback.BackgroundMode.DEFAULT) {
                titleView.setTextColor(textColor);
                colorLayout.setBackground(context.getResources().getDrawable(R.drawable.editor_free_bg_default_white_shape));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks do nothing while enabled is false, and tapping the row that is already
            // selected is ignored.
            if (position != -1 && enabled) {
                previousPosition = selectedPosition;
                if (previousPosition != position) {
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                    // A negative previous selection has no row to redraw.
                    if (previousPosition >= 0) {
                        notifyItemChanged(previousPosition);
                    }
                    if (listener != null) {
                        FreeBackgroundFragment fragment = (FreeBackgroundFragment) listener;
                        fragment.customImage = false;
                        fragment.selectedPosition = position;
                        fragment.blurLayout.setVisibility(View.GONE);
                        fragment.blurButton.setSelected(false);
                        fragment.tintIcon(fragment.blurButton, false);
                        List<FreeStickerState> freeItems = fragment.items;
                        // The position is checked against the fragment's own list, which can
                        // differ in length from this adapter's items.
                        if (freeItems != null && freeItems.size() > 0 && position < fragment.items.size()) {
                            if (position == 0) {
                                // The first item picks a plain color
                                fragment.showColor = true;
                                fragment.setColorListVisible(true);
                                int colorPosition = fragment.colorPosition;
                                // When colorPosition is 1, the colour adapter is left alone and
                                // the earlier selectedColorPosition is what gets reported.
                                if (colorPosition != 1) {
                                    BrushColorAdapter colorAdapter = fragment.colorAdapter;
                                    if (colorAdapter != null) {
                                        fragment.selectedColorPosition = colorAdapter.getSelectedColor(colorPosition);
                                        fragment.colorAdapter.setSelectedPosition(fragment.colorPosition);
                                    }
                                }
                                if (fragment.editorListener != null) {
                                    ((PhotoEditorActivity.FreeBackgroundListenerImpl) fragment.editorListener)
                                            .onColorSelected(fragment.selectedColorPosition, fragment.colorPosition);
                                }
                            } else {
                                fragment.showColor = false;
                                fragment.setColorListVisible(false);
                                if (fragment.editorListener != null) {
                                    // The preview path is stored on the fragment as selectedPath
                                    // and then reported along with the position.
                                    String imagePath = fragment.selectedPath = fragment.items.get(position).previewPath;
                                    ((PhotoEditorActivity.FreeBackgroundListenerImpl) fragment.editorListener)
                                            .onImageSelected(imagePath, position);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
