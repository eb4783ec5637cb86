/*
 * Hosts the photo editor's effects panel, a horizontal row of effect categories and, once one is
 * tapped, a detail row of that category's items. onViewCreated builds the categories from
 * ImageFilterManager's parallel arrays and wires both adapters back to this fragment. onPosition
 * swaps the detail row's items and animates the row in, and the detail back button animates it
 * out. The art category goes through selectFilter, which has the image source build preset tasks
 * and hands them to the EditorCallback host. Cancel restores the source's preview bitmaps, OK
 * passes them on as stickers, and leaving any other way restores them as Cancel does through
 * onDestroyView.
 */
package app.editor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FxCategoryAdapter;
import app.editor.adapter.FxDetailAdapter;
import app.editor.model.FxGroup;
import app.editor.model.FxItem;
import app.filter.PresetTask;
import androidx.core.util.Pair;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterArt;
import com.fenvaro.photos.imagefilters.ImageFilterManager;
import com.fenvaro.photos.imagefilters.ImageFilterSketch;
import editor.CropListener;
import editor.EditorCallback;
import editor.EditorPanel;
import editor.EditorPanelCallback;
import editor.ImageFilterSource;
import image.pool.BitmapHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterFragment extends Fragment implements View.OnClickListener, FxCategoryAdapter.FxListener, FxDetailAdapter.FxSelectListener, EditorPanel, CropListener {
    public ConstraintLayout mainLayout;
    public ImageButton cancelButton, okButton;
    public RecyclerView filterRecycler;
    public TextView titleText;
    public FxCategoryAdapter categoryAdapter;
    public List<FxItem> itemList;
    public FxDetailAdapter itemAdapter;
    public RecyclerView coverRecycler;
    public RelativeLayout detailLayout;
    public ImageView detailBack;
    /**
     * Taken from the host's color params in onViewCreated and cleared in onDestroy; every seek-bar
     * notification is skipped while it is null.
     */
    public EditorPanelCallback editorListener;
    /**
     * Set only while the hide animation runs, so animateDetail drops new animation requests until
     * that animation ends.
     */
    public boolean animating;
    public EditorCallback editorCallback;
    /**
     * Read from the host in onCreate; the art category is kept only in Single mode.
     */
    public EditorCallback.CropMode editMode;
    public ImageFilter.FilterDescriptor selectedFilter = null;
    public ImageFilter.FilterDescriptor previousFx;
    /**
     * Holds a reference to ImageFilterManager.fxFilters itself, not a copy; onPosition takes entry
     * 0 for the art category.
     */
    public List<ImageFilter.FilterDescriptor> filters;
    /**
     * Set by OK or Cancel so that onDestroyView does not restore the previews a second time.
     */
    public boolean finished = false;
    public List<FxGroup> categories = new ArrayList<>();
    /**
     * currentIndex is the tapped category position; selectedIndex -1 means no item in the detail
     * row has been picked.
     */
    public int savedPosition = -1, currentIndex = 0, selectedIndex = -1;
    /**
     * Scales effect strength: the default of 1.0 gives a strength of 100.
     */
    public float intensity = 1.0f;
    public boolean ready = false;
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    public int accentColor = Color.BLACK, backgroundColor = Color.WHITE;
    public boolean pendingRefresh = false;
    /**
     * Set once a sketch effect is applied; it is passed into the seek-bar state and copied to the
     * activity's isWhiteBalance by applyArtFilter.
     */
    public boolean dirty = false;
    /**
     * One instance is reused: each call overwrites its fields before passing the same object on.
     */
    public ImageFilterSketch.SketchParameter sketchParams = new ImageFilterSketch.SketchParameter();
    public ImageFilterArt.ArtParameter artParams = new ImageFilterArt.ArtParameter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an EditorCallback activity the fragment keeps the default theme and a null edit
        // mode, so the art category is dropped and the colors are never applied.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            editorCallback = (EditorCallback) activity;
        }
        if (editorCallback != null) {
            theme = editorCallback.getBackgroundMode();
            editMode = editorCallback.getPosterState();
        }
        // Only white mode swaps the colors; onViewCreated applies them for any theme other than
        // DEFAULT.
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_fx, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editorListener != null) {
            editorListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the seek bar even when the panel closes without a button press.
        if (editorListener != null) {
            editorListener.onSeekBarVisibilityChanged(false);
        }
        // Leaving without OK or Cancel restores the source's preview bitmaps as templates, the
        // same result Cancel gives.
        if (!finished) {
            if (editorCallback != null) {
                ImageFilterSource requester = editorCallback.getCropParams();
                if (requester != null) {
                    List<BitmapHolder> items = requester.getPreviewItems();
                    editorCallback.setTemplates(items);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.editor_fx_main);
        cancelButton = view.findViewById(R.id.editor_fxCancel);
        okButton = view.findViewById(R.id.editor_fxOk);
        filterRecycler = view.findViewById(R.id.editor_fxRecyclerView);
        titleText = view.findViewById(R.id.editor_fxTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filters = ImageFilterManager.fxFilters;
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        coverRecycler = view.findViewById(R.id.editor_fxRecyclerView_cover);
        detailLayout = view.findViewById(R.id.editor_rl_detail);
        detailBack = view.findViewById(R.id.editor_detail_back);
        detailBack.setOnClickListener(this);
        // These arrays are parallel: index i of each describes category i, so every one must be at
        // least as long as originalIcons.
        int[] originalIcons = ImageFilterManager.originalIcons;
        int[][] categoryIcons = ImageFilterManager.categoryIcons;
        int[] originalTitles = ImageFilterManager.originalTitles;
        int[] mainColors = ImageFilterManager.filterColors;
        String[] categoryCodes = ImageFilterManager.filterCodes;
        String[][] categoryNames = ImageFilterManager.categoryNames;
        // Cleared first so that recreating the view does not append the categories twice.
        categories.clear();
        for (int i = 0; i < originalIcons.length; i++) {
            FxGroup category = new FxGroup();
            category.iconRes = (originalIcons[i]);
            category.titleRes = (originalTitles[i]);
            category.color = (mainColors[i]);
            List<FxItem> itemList = new ArrayList<>();
            for (int j = 0; j < categoryIcons[i].length; j++) {
                FxItem item = new FxItem();
                item.iconRes = (categoryIcons[i][j]);
                // item codes are numbered 101 ... 109, 110, 111 ...
                if (j < 9) {
                    // For j = 4 the suffix is 105 and for j = 9 it is 110; from j = 99 on, the
                    // suffix grows to four digits.
                    item.code = (categoryCodes[i] + "10" + (j + 1));
                } else {
                    item.code = (categoryCodes[i] + "1" + (j + 1));
                }
                item.name = (categoryNames[i][j]);
                item.color = (mainColors[i]);
                item.enabled = true;
                itemList.add(item);
            }
            // Inserts a default entry at index 0, which shifts every real item one place right;
            // onPosition selects this entry when a category opens.
            itemList.add(0, new FxItem(R.mipmap.fx_default, " ", mainColors[i], true));
            category.items = (itemList);
            int[] ss = categoryIcons[i];
            // the art category is only offered in single mode
            if (originalTitles[i] == R.string.filter_origin_art) {
                if (editMode == EditorCallback.CropMode.Single) {
                    categories.add(category);
                }
            } else {
                categories.add(category);
            }
        }
        LinearLayoutManager coverLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        coverRecycler.setLayoutManager(coverLayoutManager);
        categoryAdapter = new FxCategoryAdapter(getContext(), categories);
        coverRecycler.setAdapter(categoryAdapter);
        categoryAdapter.listener = this;
        // The detail row starts on the first kept category, so at least one category must survive
        // the filtering above.
        itemAdapter = new FxDetailAdapter(getActivity(), categories.get(0).items);
        itemAdapter.previewMode = theme;
        itemAdapter.defaultTextColor = accentColor;
        filterRecycler.setAdapter(itemAdapter);
        itemAdapter.listener = this;
        if (editorCallback != null) {
            // The host's color params must be an EditorPanelCallback, or this cast throws.
            editorListener = (EditorPanelCallback) editorCallback.getColorParams();
        }
        if (editorListener != null) {
            // With no item picked yet the seek bar starts disabled, and its progress is then set
            // to 100.
            editorListener.onSeekBarStateChanged(selectedIndex != -1, false, dirty);
            ready = true;
            editorListener.onProgressChanged(true, 100);
        }
        // Only a theme other than DEFAULT recolors the panel; with DEFAULT the layout keeps its
        // own colors.
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleText.setTextColor(accentColor);
            detailBack.setImageResource(R.mipmap.ic_style_default_filter_back_white);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel puts the source's preview bitmaps back as templates and OK hands the same bitmaps
        // to setStickers; both set finished first so that onDestroyView skips its restore.
        if (id == R.id.editor_fxCancel) {
            finished = true;
            if (editorCallback != null) {
                ImageFilterSource requester = editorCallback.getCropParams();
                if (requester != null) {
                    List<BitmapHolder> items = requester.getPreviewItems();
                    editorCallback.setTemplates(items);
                }
                editorCallback.showFragment(this);
            }
        } else if (id == R.id.editor_fxOk) {
            finished = true;
            if (editorCallback != null) {
                ImageFilterSource requester = editorCallback.getCropParams();
                if (requester != null) {
                    List<BitmapHolder> items = requester.getPreviewItems();
                    editorCallback.setStickers(items);
                }
                editorCallback.showFragment(this);
            }
        } else if (id == R.id.editor_detail_back) {
            if (categoryAdapter != null) {
                // Resyncs the category row with the category actually opened, redrawing both the
                // newly selected row and the previously selected one.
                if (categoryAdapter.selectedPosition != currentIndex) {
                    categoryAdapter.previousSelected = categoryAdapter.selectedPosition;
                    categoryAdapter.selectedPosition = currentIndex;
                    categoryAdapter.notifyItemChanged(currentIndex);
                    categoryAdapter.notifyItemChanged(categoryAdapter.previousSelected);
                }
            }
            titleText.setText(getResources().getString(R.string.fenvaro_filters));
            // The previews are restored on the way back only when the first category was opened
            // and nothing in it was picked.
            if (currentIndex == 0 && selectedIndex == -1) {
                if (editorCallback != null) {
                    ImageFilterSource requester = editorCallback.getCropParams();
                    if (requester != null) {
                        List<BitmapHolder> items = requester.getPreviewItems();
                        editorCallback.setTemplates(items);
                    }
                }
            }
            // Hides the detail row; passing visible as true shows the seek bar again.
            animateDetail(250, false, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPosition(int currentposition) {
        currentIndex = currentposition;
        FxGroup group = categories.get(currentposition);
        itemAdapter.fxList = group.items;
        // Position 0 is the default entry inserted in onViewCreated, and selectedIndex returns to
        // -1 so nothing counts as picked.
        itemAdapter.selectedPosition = 0;
        itemAdapter.notifyDataSetChanged();
        selectedIndex = -1;
        titleText.setText(getResources().getString(group.titleRes));
        // Shows the detail row and hides the seek bar.
        animateDetail(250, true, false);
        // The art category hides the whole panel and at once applies the first entry of the fx
        // list; which effect that is depends on how selectFilter handles that entry's key.
        if (group.titleRes == R.string.filter_origin_art) {
            mainLayout.setVisibility(View.GONE);
            selectFilter(filters.get(0));
        }
    }

    @Override
    public void chooseOpacity(float ratio) {
    }

    /**
     * Tells the listener the seek-bar visibility first, even while an animation is already
     * running, then runs the show or hide animation on the detail row.
     */
    public final void animateDetail(int speed, boolean show, boolean visible) {
        if (editorListener != null) {
            editorListener.onSeekBarVisibilityChanged(visible);
        }
        // Only the hide path sets animating, so a request arriving during a hide is dropped, while
        // a show never blocks later requests.
        if (!animating) {
            AnimationSet animationSet = new AnimationSet(true);
            // Show grows the row horizontally from 30% width about its center while fading in; it
            // sets no visibility itself.
            if (show) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(speed);
                animationSet.addAnimation(alphaAnimation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(speed);
                animationSet.addAnimation(scaleAnimation);
                detailLayout.startAnimation(animationSet);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(speed);
                animationSet.addAnimation(alphaAnimation);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(speed);
                animationSet.addAnimation(scaleAnimation);
                // The listener sits on the scale part; when it ends, the category row returns and
                // the detail row is removed from the layout.
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        coverRecycler.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                detailLayout.startAnimation(animationSet);
            }
        }
    }

    @Nullable
    public final ImageFilter.FilterDescriptor findFilter(String code) {
        // A linear scan returns the first filter whose key equals code; a null code or no match
        // gives null.
        for (ImageFilter.FilterDescriptor filter : filters) {
            if (code != null && code.equals(filter.getKey()))
                return filter;
        }
        return null;
    }

    public final void selectFilter(ImageFilter.FilterDescriptor filter) {
        selectedFilter = filter;
        String code = filter.getKey();

        // A switch on a null String key throws. ART_1 and ART_2 pick sketch with and without
        // color; ART_3, ART_4 and ART_5 pick art styles 3, 2 and 1, the last with the effects
        // layout hidden; any other key is only recorded in selectedFilter.
        switch (code) {
            case "ART_1":
                applySketchFilter(true, true);
                break;
            case "ART_2":
                applySketchFilter(false, true);
                break;
            case "ART_3":
                applyArtFilter(3, true);
                break;
            case "ART_4":
                applyArtFilter(2, true);
                break;
            case "ART_5":
                applyArtFilter(1, false);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the edit dirty and tells the seek bar it is enabled when notify is true, then asks the
     * source to build tasks for one sketch pass.
     */
    public final void applySketchFilter(boolean showColor, boolean notify) {
        dirty = true;
        if (editorListener != null) {
            editorListener.onSeekBarStateChanged(notify, false, true);
        }

        if (editorCallback != null) {
            ImageFilterSource requester = editorCallback.getCropParams();
            if (requester != null) {
                // With intensity 1.0 the strength is 100.
                sketchParams.strength = intensity * 100f;
                sketchParams.showColor = showColor;
                List<PresetTask> filterList = requester.buildFilterItems(Collections.singletonList(new Pair<>(ImageFilterSketch.class, sketchParams)), false);
                // One task becomes the current filter, several become presets, and an empty list
                // changes nothing.
                if (filterList.size() == 1) {
                    editorCallback.setCurrentFilter(filterList.get(0));
                } else if (filterList.size() > 1) {
                    editorCallback.setPresets(filterList);
                }
            }
        }
    }

    public final void applyArtFilter(int style, boolean notify) {
        if (editorListener != null) {
            // The listener must also be a PosterActivityCallback, or this cast throws. Unlike
            // applySketchFilter this method never sets dirty; it only copies the current flag to
            // the activity.
            PhotoEditorActivity activity = ((PhotoEditorActivity.PosterActivityCallback) editorListener).getActivity();
            activity.isWhiteBalance = dirty;
            // notify decides whether the activity's effects layout is shown; ART_5 passes false.
            activity.fxLinearLayout.setVisibility(notify ? View.VISIBLE : View.GONE);
        }

        if (editorCallback != null) {
            ImageFilterSource requester = editorCallback.getCropParams();
            if (requester != null) {
                // Same build and dispatch as applySketchFilter, with the art style in place of the
                // color flag.
                artParams.strength = intensity * 100f;
                artParams.style = style;
                List<PresetTask> filterList = requester.buildFilterItems(Collections.singletonList(new Pair<>(ImageFilterArt.class, artParams)), false);
                if (filterList.size() == 1) {
                    editorCallback.setCurrentFilter(filterList.get(0));
                } else if (filterList.size() > 1) {
                    editorCallback.setPresets(filterList);
                }
            }
        }
    }
}
