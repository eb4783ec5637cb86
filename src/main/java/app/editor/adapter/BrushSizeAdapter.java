/*
 * Shows the brush choices as a row of icons, each a sixth of the screen wide, switching between
 * two icon sets by mode and remembering a selection for each. Binding marks the row at
 * selectedPosition. Outside the default background mode, it tints the selected icon with the theme
 * color and the others with unselectedColor. A tap updates the selection and redraws the old and
 * new rows. It then writes the chosen shape straight into the BrushFragment held as listener and
 * reports the brush change through that fragment's tool listener.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import app.editor.ui.BrushFragment;
import app.editor.ui.BrushFragment.BrushOption;
import editor.EditorCallback;

import java.util.List;

/**
 * 画笔大小适配器
 */

public class BrushSizeAdapter extends RecyclerView.Adapter {


    /**
     * Row currently highlighted, in whichever icon set mode shows.
     */
    public int selectedPosition = 0;

    /**
     * Last selection made while mode is 0; secondSelectedIndex holds the selection for the other
     * mode and starts at 2.
     */
    public int selectedSizeIndex = 0;
    public int secondSelectedIndex = 2;

    public int previousSelected;

    public boolean enabled = true;

    /**
     * Tint for unselected icons, applied only when colorMode is not DEFAULT.
     */
    public int unselectedColor;

    public EditorCallback.BackgroundMode colorMode = EditorCallback.BackgroundMode.DEFAULT;

    public LayoutInflater inflater;

    public List<BrushOption> items;

    public BrushSizeListener listener;

    public int itemWidth;

    public Context context;

    public BrushSizeAdapter(Context context, List<BrushOption> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Fixed item width: on a 1080-pixel-wide screen each icon is 180 pixels wide, so six fit
        // across.
        itemWidth = metrics.widthPixels / 6;
        mode = 0;
        this.items = items;
    }

    /**
     * 0 shows each option's iconRes and any other value its sizeIconRes; it also decides which
     * remembered index a tap updates.
     */
    public int mode;

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrushSizeViewHolder brushHolder = (BrushSizeViewHolder) holder;
        if (position != RecyclerView.NO_POSITION) {
            ViewGroup.LayoutParams params = brushHolder.brushImage.getLayoutParams();
            params.width = itemWidth;
            brushHolder.brushImage.setLayoutParams(params);
            BrushOption option = this.items.get(position);


            if (mode == 0) {
                brushHolder.brushImage.setImageResource(option.iconRes);
            } else {
                brushHolder.brushImage.setImageResource(option.sizeIconRes);
            }


            if (position == selectedPosition) {
                brushHolder.brushImage.setSelected(true);
                if (colorMode != EditorCallback.BackgroundMode.DEFAULT) {
                    brushHolder.brushImage.setColorFilter(context.getResources().getColor(R.color.editor_theme_color));
                }
            } else {
                brushHolder.brushImage.setSelected(false);
                if (colorMode != EditorCallback.BackgroundMode.DEFAULT) {
                    brushHolder.brushImage.setColorFilter(unselectedColor);
                }
            }
        }
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_item, parent, false);
        BrushSizeViewHolder holder = new BrushSizeViewHolder(view);
        return holder;
    }


    public class BrushSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView brushImage;


        public BrushSizeViewHolder(View itemView) {
            super(itemView);
            brushImage = itemView.findViewById(R.id.editor_adapter_brush_img);
            itemView.setOnClickListener(this);
            // colorMode is read once, when the holder is created; binding applies the tint again
            // on each bind.
            if (colorMode != EditorCallback.BackgroundMode.DEFAULT) {
                brushImage.clearColorFilter();
            }
        }

        @Override
        public void onClick(View v) {
            // The listener must be a BrushFragment, since it is cast to one. The shape comes from
            // the fragment's own brushOptions at the tapped index, so that list must line up with
            // items.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && enabled) {
                previousSelected = selectedPosition;
                if (previousSelected != position) {
                    selectedPosition = position;
                    if (mode == 0) {
                        selectedSizeIndex = position;
                    } else {
                        secondSelectedIndex = position;
                    }
                    notifyItemChanged(position);
                    if (previousSelected >= 0) {
                        notifyItemChanged(previousSelected);
                    }
                    if (null != listener) {
                        BrushFragment fragment = (BrushFragment) listener;
                        fragment.defaultSizeProgress = position;
                        BrushOption option = ((BrushFragment) listener).brushOptions.get(position);
                        fragment.currentType = option.shapeIndex;
                        if (fragment.toolListener != null) {
                            fragment.toolListener.onBrushChanged(fragment.brushColor, fragment.currentType, fragment.brushSize);
                        }
                        // Draw mode follows the new shape and the eraser button is deselected, so
                        // a tap leaves the fragment drawing with the chosen brush.
                        fragment.drawMode = fragment.currentType;
                        fragment.eraserButton.setSelected(false);
                    }

                }
            }
        }
    }

    /**
     * Declares no methods; it only types the object that the click handler casts to BrushFragment.
     */
    public interface BrushSizeListener {

    }

}
