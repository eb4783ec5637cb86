/*
 * Runs the free-background panel, where the user picks a solid color, a downloaded or shop image,
 * or a custom image with an adjustable blur radius, and forwards each choice to a
 * BackgroundSettingListener obtained from the editor callback. The selection lives in shared
 * public fields (selectedPosition, colorPosition, showColor, customImage, radius), which
 * FreeItemsObserver also reads and rewrites when the list arrives; entry 0 of items stands for the
 * color choice. onViewCreated snapshots the entry state into settingsState so that Cancel can
 * restore it on the activity's background layer, while OK and view destruction only close the
 * panel.
 */
package app.editor.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.FreeItemAdapter;
import ads.AdShower;
import editor.EditorCallback;
import editor.BackgroundSettingListener;
import editor.EnabledListener;
import editor.layers.FreeBackgroundLayer;
import app.editor.provider.ResourceProvider;
import settings.BackgroundSettings;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerViewModel;
import lantelix.FreeStickerState;
import app.pipeline.PipelineRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself serves as the click handler, the adapters' listener, the blur seek bar
 * listener and an EnabledListener, routing all of these through the fields below.
 */
public class FreeBackgroundFragment extends Fragment implements View.OnClickListener , FreeItemAdapter.Callback, BrushColorAdapter.ColorChangeListener, SeekBar.OnSeekBarChangeListener, EnabledListener {

    public AppCompatImageView shopButton;
    public AppCompatImageView customButton;
    public RecyclerView backgroundRecycler;
    public LinearLayout topLayout;
    public AppCompatImageView dragHandle;
    public LinearLayout backgroundLayout;
    public BackgroundSettingListener editorListener;
    public RecyclerView colorRecycler;
    public BrushColorAdapter colorAdapter;
    public FreeItemAdapter backgroundAdapter;
    /**
     * True while the panel is in view; the drag handle flips it and it picks the slide direction.
     */
    public boolean panelExpanded = true;
    public ValueAnimator panelAnimator;
    public DownloadDao downloadManager;
    public boolean showColor;
    /**
     * Color id from the color adapter; every fallback to color mode pairs -1 here with color
     * position 1.
     */
    public int selectedColorPosition = -1;
    /**
     * Entries shown by backgroundAdapter; FreeItemsObserver rebuilds this list with a placeholder
     * at index 0.
     */
    public List<FreeStickerState> items = new ArrayList<>();
    /**
     * Index into items: 0 is the color entry and -1 means no entry is selected.
     */
    public int selectedPosition = -1;
    public int colorPosition = 1;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public BackgroundSettings settingsState;
    /**
     * Set by the Cancel button so that onDestroyView does not repeat the close work Cancel has
     * already done.
     */
    public boolean cancelled = false;
    /**
     * Marks a selection just returned from the shop so that the next onResume skips its
     * missing-file check.
     */
    public boolean fromShop = false;
    public boolean customImage = false;
    public LinearLayout blurLayout;
    /**
     * Blur radius, 5 unless the arguments say otherwise, kept in step with the seek bar.
     */
    public int radius = 5;
    public EditorCallback editorCallback;
    public AppCompatSeekBar radiusSeekBar;
    public AppCompatTextView labelText;
    public AppCompatTextView valueText;
    public AppCompatImageView blurButton;
    public String selectedPath;
    public EditorCallback.BackgroundMode editorTheme;
    public int primaryColor;
    public int secondaryColor;
    public LinearLayout bottomLayout;
    public AppCompatTextView titleText;
    public RelativeLayout coverTopLayout;
    /**
     * Shop path not yet found in items; FreeItemsObserver selects it once a list containing it
     * arrives.
     */
    public String pendingPath;

    /**
     * These defaults suit the default theme; onCreate swaps both colors for the white theme.
     */
    public FreeBackgroundFragment() {
        this.editorTheme = EditorCallback.BackgroundMode.DEFAULT;
        this.primaryColor = Color.BLACK;
        this.secondaryColor = Color.WHITE;
    }

    /**
     * Handles the shop result started with request code 33.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                // The shop returns either a picked path or freePosition -1 with no path, and the
                // latter means the color entry was chosen.
                this.selectedPath = intent.getStringExtra("freePath");
                int freePosition = intent.getIntExtra("freePosition", 0);
                // Back to color mode: entry 0, color position 1 and color id -1, with the color
                // row shown.
                if (freePosition == -1 && TextUtils.isEmpty(selectedPath)) {
                    fromShop = false;
                    selectedPosition = 0;
                    backgroundAdapter.setSelectedPosition(selectedPosition);
                    colorPosition = 1;
                    selectedColorPosition = -1;
                    colorAdapter.setSelectedPosition(colorPosition);
                    showColor = true;
                    setColorListVisible(showColor);
                    if (editorListener != null) {
                        editorListener.onColorSelected(selectedColorPosition, colorPosition);
                    }
                } else {
                    // Picking a shop image leaves custom-image mode and hides the blur controls.
                    blurButton.setSelected(false);
                    blurLayout.setVisibility(View.GONE);
                    customImage = false;
                    fromShop = true;
                    selectedPosition = indexOfPath(selectedPath);
                    // A path missing from items gives -1, and 0 is the color entry, so the path is
                    // parked in pendingPath and entry 0 stands in. Example: a newly downloaded
                    // background absent from items yields -1, selectedPosition becomes 0, and
                    // FreeItemsObserver later replaces it with the real index.
                    if (selectedPosition <= 0) {
                        pendingPath = selectedPath;
                        selectedPosition = 0;
                    }
                    // The bound check keeps setSelectedPosition and scrollToPosition within the
                    // current list.
                    if (backgroundAdapter != null && selectedPosition < items.size()) {
                        backgroundAdapter.setSelectedPosition(selectedPosition);
                        backgroundRecycler.scrollToPosition(selectedPosition);
                    }
                    showColor = false;
                    // While the image is unresolved, the color selection is also reset to its
                    // defaults, but the color row stays hidden.
                    if (selectedPosition == 0) {
                        colorPosition = 1;
                        selectedColorPosition = -1;
                        if (colorAdapter != null) {
                            colorAdapter.setSelectedPosition(colorPosition);
                        }
                    }
                    setColorListVisible(showColor);
                    if (editorListener != null) {
                        // The listener gets the path even when its index is still the placeholder
                        // 0.
                        editorListener.onImageSelected(selectedPath, selectedPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        // The host activity supplies the theme and later the settings listener; without it, the
        // default theme and colors stay.
        if (activity instanceof EditorCallback) {
            editorCallback = (EditorCallback) activity;
        }
        if (editorCallback != null) {
            editorTheme = editorCallback.getBackgroundMode();
        }
        // Only the white theme swaps the two colors; any other non-default theme keeps black and
        // white but is still recolored in onViewCreated.
        if (editorTheme == EditorCallback.BackgroundMode.WHITE) {
            primaryColor = getResources().getColor(R.color.editor_white_mode_color);
            secondaryColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Only inflates the layout; the views are bound in onViewCreated.
        return inflater.inflate(R.layout.editor_fragment_free_background, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running slide animation is cancelled so its update listener no longer moves views that
        // are being torn down.
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
            panelAnimator = null;
        }
        // A panel removed by anything other than Cancel is closed the same way OK closes it; after
        // Cancel, onClick has already done this.
        if (!cancelled) {
            if (editorCallback != null) {
                editorCallback.showFragment(this);
            }
            if (editorListener != null) {
                PhotoEditorActivity activity = (PhotoEditorActivity) getActivity();
                activity.closeEditPanel(activity.bottomContainer2);
            }
        }
    }

    @Override
    public void onColorSelected(int colorId, int position) {
        // Called by BrushColorAdapter; keeps the fragment's copy of the color in step with the
        // adapter before forwarding it.
        colorPosition = position;
        selectedColorPosition = colorId;
        if (editorListener != null) {
            editorListener.onColorSelected(colorId, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs only when an image entry above index 0 is selected and this resume does
        // not follow a shop result; every other case just clears fromShop.
        if (items != null && selectedPosition < items.size() && !fromShop && selectedPosition > 0) {
            boolean needChangeBackground = false;
            int i = 0;
            while (true) {
                if (i < items.size()) {
                    FreeStickerState state = items.get(i);
                    final String path = state.previewPath;
                    // A downloaded item whose file has vanished is updated on its own background
                    // thread, and the background must change if it is the selected item.
                    if (!TextUtils.isEmpty(path) && state.type == 2 && !new File(path).exists()) {
                        final FreeStickerState item = state;
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The database update runs on its own thread, off the calling one,
                                // using the DAO fetched in onViewCreated.
                                if (downloadManager != null) {
                                    ((StickerDaoImpl) downloadManager).updateFreeSticker(item);
                                }
                            }
                        });
                        thread.start();
                        // Only a missing file at the selected index forces a change; other missing
                        // entries are just updated.
                        if (i == selectedPosition) {
                            needChangeBackground = true;
                        }
                    }
                    i++;
                } else {
                    break;
                }
            }
            // A custom image does not depend on the list, so it is kept. Otherwise the selection
            // falls back to entry 0, but the color reset and the listener call happen only when a
            // listener is present.
            if (needChangeBackground && !customImage) {
                selectedPosition = 0;
                if (editorListener != null) {
                    selectedColorPosition = -1;
                    colorPosition = 1;
                    editorListener.onColorSelected(selectedColorPosition, colorPosition);
                    if (colorAdapter != null) {
                        colorAdapter.setSelectedPosition(colorPosition);
                    }
                    showColor = true;
                    // The view fields are assigned only in onViewCreated, hence the null guards.
                    if (colorRecycler != null) {
                        setColorListVisible(showColor);
                    }
                    if (backgroundAdapter != null) {
                        backgroundAdapter.setSelectedPosition(selectedPosition);
                    }
                }
            }
        } else {
            fromShop = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.free_main);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_free_top);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_free_bg);
        shopButton = (AppCompatImageView) view.findViewById(R.id.editor_free_shop);
        customButton = (AppCompatImageView) view.findViewById(R.id.editor_free_custom);
        backgroundRecycler = (RecyclerView) view.findViewById(R.id.editor_free_recycler);
        dragHandle = (AppCompatImageView) view.findViewById(R.id.iv_free_drag);
        colorRecycler = (RecyclerView) view.findViewById(R.id.editor_free_color_recycler);
        bottomLayout = (LinearLayout) view.findViewById(R.id.editor_free_bottom);
        titleText = (AppCompatTextView) view.findViewById(R.id.editor_free_title);
        blurLayout = (LinearLayout) view.findViewById(R.id.ll_free_blur);
        radiusSeekBar = (AppCompatSeekBar) view.findViewById(R.id.editor_free_seekBar);
        labelText = (AppCompatTextView) view.findViewById(R.id.editor_free_text);
        valueText = (AppCompatTextView) view.findViewById(R.id.editor_free_value);
        blurButton = (AppCompatImageView) view.findViewById(R.id.editor_free_blur);
        coverTopLayout = (RelativeLayout) view.findViewById(R.id.rl_free_cover_top);
        cancelButton = (AppCompatImageButton) view.findViewById(R.id.editor_freeCancel);
        okButton = (AppCompatImageButton) view.findViewById(R.id.editor_freeOk);
        // All buttons and the blur seek bar report to this fragment, and onClick tells them apart
        // by view id.
        shopButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dragHandle.setOnClickListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        blurButton.setOnClickListener(this);
        // Arguments carry the state the panel was last left in; radius falls back to 5, and the
        // other missing values fall back to 0, false or null.
        Bundle g = getArguments();
        if (g != null) {
            selectedPath = g.getString("freePath");
            colorPosition = g.getInt("freeColorPosition");
            // The list is filled by FreeItemsObserver, registered below, so on a fresh fragment
            // this gives -1 and the observer works the index out again from selectedPath.
            selectedPosition = indexOfPath(selectedPath);
            showColor = g.getBoolean("isShowColor");
            customImage = g.getBoolean("isCustomImage");
            radius = g.getInt("freeRadius", 5);
            // In custom-image mode the path is cleared, so settingsState records a null path and
            // Cancel later rebuilds the image from the activity's first image URI.
            if (customImage) {
                selectedPath = null;
            }
        }
        getActivity();
        // Orientation 0 is horizontal, so both lists scroll sideways.
        LinearLayoutManager lpManager = new LinearLayoutManager(getActivity(), 0, false);
        backgroundRecycler.setLayoutManager(lpManager);
        backgroundAdapter = new FreeItemAdapter(getActivity(), items);
        backgroundAdapter.theme = editorTheme;
        backgroundAdapter.textColor = primaryColor;
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundAdapter.listener = this;
        if (editorCallback != null) {
            // Every later use of editorListener is null-guarded because it stays unset when there
            // is no editor callback.
            editorListener = (BackgroundSettingListener) editorCallback.getSplicingState();
        }
        // Observing with the view lifecycle owner ties list updates to this view, so
        // FreeItemsObserver stops receiving them once the view is destroyed.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getFreeStickers().observe(getViewLifecycleOwner(), new FreeItemsObserver(this));
        // The DAO is used by onResume's worker threads to update entries whose file is gone.
        downloadManager = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        getActivity();
        LinearLayoutManager lpManager2 = new LinearLayoutManager(getActivity(), 0, false);
        colorRecycler.setLayoutManager(lpManager2);
        colorAdapter = new BrushColorAdapter(getActivity());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.listener = this;
        // Only the color entry 0 shows the color row; with -1 from the lookup above, the row
        // starts hidden until the observer decides.
        backgroundAdapter.setSelectedPosition(selectedPosition);
        if (selectedPosition != 0) {
            colorRecycler.setVisibility(View.GONE);
        }
        colorAdapter.setSelectedPosition(colorPosition);
        // Label and seek bar start from the restored radius; if setProgress calls
        // onProgressChanged, that only writes the same value back.
        valueText.setText(radius + "");
        radiusSeekBar.setProgress(radius);
        if (customImage) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
        }
        // Snapshot of the entry state, read only by the Cancel branch of onClick to restore the
        // background layer.
        settingsState = new BackgroundSettings();
        settingsState.radius = radius;
        settingsState.path = selectedPath;
        settingsState.customImage = customImage;
        settingsState.position = selectedPosition;
        settingsState.showColor = showColor;
        settingsState.colorPosition = colorPosition;
        // The actual color value is resolved now so that Cancel can reapply it without asking the
        // adapter.
        settingsState.color = colorAdapter.getSelectedColor(settingsState.colorPosition);
        // Any non-default theme recolors the buttons, texts, rows and seek bar with the theme
        // colors, and the blur icon takes its selected or grey tint.
        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            int greyColor = getResources().getColor(R.color.editor_white_mode_free_bg_color);
            okButton.setColorFilter(primaryColor);
            cancelButton.setColorFilter(primaryColor);
            shopButton.setColorFilter(greyColor);
            customButton.setColorFilter(greyColor);
            bottomLayout.setBackgroundColor(secondaryColor);
            titleText.setTextColor(primaryColor);
            backgroundLayout.setBackgroundColor(secondaryColor);
            topLayout.setBackgroundColor(secondaryColor);
            colorRecycler.setBackgroundColor(secondaryColor);
            labelText.setTextColor(primaryColor);
            valueText.setTextColor(primaryColor);
            Drawable thumb = radiusSeekBar.getThumb();
            if (thumb != null) {
                thumb.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable drawable = radiusSeekBar.getProgressDrawable();
            if (drawable != null) {
                drawable.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            }
            tintIcon(blurButton, customImage);
            dragHandle.setImageResource(R.drawable.editor_drag_white);
        } else {
            dragHandle.setImageResource(R.drawable.editor_drag_default);
        }
    }

    /**
     * Tints the icon with the theme color when selected and grey otherwise; in the default theme
     * the icon is left untouched.
     */
    public final void tintIcon(AppCompatImageView imageView, boolean selected) {
        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            if (selected) {
                imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                imageView.setColorFilter(getResources().getColor(R.color.editor_white_mode_free_bg_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Turns custom-image mode on or off and shows or hides the blur controls to match, without
     * calling the settings listener.
     */
    @Override
    public void setEnabled(boolean enabled) {
        customImage = enabled;
        if (enabled) {
            blurButton.setSelected(true);
            blurLayout.setVisibility(View.VISIBLE);
            return;
        }
        blurButton.setSelected(false);
        blurLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.editor_freeCancel) {
            // Marks the cancel so that onDestroyView skips its own close.
            cancelled = true;
            if (editorCallback != null) {
                editorCallback.showFragment(this);
            }
            if (editorListener != null) {
                PhotoEditorActivity activity = (PhotoEditorActivity) getActivity();
                BackgroundSettings settings = settingsState;
                FreeBackgroundLayer layer = activity.freeBackgroundLayer;
                // 恢复进入时保存的背景设置
                if (layer != null && settings != null) {
                    // Only the custom and image cases build a pipeline request; the color case is
                    // applied directly to the layer.
                    PipelineRequest task = null;
                    String path = settings.path;
                    layer.setShowColor(settings.showColor);
                    FreeBackgroundLayer currentLayer = activity.freeBackgroundLayer;
                    // The chained assignment writes customImage to the layer and keeps that value
                    // for the branch below.
                    boolean isCustom = currentLayer.customImage = settings.customImage;
                    currentLayer.radius = settings.radius;
                    currentLayer.path = path;
                    currentLayer.pathMode = settings.colorPosition;
                    // The layer's mode receives the saved list position, which is also kept for
                    // rebuilding an image from its path.
                    int position = currentLayer.mode = settings.position;
                    // Example: a custom image saved without a path is rebuilt from the activity's
                    // first image URI, which needs imageUris to hold at least one entry.
                    if (isCustom) {
                        if (!TextUtils.isEmpty(path)) {
                            task = activity.freeBackgroundLayer.createTaskFromPath(path);
                        } else {
                            task = activity.freeBackgroundLayer.createTaskFromUri(activity.imageUris.get(0));
                        }
                    } else if (settings.showColor) {
                        currentLayer.setColor(settings.color);
                    } else {
                        currentLayer.mode = position;
                        task = currentLayer.createTaskFromPath(path);
                    }
                    // A filter is set only when a request was built, meaning in the custom and
                    // image cases.
                    if (task != null) {
                        activity.setCurrentFilter(task);
                    }
                }
                // The panel closes even when there was no layer or snapshot to restore.
                activity.closeEditPanel(activity.bottomContainer2);
            }
        } else if (view.getId() == R.id.editor_freeOk) {
            // OK keeps whatever the listener has already applied and only closes the panel.
            cancelled = false;
            if (editorCallback != null) {
                editorCallback.showFragment(this);
            }
            if (editorListener != null) {
                PhotoEditorActivity activity = (PhotoEditorActivity) getActivity();
                activity.closeEditPanel(activity.bottomContainer2);
            }
        } else {
            if (view.getId() == R.id.editor_free_shop) {
                if (getActivity() != null) {
                    // The current index goes to the shop, and request code 33 routes the reply to
                    // onActivityResult.
                    Intent intent = new Intent(getActivity(), FreeBackgroundActivity.class);
                    intent.putExtra("selectPosition", selectedPosition);
                    startActivityForResult(intent, 33);
                    getActivity().overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
                }
            } else if (view.getId() == R.id.editor_free_custom) {
                // Custom mode hides the color row, shows an ad through AdShower when a listener
                // exists, and sets customImage; no image is picked here.
                colorRecycler.setVisibility(View.GONE);
                if (editorListener != null) {
                    ResourceProvider provider = com.google.android.play.core.appupdate.ResourceProviders.get();
                    if (provider != null) {
                        AdShower adShower = provider.getCache();
                        if (adShower != null) {
                            adShower.show((PhotoEditorActivity) getActivity(), null, 7, 1);
                        }
                    }
                }
                customImage = true;
            } else if (view.getId() == R.id.iv_free_drag) {
                // On collapse, the slide distance is the image row's height plus the visible color
                // row, or else the visible blur row, with the color row checked first. Example: a
                // 200 px image row and an 80 px color row animate from 0 to 280 over 500 ms.
                if (panelExpanded) {
                    if (backgroundLayout != null) {
                        int translation;
                        if (colorRecycler.getVisibility() == View.VISIBLE) {
                            translation = backgroundLayout.getHeight() + colorRecycler.getHeight();
                        } else if (blurLayout.getVisibility() == View.VISIBLE) {
                            translation = backgroundLayout.getHeight() + blurLayout.getHeight();
                        } else {
                            translation = backgroundLayout.getHeight();
                        }
                        // Both adapters and the shop and custom buttons are disabled while the
                        // panel is slid away.
                        colorAdapter.enabled = false;
                        backgroundAdapter.enabled = false;
                        shopButton.setClickable(false);
                        customButton.setClickable(false);
                        panelAnimator = ValueAnimator.ofFloat(0.0f, ((float) translation) * 1.0f);
                        panelAnimator.setDuration(500);
                        panelAnimator.addUpdateListener(new PanelSlideUpListener(this));
                        panelAnimator.start();
                        panelExpanded = false;
                    }
                } else if (backgroundLayout != null) {
                    // On expand, the same distance is recomputed and animated back to 0, with the
                    // controls re-enabled before it starts.
                    int translation;
                    if (colorRecycler.getVisibility() == View.VISIBLE) {
                        translation = backgroundLayout.getHeight() + colorRecycler.getHeight();
                    } else if (blurLayout.getVisibility() == View.VISIBLE) {
                        translation = backgroundLayout.getHeight() + blurLayout.getHeight();
                    } else {
                        translation = backgroundLayout.getHeight();
                    }
                    colorAdapter.enabled = true;
                    backgroundAdapter.enabled = true;
                    shopButton.setClickable(true);
                    customButton.setClickable(true);
                    panelAnimator = ValueAnimator.ofFloat(((float) translation) * 1.0f, 0.0f);
                    panelAnimator.setDuration(500);
                    panelAnimator.addUpdateListener(new PanelSlideDownListener(this));
                    panelAnimator.start();
                    panelExpanded = true;
                }
                // The handle's selected state marks a collapsed panel.
                dragHandle.setSelected(!panelExpanded);
            } else if (view.getId() == R.id.editor_free_blur) {
                // Turning blur off only hides its controls, while turning it on also hides the
                // color row and clears the image selection to -1. Either way the listener receives
                // the current radius.
                if (blurButton.isSelected()) {
                    blurButton.setSelected(false);
                    blurLayout.setVisibility(View.GONE);
                    tintIcon(blurButton, false);
                } else {
                    blurButton.setSelected(true);
                    tintIcon(blurButton, true);
                    blurLayout.setVisibility(View.VISIBLE);
                    colorRecycler.setVisibility(View.GONE);
                    backgroundAdapter.setSelectedPosition(-1);
                }
                if (editorListener != null) {
                    editorListener.onBlurChanged(radius);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging only updates radius and its label; the listener is called once, on release.
        radius = progress;
        valueText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorListener != null) {
            // The listener receives the final radius of each drag rather than every step.
            editorListener.onBlurChanged(radius);
        }
    }

    /** Closes the panel the way its OK button does (a photo tapped on the canvas takes its place). */
    public void dismissPanel() {
        if (okButton != null) {
            onClick(okButton);
        }
    }

    /**
     * Needs colorRecycler, which is set in onViewCreated.
     */
    public final void setColorListVisible(boolean isShowColor) {
        if (isShowColor) {
            colorRecycler.setVisibility(View.VISIBLE);
        } else {
            colorRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first index whose previewPath equals str, or -1 when str is null or empty or
     * nothing matches. Example: items of placeholder, A and B, looked up with B's path, give 2.
     */
    public final int indexOfPath(String str) {
        for (int i = 0; i < items.size(); i++) {
            if (!TextUtils.isEmpty(str) && str.equals(items.get(i).previewPath)) {
                return i;
            }
        }
        return -1;
    }
}
