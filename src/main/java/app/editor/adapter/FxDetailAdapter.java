/*
 * Lists fx entries with icon and name, painting the selected row's background and name in the
 * entry's color and showing its progress icon when the entry asks for it. A click on any row but
 * the first selects it, redraws all rows and drives the hosting FilterFragment. It reports
 * progress and seek-bar state to the activity callback and looks up the filter by the entry's
 * name. The art category passes that filter straight to selectFilter; otherwise, if the filter
 * changed, render tasks are built for it through the editor callback. The adapter keeps its own
 * copy of the entries and mirrors the selection into the fragment's selectedIndex.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.PosterActivityCallback;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.editor.model.FxItem;
import app.editor.ui.FilterFragment;
import app.filter.PresetTask;
import androidx.core.util.Pair;
import editor.EditorCallback;
import editor.EditorPanelCallback;
import editor.ImageFilterSource;
import image.pool.BitmapHolder;

public class FxDetailAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no row is selected; a click never sets -1 or 0.
     */
    public int selectedPosition = -1;
    /**
     * The constructor copies the given entries in; a null or empty input leaves this list empty.
     */
    public List<FxItem> fxList = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    public FxSelectListener listener;
    /**
     * Any mode other than DEFAULT draws unselected names in defaultTextColor instead of the theme
     * text color.
     */
    public EditorCallback.BackgroundMode previewMode = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Opaque black in ARGB.
     */
    public int defaultTextColor = 0xFF000000;

    public FxDetailAdapter(Context context, List<FxItem> fxList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (fxList != null && fxList.size() > 0) {
            this.fxList.clear();
            this.fxList.addAll(fxList);
        }

    }

    /**
     * A call with the current value does nothing; otherwise both the old and new rows are rebound
     * so the highlight moves.
     */
    public void setSelectedPosition(int newPosition) {
        if (newPosition != selectedPosition) {
            int previousItem = selectedPosition;
            selectedPosition = newPosition;
            notifyItemChanged(previousItem);
            notifyItemChanged(selectedPosition);
        }

    }

    @Override
    public int getItemCount() {
        return fxList != null ? fxList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FxDetailHolder detailHolder = (FxDetailHolder) holder;
        if (-1 != position) {
            detailHolder.iconView.setImageResource(fxList.get(position).iconRes);
            // A space is appended to the code before it is shown.
            detailHolder.nameView.setText(fxList.get(position).code + " ");

            if (selectedPosition == position) {
                // The progress icon is shown only for entries that set showProgress.
                if (fxList.get(position).showProgress) {
                    detailHolder.progressView.setVisibility(View.VISIBLE);
                }
                // The entry's color is a resource id, resolved here to one ARGB value that is used
                // for both the background and the name.
                int iconColor = context.getResources().getColor(fxList.get(position).color);
                detailHolder.background.setBackgroundColor(iconColor);
                detailHolder.nameView.setTextColor(iconColor);
            } else {
                detailHolder.progressView.setVisibility(View.GONE);
                detailHolder.background.setBackgroundColor(Color.TRANSPARENT);
                if (previewMode != EditorCallback.BackgroundMode.DEFAULT) {
                    detailHolder.nameView.setTextColor(defaultTextColor);
                } else {
                    detailHolder.nameView.setTextColor(context.getResources().getColor(R.color.editor_colorPrimaryText));
                }

            }
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_detail_fx, parent, false);
        return new FxDetailHolder(view);
    }


    public class FxDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AppCompatImageView iconView;
        public TextView nameView;
        public View background;
        public AppCompatImageView progressView;

        public FxDetailHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_fx_detail_icon);
            nameView = itemView.findViewById(R.id.tv_fx_detail_name);
            progressView = itemView.findViewById(R.id.iv_fx_detail_progress);
            background = itemView.findViewById(R.id.fx_detail_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
            // Position 0 and repeat clicks on the selected row are ignored, so a tap never selects
            // the first entry.
            if (p != -1 && p != 0 && selectedPosition != p) {
                selectedPosition = p;
                // No old position is tracked here, so every row is rebound to clear the previous
                // highlight.
                notifyDataSetChanged();
                if (listener != null) {
                    // listener must be a FilterFragment, and its editorListener must be a
                    // PosterActivityCallback.
                    FilterFragment fragment = (FilterFragment) listener;
                    // selectedIndex is set to p, which is never -1 here, so the seek-bar call
                    // below always gets true as its first argument.
                    fragment.selectedIndex = p;
                    EditorPanelCallback panelCallback = fragment.editorListener;
                    if (panelCallback != null) {
                        // The art category reports progress 50 and every other category reports
                        // 100; both calls pass true.
                        if (fragment.pendingRefresh) {
                            ((PosterActivityCallback) panelCallback).onProgressChanged(true, 50);
                        } else {
                            ((PosterActivityCallback) panelCallback).onProgressChanged(true, 100);
                        }
                        ((PosterActivityCallback) fragment.editorListener).onSeekBarStateChanged(fragment.selectedIndex != -1, false, fragment.dirty);
                    }
                    List<FxItem> fxItems = fragment.itemList;
                    if (fxItems != null) {
                        // The old filter is saved in previousFx before selectedFilter can change
                        // below.
                        fragment.previousFx = fragment.selectedFilter;
                        // The lookup uses the name at the clicked position, so the fragment's
                        // itemList must have the same order as this adapter's rows.
                        ImageFilter.FilterDescriptor filter = fragment.findFilter(fxItems.get(p).name);
                        // In the art category (pendingRefresh) the entry goes to selectFilter even when it is null or the
                        // same as the current one.
                        if (fragment.pendingRefresh) {
                            fragment.selectFilter(filter);
                        } else if (fragment.editorCallback != null) {
                            ImageFilter.FilterDescriptor current = fragment.selectedFilter;
                            // The comparison is by reference; a null lookup or the same object as
                            // the current filter leaves everything unchanged.
                            if ((current == null || current != filter) && filter != null) {
                                fragment.selectedFilter = filter;
                                if (filter.getParameter() != null) {
                                    String name = fragment.selectedFilter.getParameter().name;
                                    // The original entry restores the presets instead of adding an fx
                                    if (name != null && name.equals("ORIGIN")) {
                                        // getCropParams supplies the source whose preview items
                                        // are handed back as the templates.
                                        ImageFilterSource source = fragment.editorCallback.getCropParams();
                                        if (source != null) {
                                            List<BitmapHolder> presets = source.getPreviewItems();
                                            fragment.editorCallback.setTemplates(presets);
                                        }
                                        // Leaves before any render task is built; selectedFilter
                                        // stays set to the ORIGIN entry.
                                        return;
                                    }
                                }
                                ImageFilterSource source = fragment.editorCallback.getCropParams();
                                // Inside this block filter is cast to ImageFilterFx.ImageFilterFxItem, so fx
                                // keys must resolve to that type.
                                if (source != null) {
                                    ((ImageFilterFx.ImageFilterFxItem) filter).intensity = fragment.intensity;
                                    // The fragment's intensity is copied onto the filter first, so
                                    // the tasks are built with the current intensity; the request
                                    // holds a single pair of the ImageFilterFx class and the
                                    // filter's parameter.
                                    List<PresetTask> tasks = source.buildFilterItems(Collections.singletonList(new Pair<>(ImageFilterFx.class,
                                            filter.getParameter())), false);
                                    // A single task becomes the current filter and several go to
                                    // setPresets. An empty list adds nothing.
                                    if (tasks.size() == 1) {
                                        fragment.editorCallback.setCurrentFilter(tasks.get(0));
                                    } else if (tasks.size() > 1) {
                                        fragment.editorCallback.setPresets(tasks);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Declares no methods; the click handler casts the listener to FilterFragment instead.
     */
    public interface FxSelectListener {
    }
}
