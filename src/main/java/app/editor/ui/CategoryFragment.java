/*
 * Builds the horizontal strip of editing tools shown under the photo editor and routes taps on it
 * to the host activity. onCreate reads the host's crop mode and uses it to set the cell width and
 * to choose which CategoryItem entries go into items. onViewCreated wires that list into a
 * RecyclerView through CategoryAdapter, and its view holders handle the taps. A tap casts the tool
 * listener to PhotoEditorActivity.EditorToolHandler. It then either toggles a panel there or
 * builds a tool fragment, seeds it from the activity's layer state and shows it. selectedPosition
 * is shared by the click handler and the binder: it tracks the panel marked as open, so tapping
 * another tool closes that panel and the highlight follows.
 */
package app.editor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import ads.AdShower;
import app.camera.preview.BrushElement;
import app.editor.SecondPanelSlideListener;
import app.editor.layer.FontLoader;
import app.editor.provider.ResourceProvider;
import app.editor.utils.EditorUtils;
import app.filter.EditLayer;
import app.filter.EditorHost;
import editor.layers.BrushLayer;
import editor.layers.EditItem;
import editor.layers.SingleImageLayer;
import editor.EditorCallback;
import editor.EditorToolListener;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CategoryFragment extends Fragment {
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public EditorToolListener listener;
    public List<CategoryItem> items;
    /**
     * -1 means no cell is marked selected. Otherwise it is an index into items, compared against
     * each holder's adapter position when the cell is bound.
     */
    public int selectedPosition = -1;
    /**
     * Fixed cell width in pixels, used only in Poster and Splicing modes. It stays 0 in other
     * modes, where the item layout's own width is kept.
     */
    public int itemWidth;
    /**
     * Host activity seen as EditorCallback. It stays null when the activity does not implement
     * that interface, and then onCreate leaves items empty.
     */
    public EditorCallback editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity hostActivity = getActivity();
        // The tool listener comes from the same host, so it is also null when the host is not an
        // EditorCallback. With a null listener, every tap returns before any tool opens.
        if (hostActivity instanceof EditorCallback) {
            editor = (EditorCallback) hostActivity;
            listener = editor.getCollageParams();
        }
        // Reads the full display width in pixels. On a 1080-pixel-wide screen, a Poster cell is
        // 1080 / 3 = 360 pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int MeasuredWidth = metrics.widthPixels;
        if (editor != null) {
            // Poster mode gets exactly three items (poster theme, adjust, filters), so a third of
            // the screen fits them all on one screen.
            if (editor.getPosterState() == EditorCallback.CropMode.Poster) {
                itemWidth = MeasuredWidth / 3;
            } else if (editor.getPosterState() == EditorCallback.CropMode.Splicing) {
                // On versions newer than API 24, Splicing gets five items (theme, adjust, filters,
                // sticker, text), so width / 5 shows them all at once. On API 24 and lower it also
                // gets the brush, making six items at a third of the screen each.
                itemWidth = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
                        ? MeasuredWidth / 3
                        : MeasuredWidth / 5;
            }
        }
        // Constructor order is id, label string, icon. Both the click switch and the highlight
        // checks compare these ids, so an id changed here must also be changed in those checks.
        CategoryItem layoutItem = new CategoryItem(0x01, R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem rationItem = new CategoryItem(0x02, R.string.ratio_text, R.drawable.editor_ic_aspect_ratio);
        CategoryItem borderItem = new CategoryItem(0x03, R.string.borders, R.drawable.editor_ic_border);
        CategoryItem backgroundItem = new CategoryItem(0x13, R.string.editor_background, R.drawable.editor_ic_background);
        CategoryItem stickerItem = new CategoryItem(0x05, R.string.fenvaro_stickers, R.mipmap.ic_sticker);
        CategoryItem clipItem = new CategoryItem(0x06, R.string.fenvaro_crop, R.mipmap.ic_clip);
        CategoryItem brushItem = new CategoryItem(0x07, R.string.imageDraw, R.mipmap.ic_brush);
        CategoryItem textItem = new CategoryItem(0x08, R.string.fenvaro_text, R.mipmap.ic_text);
        CategoryItem adjustItem = new CategoryItem(0x09, R.string.fenvaro_adjust, R.mipmap.ic_tune);
        CategoryItem curveItem = new CategoryItem(0x10, R.string.curvesRGB, R.mipmap.ic_curve);
        CategoryItem filtersItem = new CategoryItem(0x11, R.string.fenvaro_filters, R.mipmap.ic_filter);
        CategoryItem wbItem = new CategoryItem(0x12, R.string.editor_wb, R.mipmap.ic_wb);
        CategoryItem vignetteItem = new CategoryItem(0x14, R.string.vignette, R.mipmap.ic_vignette);
        CategoryItem blurItem = new CategoryItem(0x15, R.string.blur_text, R.mipmap.ic_focus);
        CategoryItem beautyItem = new CategoryItem(0x16, R.string.beauty, R.mipmap.ic_beauty);
        CategoryItem dualExposureItem = new CategoryItem(0x17, R.string.editor_dual_exposure, R.mipmap.ic_double_exposure);

        // The free-mode items reuse the layout and background labels and icons but carry their own
        // ids, so their taps reach the free-mode panels instead of the collage ones.
        CategoryItem freeLayoutItem = new CategoryItem(0x18, R.string.layout_text, R.drawable.editor_ic_layouts);
        CategoryItem freeBackgroundItem = new CategoryItem(0x19, R.string.editor_background, R.drawable.editor_ic_background);
        CategoryItem posterThemeItem = new CategoryItem(0x20, R.string.editor_poster, R.drawable.editor_ic_poster_theme);
        CategoryItem splicingThemeItem = new CategoryItem(0x21, R.string.intl_function_name_filmstrip, R.drawable.editor_ic_splicing_theme);

        // The list is rebuilt on each onCreate in a fixed order: the mode's own first tools, then
        // adjust and filters, then mode-specific extras. Positions in this list are what the
        // adapter and selectedPosition refer to.
        items = new ArrayList<>();
        if (editor!=null) {
            if (editor.getPosterState() == EditorCallback.CropMode.Collage) {
                items.add(layoutItem);
                items.add(borderItem);
                items.add(backgroundItem);
            } else if(editor.getPosterState() == EditorCallback.CropMode.Free){
                items.add(freeLayoutItem);
                items.add(freeBackgroundItem);
            } else if (editor.getPosterState() == EditorCallback.CropMode.Poster) {
                items.add(posterThemeItem);
            } else if (editor.getPosterState() == EditorCallback.CropMode.Splicing) {
                items.add(splicingThemeItem);
            }
            // Example lists: Collage gives layout, border, background, adjust, filters, ratio,
            // sticker, brush, text (nine items). Free gives free layout, free background, adjust,
            // filters, sticker, brush, text.
            items.add(adjustItem);
            items.add(filtersItem);
            if (editor.getPosterState() == EditorCallback.CropMode.Single)
                items.add(clipItem);
            if (editor.getPosterState() == EditorCallback.CropMode.Collage)
                items.add(rationItem);
            // Sticker, brush and text are all skipped only in Poster mode. Splicing on versions
            // newer than API 24 drops only the brush.
            if (editor.getPosterState() == EditorCallback.CropMode.Splicing && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                items.add(stickerItem);
                items.add(textItem);
            } else if (editor.getPosterState() != EditorCallback.CropMode.Poster) {
                items.add(stickerItem);
                items.add(brushItem);
                items.add(textItem);
            }


            // Single mode ends up with twelve tools: adjust, filters, crop, sticker, brush, text,
            // then these six image adjustments.
            if (editor.getPosterState() == EditorCallback.CropMode.Single) {
                items.add(beautyItem);
                items.add(dualExposureItem);
                items.add(blurItem);
                items.add(vignetteItem);
                items.add(curveItem);
                items.add(wbItem);
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // A horizontal LinearLayoutManager turns the list into one scrollable row of tool cells.
        recyclerView = rootView.findViewById(R.id.editor_categoryRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // White background mode swaps the strip's background colour. The holders and the binder
        // apply the matching icon and text colours.
        if (editor.getBackgroundMode() == EditorCallback.BackgroundMode.WHITE)
            recyclerView.setBackgroundColor(getResources().getColor(R.color.editor_white));

        // The adapter keeps a reference to the same items list built in onCreate, not a copy.
        adapter = new CategoryAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Forces every cell to rebind and then drops the selection. Because notifyDataSetChanged only
     * schedules the rebind for a later layout pass, the cells are redrawn with selectedPosition
     * already at -1. Nothing happens when the adapter has not been created yet.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    /**
     * Immutable description of one tool cell.
     */
    public final class CategoryItem {
        public final int id;
        public final int iconRes;
        public final int titleRes;
        public final int labelRes;

        /**
         * titleRes and labelRes both receive the same string id passed as labelRes.
         */
        public CategoryItem(int id, int labelRes, int iconRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = labelRes;
            this.labelRes = labelRes;
        }
    }

    /**
     * Holds one cell's views and handles its taps. As an inner class it reads and updates the
     * enclosing fragment's editor, listener, adapter, items and selectedPosition.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);
            itemView.setOnClickListener(this);
            // These white-mode colours are set once when the holder is created. bindItem
            // overwrites them on every bind, depending on the selection.
            if (editor.getBackgroundMode() == EditorCallback.BackgroundMode.WHITE) {
                iconView.setColorFilter(getResources().getColor(R.color.editor_white_mode_icon_color));
                titleView.setTextColor(getResources().getColor(R.color.editor_white_mode_color));
            }
        }

        /**
         * Gives the static binder access to the fragment instance the holder belongs to.
         */
        private CategoryFragment getFragment() {
            return CategoryFragment.this;
        }

        /**
         * Fills a holder for one item. It then applies the highlighted or normal style depending
         * on whether the holder's adapter position equals selectedPosition.
         */
        public static void bindItem(CategoryViewHolder holder, CategoryItem item) {
            holder.titleView.setText(item.titleRes);
            // If setting the icon throws, the label string id is applied as a background resource
            // instead. onBindViewHolder also catches any exception from this method and only logs
            // it.
            try {
                holder.iconView.setImageResource(item.iconRes);
            } catch (Exception e) {
                holder.iconView.setBackgroundResource(item.labelRes);
            }

            // The selected state and colours come from the holder's adapter position. A rebind
            // after notifyItemChanged is what moves the highlight from one cell to another.
            int currentPosition = holder.getAdapterPosition();
            holder.itemView.setSelected(holder.getFragment().selectedPosition == currentPosition);

            //勾选按钮点击后的样式
            CategoryFragment fragment = holder.getFragment();
            // The strong text colour is kept for selected cells whose id is layout, border, ratio,
            // free layout, poster or splicing. Any other selected id, including free background
            // 0x19, is drawn with the normal colours.
            if (fragment.selectedPosition == currentPosition &&
                    (item.id == 0x01 ||
                            item.id == 0x03 ||
                            item.id == 0x02 ||
                            item.id == 0x18 ||
                            item.id == 0x20 ||
                            item.id == 0x21)) {
                /**如果为布局按钮或边框按钮被选中后的样式*/
                holder.titleView.setTextColor(fragment.getResources().getColor(R.color.editor_colorDefaultText));
                // In white mode the icon is tinted as well. In the default mode only the text
                // colour changes.
                if (holder.getFragment().editor.getBackgroundMode() == EditorCallback.BackgroundMode.WHITE)
                    holder.iconView.setColorFilter(holder.getFragment().getResources().getColor(R.color.editor_theme_color));
            } else {
                /**其它情况的样式*/
                holder.titleView.setTextColor(fragment.getResources().getColor(R.color.editor_colorCategoryText));
                // Resetting both colours in this branch matters because holders are recycled. A
                // holder that was highlighted would otherwise carry its old colours to a new item.
                if (holder.getFragment().editor.getBackgroundMode() == EditorCallback.BackgroundMode.WHITE)
                    holder.iconView.setColorFilter(holder.getFragment().getResources().getColor(R.color.editor_white_mode_icon_color));
            }
        }

        @Override
        public void onClick(View v) {
            // Marks that the user has touched the editor, before any of the early returns below.
            if (listener != null)
                ((PhotoEditorActivity.EditorToolHandler) listener).activity.hasTouched = true;
            // A tap is dropped when EditorUtils.isIntervalElapsed(500) reports the interval has
            // not passed. A tap while the activity's cropMode flag is set only clears that flag,
            // so the next tap can go through.
            if (!EditorUtils.isIntervalElapsed(500)
                    || (listener != null && ((PhotoEditorActivity.EditorToolHandler) listener).activity.cropMode)) {
                if (listener != null)
                    ((PhotoEditorActivity.EditorToolHandler) listener).activity.cropMode = false;
                return;
            }

            // Without a bound position or a listener there is no tool to open, so the tap ends
            // here.
            int position = getAdapterPosition();
            if (position == -1 || listener == null) {
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
                return;
            }
            // The switch dispatches on the item id, not on the position, so a tool behaves the
            // same in every mode's list.
            CategoryItem item = items.get(position);
            switch (item.id) {
                // The free layout, layout, ratio and border items only toggle their panel on the
                // handler. Closing the previously selected panel happens in the selection logic
                // after the switch.
                case 0x18:
                    ((PhotoEditorActivity.EditorToolHandler) listener).toggleEditorLayoutPanel();
                    break;
                case 0x01:
                    ((PhotoEditorActivity.EditorToolHandler) listener).toggleLayoutPanel();
                    break;
                case 0x02:
                    ((PhotoEditorActivity.EditorToolHandler) listener).toggleRatioPanel();
                    break;
                case 0x03:
                    ((PhotoEditorActivity.EditorToolHandler) listener).toggleBorderPanel();
                    break;
                // Asks the resource provider for a cached AdShower and shows it for the activity,
                // but only when both the provider and the shower are non-null.
                case 0x04: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    ResourceProvider provider = com.google.android.play.core.appupdate.ResourceProviders.get();
                    if (provider != null) {
                        AdShower shower = provider.getCache();
                        if (shower != null) {
                            shower.show(e.activity, null, 1, 1);
                        }
                    }
                    break;
                }
                // Removes an open collage layout panel first. It then opens a BackgroundFragment
                // seeded with the background layer's blur, colour and page choices, so the panel
                // reopens showing the current background state.
                case 0x13: {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorToolHandler) listener).activity;
                    if (activity.collageLayoutFragment != null) {
                        FragmentManager manager = activity.fragmentManager;
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.remove(activity.collageLayoutFragment);
                        ft.commit();
                    }
                    // Records whether the preview was visible before it is hidden at the end of
                    // this case.
                    activity.canShowPreview = activity.previewImage.getVisibility() == View.VISIBLE;
                    BackgroundFragment menuFragment = new BackgroundFragment();
                    // Without a background layer the fragment is shown with no arguments at all.
                    if (activity.backgroundLayer != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("blurRadius", activity.backgroundLayer.blurLevel);
                        bundle.putBoolean("isCustomImage", activity.backgroundLayer.useBlur);
                        bundle.putInt("selectPosition", activity.backgroundLayer.selectedPosition);
                        bundle.putBoolean("isShowColor", activity.backgroundLayer.useColor);
                        bundle.putInt("pageSelectPosition", activity.backgroundLayer.pageSelectPosition);
                        bundle.putInt("colorPosition", activity.backgroundLayer.colorPosition);
                        bundle.putInt("selectColor", activity.backgroundLayer.color);
                        menuFragment.setArguments(bundle);
                    }
                    // The fragment is registered as the menu listener and the last tool panel
                    // before showPanel is called.
                    activity.menuListener = menuFragment;
                    activity.lastToolPanel = menuFragment;
                    activity.showPanel(menuFragment);
                    activity.previewImage.setVisibility(View.GONE);
                    break;
                }
                // Unlike the other tools, this panel is added directly into the free fragment
                // container instead of going through showPanel. Scaling on the editor view is
                // turned off while it is open.
                case 0x19: {
                    PhotoEditorActivity activity = ((PhotoEditorActivity.EditorToolHandler) listener).activity;
                    activity.freeBackgroundPanel = new FreeBackgroundFragment();
                    activity.lastToolPanel = activity.freeBackgroundPanel;
                    if (activity.freeBackgroundLayer != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("freeBgPosition", activity.freeBackgroundLayer.mode);
                        bundle.putInt("freeColorPosition", activity.freeBackgroundLayer.pathMode);
                        bundle.putString("freePath", activity.freeBackgroundLayer.path);
                        bundle.putBoolean("isShowColor", activity.freeBackgroundLayer.showColor);
                        bundle.putBoolean("isCustomImage", activity.freeBackgroundLayer.customImage);
                        bundle.putInt("layoutSelectPosition", activity.currentIndex);
                        bundle.putInt("freeRadius", activity.freeBackgroundLayer.radius);
                        activity.freeBackgroundPanel.setArguments(bundle);
                    }
                    activity.menuListener = activity.freeBackgroundPanel;
                    activity.editorView.setCanScale(false);
                    activity.currentFragment = activity.freeBackgroundPanel;
                    // The second bottom container is made visible but fully transparent before the
                    // animation starts.
                    activity.bottomContainer2.setAlpha(0);
                    activity.bottomContainer2.setVisibility(View.VISIBLE);
                    FragmentManager fragmentManager = activity.fragmentManager;
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(R.id.editor_free_fragment_layout, activity.freeBackgroundPanel);
                    fragmentTransaction.commit();
                    activity.animateToolbar(false);
                    // The animator runs from 0 to the category strip's height, with a duration
                    // equal to that height in milliseconds. For example, a 150-pixel strip
                    // animates over 150 ms, and a strip not yet laid out has height 0 and gives a
                    // zero-length animation.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f * activity.categoryFragmentLayout.getHeight());
                    valueAnimator.setDuration(activity.categoryFragmentLayout.getHeight());
                    valueAnimator.addUpdateListener(new SecondPanelSlideListener(activity));
                    valueAnimator.start();
                    // Undo, redo and the preview are hidden while the free background panel is
                    // open.
                    activity.redoButton.setVisibility(View.GONE);
                    activity.undoButton.setVisibility(View.GONE);
                    activity.previewImage.setVisibility(View.GONE);
                    break;
                }
                // Poster and splicing panels are opened here with true. The selection logic below
                // calls the same methods with false when another tool is tapped.
                case 0x21:
                    ((PhotoEditorActivity.EditorToolHandler) listener).showSplicingPanel(true);
                    break;
                case 0x20:
                    ((PhotoEditorActivity.EditorToolHandler) listener).showPosterPanel(true);
                    break;
                // One CropFragment is reused across opens. It is seeded from the crop view with
                // the last crop rect when that is wider than 1, and with the current crop rect
                // otherwise.
                case 0x06: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    if (e.activity.cropPanel == null)
                        e.activity.cropPanel = new CropFragment();
                    if (e.activity.cropView != null) {
                        // Example: a last crop rect of width 0 or 1 falls back to getCropRectF.
                        // Both rectangles are copied into cropBounds and tempRect only when the
                        // rect and cropBounds exist.
                        if (e.activity.cropView.getLastCropRect().width() <= 1) {
                            RectF cropRect = e.activity.cropView.getCropRectF();
                            if (cropRect != null && e.activity.cropPanel.cropBounds != null) {
                                e.activity.cropPanel.cropBounds.set(cropRect);
                                e.activity.cropPanel.tempRect.set(cropRect);
                            }
                        } else {
                            RectF lastCropRect = e.activity.cropView.getLastCropRect();
                            if (lastCropRect != null && e.activity.cropPanel.cropBounds != null) {
                                e.activity.cropPanel.cropBounds.set(lastCropRect);
                                e.activity.cropPanel.tempRect.set(lastCropRect);
                            }
                        }
                    }
                    // savedRatio and currentRatio both start equal to the crop view's current
                    // ratio.
                    if (e.activity.cropView != null)
                        e.activity.cropPanel.savedRatio = e.activity.cropPanel.currentRatio = e.activity.cropView.getCropRatio();
                    e.activity.lastToolPanel = e.activity.cropPanel;
                    e.activity.showPanel(e.activity.lastToolPanel);
                    // isSaving is set only when the preview was visible and is being hidden here.
                    if (e.activity.previewImage.getVisibility() == View.VISIBLE) {
                        e.activity.isSaving = true;
                        e.activity.previewImage.setVisibility(View.GONE);
                    }
                    // The other layers are hidden while the crop panel is open.
                    e.activity.setLayersHidden(true);
                    break;
                }
                // EditorUtils.showEditorChooser receives the activity's source, cache and
                // selection state. The sticker group opens only when that call returns true.
                case 0x05: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    if (EditorUtils.showEditorChooser(e.activity,
                            e.activity.logTag,
                            e.activity.sourcePath, e.activity.lastPath,
                            e.activity.cacheName,
                            e.activity.imagePath, e.activity.imageUris, e.activity.cachePath,
                            e.activity.selectedIndex,
                            e.activity.editMode.toString(), e.activity.initialText, e.activity.isLocked2)) {
                        e.activity.showStickerGroup(null);

                    }
                    break;
                }
                // Each tap creates a new brush layer, pushes it onto the layer stack and selects
                // the last layer. It then opens a BrushFragment, telling it through hasPendingSave
                // whether an eraser is offered.
                case 0x07: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    try {
                        BrushLayer brushLayer = new BrushLayer(e.activity, e.activity.editorConfig);
                        brushLayer.setDrawing(true);
                        brushLayer.setOverlay(e.activity.posterPanelListener);
                        // The brush layer is enabled only when a collage controller exists.
                        brushLayer.enabled = e.activity.collageController != null;
                        // The element receives the current brush layer count, and the count is
                        // then increased, so consecutive brush layers get consecutive numbers.
                        BrushElement brushElement = new BrushElement(brushLayer, e.activity.brushLayerCount);
                        brushElement.editable = true;
                        brushElement.brushParams = e.activity.brushParams;
                        brushLayer.addElement(brushElement);
                        brushLayer.mode = 0;
                        e.activity.editLayerStack.addLayer(brushLayer);
                        int size = e.activity.editLayerStack.size();
                        e.activity.editLayerStack.selectLayer(size - 1);
                        e.activity.brushLayerCount++;
                        boolean containsEraser = e.activity.hasPendingSave;
                        BrushFragment brushFragment = new BrushFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isContainEraser", containsEraser);
                        brushFragment.setArguments(bundle);
                        e.activity.brushFragment = brushFragment;
                        e.activity.drawPanel = e.activity.brushFragment;
                        e.activity.lastToolPanel = e.activity.brushFragment;
                        e.activity.showPanel(e.activity.brushFragment);
                        if (e.activity.previewImage.getVisibility() == View.VISIBLE) {
                            e.activity.previewImage.setVisibility(View.GONE);
                        }
                    } catch (ConcurrentModificationException ignored) {
                        // the brush panel is not opened in this case
                    }
                    break;
                }
                // Proceeds only if the chooser check passes. It then switches the UI to text entry
                // and makes sure the selected layer carries a text element holding the hint
                // string.
                case 0x08: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    if (EditorUtils.showEditorChooser(e.activity, e.activity.logTag,
                            e.activity.sourcePath,
                            e.activity.lastPath, e.activity.cacheName, e.activity.imagePath,
                            e.activity.imageUris, e.activity.cachePath, e.activity.selectedIndex,
                            e.activity.editMode.toString(), e.activity.initialText, e.activity.isLocked2)) {
                        if (e.activity.splicingLayoutFragment != null) {
                            e.activity.splicingLayoutFragment.showPanel(200, true);
                        }
                        e.activity.isAnimating = true;
                        e.activity.bannerAdLayout.setVisibility(View.INVISIBLE);
                        // A selected EditItem that already has a font loader is switched to mode
                        // 16 and updated before the input field is reset.
                        EditLayer imageLayer2 = e.activity.editLayerStack.selected;
                        if (imageLayer2 instanceof EditItem) {
                            FontLoader fontLoader = ((EditItem) imageLayer2).getFontLoader();
                            if (fontLoader != null) {
                                fontLoader.setMode(16);
                                fontLoader.update();
                            }
                        }
                        e.activity.textSizeView.setVisibility(View.GONE);
                        e.activity.keyboardCancelView.setVisibility(View.VISIBLE);
                        // Input is capped at 999 characters and cleared. The focusable flags must
                        // be set before requestFocus, which fails on a view that cannot take
                        // focus, and the soft keyboard is then shown for that field.
                        InputFilter[] filters = {new InputFilter.LengthFilter(999)};
                        e.activity.textInput.setFilters(filters);
                        e.activity.textInput.setText("");
                        e.activity.textInput.setFocusable(true);
                        e.activity.textInput.setFocusableInTouchMode(true);
                        e.activity.textInput.requestFocus();
                        e.activity.inputMethodManager.showSoftInput(e.activity.textInput, 0);
                        Resources res = e.activity.getResources();
                        // The localized hint is kept as a SpannableStringBuilder so the same text
                        // can both serve as the field's hint and be appended to the font loader.
                        String str = res.getString(R.string.fenvaro_type_something);
                        SpannableStringBuilder builder = new SpannableStringBuilder(str);
                        e.activity.textInput.setHint(builder);

                        //添加文字
                        EditLayer addedLayer = e.activity.editLayerStack.selected;
                        FontLoader fontLoader = null;
                        if (addedLayer instanceof EditItem) {
                            EditItem draw2 = (EditItem) addedLayer;
                            fontLoader = draw2.getFontLoader();
                            draw2.setOverlay(e.activity.posterPanelListener);
                            if (fontLoader == null || fontLoader.kind != 8) {
                                fontLoader = new FontLoader(draw2);
                                fontLoader.isCollage = e.activity.collageController != null;
                                fontLoader.callback = e.activity;
                                // With an empty hint string, no element is added and the preview
                                // visibility is left unchanged.
                                if (!TextUtils.isEmpty(builder)) {
                                    fontLoader.append(builder);
                                    draw2.enabled = true;
                                    draw2.addElement(fontLoader);
                                    e.activity.previewImage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fontLoader.isCollage = e.activity.collageController != null;
                                fontLoader.clear();
                                if (!TextUtils.isEmpty(builder)) {
                                    fontLoader.append(builder);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(builder)) {
                                EditItem draw2 = new EditItem(e.activity, e.activity.editorConfig);
                                draw2.setOverlay(e.activity.posterPanelListener);
                                e.activity.editLayerStack.addLayer(draw2);
                                fontLoader = new FontLoader(draw2);
                                fontLoader.isCollage = e.activity.collageController != null;
                                fontLoader.callback = e.activity;
                                fontLoader.append(builder);
                                draw2.enabled = true;
                                draw2.addElement(fontLoader);
                                e.activity.previewImage.setVisibility(View.VISIBLE);
                            }
                        }
                        // In Splicing mode the scroll view is centred on the editor. For example,
                        // with an editor 3000 pixels high and a 1000-pixel viewport, scrollY
                        // becomes 1500 - 500 = 1000.
                        if (e.activity.editMode == EditorCallback.CropMode.Splicing) {
                            e.activity.scrollView.setScrollY(e.activity.editorView.getEditorHeight() / 2 - e.activity.scrollView.getHeight() / 2);
                        }
                    }

                    break;
                }
                case 0x09: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;

                    // Each tap creates a fresh TuneFragment.
                    TuneFragment lastFragment = new TuneFragment();
                    e.activity.lastToolPanel = lastFragment;
                    // Only in Poster mode is the panel also recorded as currentFragment. Other
                    // modes set only lastToolPanel.
                    if (e.activity.editMode == EditorCallback.CropMode.Poster) {
                        e.activity.currentFragment = lastFragment;
                    }
                    e.activity.showPanel(lastFragment);
                    // The preview is hidden and isSaving set only in collage editing, and only
                    // when the preview is currently visible.
                    if (e.activity.collageController != null && e.activity.previewImage != null && e.activity.previewImage.getVisibility() == View.VISIBLE) {
                        e.activity.isSaving = true;
                        e.activity.previewImage.setVisibility(View.GONE);
                    }
                    break;
                }
                case 0x11: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    // The filter panel is also registered as the activity's adjustListener.
                    FilterFragment lastFragment = new FilterFragment();
                    e.activity.adjustListener = lastFragment;
                    e.activity.lastToolPanel = lastFragment;
                    if (e.activity.editMode == EditorCallback.CropMode.Poster) {
                        e.activity.currentFragment = lastFragment;
                    }
                    e.activity.showPanel(lastFragment);
                    break;
                }
                // The curve and white balance panels are shown with no arguments and only recorded
                // as lastToolPanel.
                case 0x10: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    CurveFragment lastFragment = new CurveFragment();
                    e.activity.lastToolPanel = lastFragment;
                    e.activity.showPanel(lastFragment);
                    break;
                }
                case 0x12: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    WhiteBalanceFragment whiteBalanceFragment = new WhiteBalanceFragment();
                    e.activity.lastToolPanel = whiteBalanceFragment;
                    e.activity.showPanel(whiteBalanceFragment);
                    break;
                }
                // Beauty keeps the preview visible. It seeds the panel's smoothing position and
                // value from the adjust delegate's lastMode and focusProgress, and registers the
                // panel as blurListener.
                case 0x16: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    e.activity.hasFilters = true;
                    e.activity.previewImage.setVisibility(View.VISIBLE);
                    SkinBeautyFragment whiteBalanceFragment = new SkinBeautyFragment();
                    e.activity.lastToolPanel = whiteBalanceFragment;
                    if (e.activity.adjustDelegate != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("skinSmoothPosition", e.activity.adjustDelegate.lastMode);
                        bundle.putInt("skinSmoothValue", e.activity.adjustDelegate.focusProgress);
                        whiteBalanceFragment.setArguments(bundle);
                    }
                    e.activity.blurListener = whiteBalanceFragment;
                    e.activity.showPanel(whiteBalanceFragment);
                    break;
                }
                case 0x17: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    EditorHost editorHost = e.activity.editorConfig;
                    // Touch is disabled only when a bitmap is available and the panel opens.
                    SingleImageLayer activity = e.activity.adjustDelegate;
                    // Without an adjust delegate, or without its bitmap, nothing opens. Otherwise
                    // the fragment receives that same Bitmap reference as its source image.
                    if (activity != null) {
                        Bitmap bitmap = activity.bitmap;
                        if (bitmap != null) {
                            if (editorHost != null)
                                editorHost.touchEnabled = false;
                            DualExposureFragment dualExposureFragment = new DualExposureFragment();
                            if (e.activity.adjustDelegate != null) {
                                dualExposureFragment.sourceImage = bitmap;
                            }
                            e.activity.lastToolPanel = dualExposureFragment;
                            e.activity.showPanel(dualExposureFragment);
                        }
                    }
                    break;
                }
                case 0x14: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    // The vignette panel starts from the adjust delegate's vignetteProgress when a
                    // delegate exists.
                    VignetteFragment vignetteFragment = new VignetteFragment();
                    e.activity.lastToolPanel = vignetteFragment;
                    if (e.activity.adjustDelegate != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("vignetteProgress", e.activity.adjustDelegate.vignetteProgress);
                        vignetteFragment.setArguments(bundle);
                    }
                    e.activity.showPanel(vignetteFragment);
                    break;
                }
                // Blur turns off canEdit, marks filters as present and registers the panel as
                // blurListener, seeding it with the delegate's focusProgress.
                case 0x15: {
                    PhotoEditorActivity.EditorToolHandler e = (PhotoEditorActivity.EditorToolHandler) listener;
                    e.activity.canEdit = false;
                    e.activity.hasFilters = true;
                    FocusFragment focusFragment = new FocusFragment();
                    e.activity.lastToolPanel = focusFragment;
                    e.activity.blurListener = focusFragment;
                    if (e.activity.adjustDelegate != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("focusProgress", e.activity.adjustDelegate.focusProgress);
                        focusFragment.setArguments(bundle);
                    }
                    e.activity.showPanel(focusFragment);
                    break;
                }
                // Unknown ids do nothing here but still reach the selection logic below.
                default:
                    break;
            }

            // A layout, ratio, border, free layout or free background item tapped while nothing is
            // selected simply becomes the selection, and the method returns. Example: in Collage
            // with nothing selected, tapping layout sets selectedPosition to 0.
            if (item.id == 0x02 || item.id == 0x03 || item.id == 0x01 || item.id == 0x18 || item.id == 0x19) {
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    if (adapter != null)
                        adapter.notifyItemChanged(position);
                    return;
                }
            }

            // Poster and splicing always set selectedPosition to 0. That matches their position,
            // because each is the first item in its mode's list.
            if (item.id == 0x20 || item.id == 0x21) {
                selectedPosition = 0;
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            } else {
                // With a selection, tapping a different item closes the old panel, by toggling it
                // again or calling its show method with false. The highlight then moves to the
                // tapped item. Example: layout at 0 is selected and border at 1 is tapped; border
                // opens, layout is toggled, and selectedPosition becomes 1. Tapping the selected
                // item again only clears the selection. A non-toggle tool such as adjust also
                // takes the selection this way, while with nothing selected it leaves the
                // selection unchanged.
                if (selectedPosition != -1) {
                    CategoryItem oldItem = items.get(selectedPosition);
                    if (item.id != oldItem.id) {
                        if (oldItem.id == 0x02) {
                            ((PhotoEditorActivity.EditorToolHandler) listener).toggleRatioPanel();
                        } else if (oldItem.id == 0x03) {
                            ((PhotoEditorActivity.EditorToolHandler) listener).toggleBorderPanel();
                        } else if (oldItem.id == 0x01) {
                            ((PhotoEditorActivity.EditorToolHandler) listener).toggleLayoutPanel();
                        } else if(oldItem.id == 0x18){
                            ((PhotoEditorActivity.EditorToolHandler) listener).toggleEditorLayoutPanel();
                        } else if (oldItem.id == 0x20) {
                            ((PhotoEditorActivity.EditorToolHandler) listener).showPosterPanel(false);
                        } else if (oldItem.id == 0x21) {
                            ((PhotoEditorActivity.EditorToolHandler) listener).showSplicingPanel(false);
                        }
                    }
                    // The old index is saved before clearing, so that cell can be rebound without
                    // its highlight.
                    int oldSelected = selectedPosition;
                    selectedPosition = -1;
                    if (adapter != null) {
                        adapter.notifyItemChanged(oldSelected);
                    }
                    if (item.id != oldItem.id) {
                        selectedPosition = position;
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the fragment's items list to the tool cells and sizes each cell by itemWidth in Poster
     * and Splicing modes.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.editor_category_item, parent, false);
            // Only Poster and Splicing override the inflated width. The other modes keep the width
            // from the item layout, where itemWidth is 0.
            if (editor.getPosterState() == EditorCallback.CropMode.Poster || editor.getPosterState() == EditorCallback.CropMode.Splicing)
                v.getLayoutParams().width = itemWidth;
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            CategoryItem item = items.get(position);
            // Any exception while binding is only logged, which can leave the cell partly filled.
            try {
                CategoryViewHolder.bindItem(vh, item);
            } catch (Exception e) {
                Log.e("CategoryMainFragment", "resources not found");
            }
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero items instead of failing.
            return items != null ? items.size() : 0;
        }
    }
}
