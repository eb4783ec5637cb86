/*
 * Shows the magic brush tools as icons a fifth of the screen wide. A small badge marks text or
 * color tools, and the selected tool is highlighted. Outside the default background mode,
 * unselected tools get a white background shape and the first three icons are tinted with
 * colorFilterColor. A tap changes the selection and then configures the BrushFragment held as
 * listener: which seek bar shows, the brush scale, the tool and whether the color list is visible.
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
import app.brush.MagicItem;
import editor.EditorCallback;

import java.util.List;

/**
 * 魔法笔刷适配器
 */

public class MagicBrushAdapter extends RecyclerView.Adapter{

    public LayoutInflater inflater;

    public int selectedPosition = 0;

    public int previousSelected;

    public boolean enabled = true;

    /**
     * Computed once from the screen width, e.g. 216 pixels on a 1080-pixel-wide screen, and
     * applied in the holder constructor rather than on each bind.
     */
    public int itemWidth;

    public MagicBrushListener listener;

    public List<MagicItem> items;

    /**
     * Chooses the unselected background shape and whether icons are tinted; it should be set
     * before rows are bound.
     */
    public EditorCallback.BackgroundMode mode = EditorCallback.BackgroundMode.DEFAULT;

    /**
     * Tint for the first three icons in non-default mode; later icons have their filter cleared.
     */
    public int colorFilterColor;

    public MagicBrushAdapter(Context context, List<MagicItem> items) {
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemWidth = metrics.widthPixels / 5;

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MagicBrushViewHolder magicHolder = (MagicBrushViewHolder) holder;
        if (position != RecyclerView.NO_POSITION) {
            MagicItem magicItem = items.get(position);
            magicHolder.magicImage.setImageResource(magicItem.iconRes);

            if (position == selectedPosition) {
                magicHolder.magicImage.setBackgroundResource(R.drawable.editor_brush_select_shape);
            } else {
                if (mode != EditorCallback.BackgroundMode.DEFAULT) {
                    magicHolder.magicImage.setBackgroundResource(R.drawable.editor_brush_defalut_white_shape);
                } else {
                    magicHolder.magicImage.setBackgroundResource(R.drawable.editor_brush_defalut_shape);
                }
            }
            // Badge by type: 0 hides it, 1 shows the text badge and 2 the color badge. Any other
            // type leaves the badge as the reused view last had it.
            if (items.get(position).type == 0) {
                magicHolder.colorImage.setVisibility(View.GONE);
            }
            else if (items.get(position).type == 1)
            {
                magicHolder.colorImage.setVisibility(View.VISIBLE);
                magicHolder.colorImage.setImageResource(R.mipmap.ic_magic_text);
            }
            else if (items.get(position).type == 2) {
                magicHolder.colorImage.setVisibility(View.VISIBLE);
                magicHolder.colorImage.setImageResource(R.mipmap.ic_magic_color);
            }
            if (mode != EditorCallback.BackgroundMode.DEFAULT) {
                // Positions 0 to 2 are tinted; from position 3 on, icons keep their own colors.
                if (position < 3) {
                    magicHolder.magicImage.setColorFilter(colorFilterColor);
                } else {
                    magicHolder.magicImage.clearColorFilter();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_brush_magic_item, parent, false);
        MagicBrushViewHolder holder = new MagicBrushViewHolder(view);
        return holder;
    }

    public class MagicBrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView magicImage;
        public ImageView colorImage;

        public MagicBrushViewHolder(View itemView) {
            super(itemView);
            magicImage = itemView.findViewById(R.id.editor_adapter_brush_magic_img);
            colorImage = itemView.findViewById(R.id.editor_adapter_magic_color);
            itemView.setOnClickListener(this);
            // The width set here lasts for the holder's life, since binding does not change it.
            ViewGroup.LayoutParams params = magicImage.getLayoutParams();
            params.width = itemWidth;
            magicImage.setLayoutParams(params);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored when the adapter is disabled, when the row has no adapter position,
            // or when it is already selected.
            if (position != RecyclerView.NO_POSITION && enabled) {
                previousSelected = selectedPosition;
                if (previousSelected != position) {
                    selectedPosition = position;
                    notifyItemChanged(position);
                    notifyItemChanged(previousSelected);
                    if(listener != null) {
                        BrushFragment fragment = (BrushFragment) listener;
                        // The tapped position doubles as the fragment's sizeMode: 0 shows the text
                        // size bar, and any other value the general size bar.
                        fragment.sizeMode = position;
                        List<MagicItem> magicItems = fragment.brushItems;
                        // All fragment updates are skipped when its brushItems is null or empty,
                        // though the selection has already moved.
                        if(null != magicItems && magicItems.size() > 0) {
                            if(fragment.sizeMode == 0) {
                                fragment.textSizeSeekBar.setVisibility(View.VISIBLE);
                                fragment.sizeSeekBar.setVisibility(View.GONE);
                            } else {
                                fragment.textSizeSeekBar.setVisibility(View.GONE);
                                fragment.sizeSeekBar.setVisibility(View.VISIBLE);
                            }
                            // Brush scale gets true only for position 0. The type of the
                            // fragment's item at the same position decides whether the color list
                            // shows, so brushItems must line up with items.
                            fragment.applyBrushScale(position == 0);
                            fragment.applyTool(position);
                            fragment.setColorRecyclerVisible(magicItems.get(position).type);
                            fragment.eraserButton.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Declares no methods; it only types the object that the click handler casts to BrushFragment.
     */
    public interface MagicBrushListener {
    }

}
