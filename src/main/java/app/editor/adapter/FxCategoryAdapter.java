/*
 * Shows filter categories as tiles a fifth of the screen wide, each with an icon, title and color,
 * and outlines the selected tile. A tap on tile 0 clears the applied filter. A tap on any other
 * tile opens the detail panel of the FilterFragment held as listener, fills its item adapter with
 * that category's filters, restores or clears the selected filter, and sets the title and starting
 * intensity. The fragment's fields and views are changed directly, so it must be a FilterFragment
 * whose views and item adapter already exist.
 */
package app.editor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import app.editor.ui.FilterFragment;
import app.editor.model.FxGroup;
import app.editor.model.FxItem;
import editor.ImageFilterSource;
import image.pool.BitmapHolder;

import java.util.List;

/**
 * 特效分类适配器
 */

public class FxCategoryAdapter extends RecyclerView.Adapter{

    public LayoutInflater inflater;

    /**
     * Starts at 0, the tile that clears the filter.
     */
    public int selectedPosition = 0;

    public int previousSelected;

    public FxListener listener;

    public List<FxGroup> items;

    public int itemWidth;

    public Context context;

    public FxCategoryAdapter(Context context, List<FxGroup> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // On a 1080-pixel-wide screen each icon is 216 pixels wide.
        itemWidth = metrics.widthPixels / 5;

        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FxCategoryViewHolder fxHolder = (FxCategoryViewHolder) holder;
        if (position != RecyclerView.NO_POSITION) {
            ViewGroup.LayoutParams params = fxHolder.iconView.getLayoutParams();
            params.width = itemWidth;
            fxHolder.iconView.setLayoutParams(params);

            fxHolder.iconView.setImageResource(this.items.get(position).iconRes);
            fxHolder.nameView.setText(this.items.get(position).titleRes);
            // color holds a color resource id, resolved on every bind.
            fxHolder.backgroundView.setBackgroundColor(context.getResources().getColor(this.items.get(position).color));

            if (position == selectedPosition) {
                fxHolder.itemLayout.setBackgroundResource(R.drawable.editor_border_select);
            } else {
                fxHolder.itemLayout.setBackgroundResource(R.drawable.editor_border_unselect);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_category_fx, parent, false);
        FxCategoryViewHolder holder = new FxCategoryViewHolder(view);
        return holder;
    }


    public class FxCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView nameView;
        public View backgroundView;
        public RelativeLayout itemLayout;

        public FxCategoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_fx_icon);
            nameView = itemView.findViewById(R.id.tv_fx_name);
            backgroundView = itemView.findViewById(R.id.tv_bg);
            itemLayout = itemView.findViewById(R.id.rl_fx);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Only the selection redraw depends on the tile changing; the listener work below also
            // runs when the selected tile is tapped again.
            if (position != RecyclerView.NO_POSITION) {
                previousSelected = selectedPosition;
                if (previousSelected != position) {
                    selectedPosition = position;
                    notifyItemChanged(position);
                    notifyItemChanged(previousSelected);
                }
                if (listener != null) {
                    FilterFragment fragment = (FilterFragment) listener;
                    // Tile 0 restores the preview templates from the crop parameters. When an
                    // editor listener exists, it also drops the selected filter, sets intensity
                    // back to 1, updates the seek bar state, reports progress 100 and clears the
                    // highlighted filter.
                    if(position == 0) {
                        ImageFilterSource source = fragment.editorCallback.getCropParams();
                        if(source != null) {
                            List<BitmapHolder> bitmapHolders = source.getPreviewItems();
                            fragment.editorCallback.setTemplates(bitmapHolders);
                        }

                        if(fragment.editorListener != null) {
                            fragment.selectedIndex = -1;
                            fragment.ready = true;
                            fragment.selectedFilter = null;
                            fragment.intensity =  1F;
                            fragment.editorListener.onSeekBarStateChanged(false, false, fragment.dirty);
                            fragment.editorListener.onProgressChanged(true, 100);
                            fragment.itemAdapter.setSelectedPosition(-1);
                        }
                    } else {
                        // Hides the category cover list, shows the detail layout scrolled to its
                        // top, and animates it in over 250 ms.
                        fragment.coverRecycler.setVisibility(View.INVISIBLE);
                        fragment.detailLayout.setVisibility(View.VISIBLE);
                        fragment.filterRecycler.scrollToPosition(0);
                        fragment.animateDetail(250, true, true);
                        List<FxGroup> categories = ((FilterFragment) listener).categories;
                        if (categories != null) {
                            FxGroup selectedCategory = categories.get(position);
                            List<FxItem> items = selectedCategory.items;
                            fragment.itemList = items;
                            // A null or empty item list leaves the item adapter showing its
                            // previous filters, even though itemList is replaced.
                            if (items != null && items.size() > 0) {
                                fragment.itemAdapter.fxList.clear();
                                fragment.itemAdapter.fxList.addAll(items);
                                fragment.itemAdapter.notifyDataSetChanged();
                            }
                        }
                        if (null != fragment.itemAdapter) {
                            // The highlighted filter is restored only when reopening the category
                            // that currentIndex names; any other category shows none.
                            if (position == fragment.currentIndex) {
                                fragment.itemAdapter.setSelectedPosition(fragment.selectedIndex);
                            } else {
                                fragment.itemAdapter.setSelectedPosition(-1);
                            }
                        }


                        // Remembers which category the detail panel shows.
                        fragment.savedPosition = position;

                        String typeName = ((FilterFragment) listener).requireContext().getString(categories.get(position).titleRes);
                        // A category whose title string is "BW" gets the black and white title
                        // resource instead.
                        if ("BW".equals(typeName)) {
                            fragment.titleText.setText(((FilterFragment) listener).requireContext().getString(R.string.editor_fx_black_white));
                        } else {
                            fragment.titleText.setText(typeName);
                        }
                        String originArtStr = ((FilterFragment) listener).requireContext().getString(R.string.filter_origin_art);
                        // The art category sets pendingRefresh and starts its filters at intensity
                        // 0.5; the flag lets the branch below tell when the user leaves it.
                        if (!TextUtils.isEmpty(originArtStr) && originArtStr.equals(typeName)) {
                            fragment.pendingRefresh = true;
                            fragment.intensity = 0.5F;
                        } else {
                            // Leaving the art category, whose filters start at half strength: the
                            // next one starts at full strength, with the bar at 100.
                            boolean leavingArt = fragment.pendingRefresh;
                            fragment.pendingRefresh = false;
                            if (leavingArt) {
                                fragment.intensity = 1F;
                                if (fragment.editorListener != null) {
                                    fragment.editorListener.onProgressChanged(true, 100);
                                }
                            }
                        }
                    }




                }
            }
        }
    }



    public interface FxListener {
        void onPosition(int currentposition);

        void chooseOpacity(float ratio);
    }


}
