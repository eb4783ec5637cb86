package com.fenvaro.lib.photos.editor;

import editor.layers.BackgroundLayer;
import editor.layers.CollageLayer;
import editor.layers.EditItem;
import layers.FrameLayer;
import editor.layers.SingleImageLayer;
import editor.layers.StickerLayer;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.editor.layer.EditorStickerView;
import app.editor.layer.ElementBase;
import elements.ImageElement;
import elements.TextElement;
import app.editor.layer.TransformLayer;

import app.background.Background;
import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import app.background.ImageDrawableLoader;

import app.editor.BottomPanelSlideListener;
import host.EditorPresenter;

import image.pool.BitmapHolder;
import image.pool.ImageCache;
import image.pool.ImageEffect;

import listeners.EditorViewListener;

import app.editor.ui.BorderFragment;
import app.editor.ui.BrushFragment;
import app.editor.ui.CategoryFragment;
import panels.CropFragment;
import app.editor.ui.EditorLayoutFragment;
import panels.EffectFragment;
import app.editor.ui.FilterFragment;
import app.editor.ui.FreeBackgroundFragment;
import app.editor.ui.FreeOperateFragment;
import app.editor.ui.LayoutPageFragment;
import app.editor.ui.OperateFragment;
import app.editor.ui.OperatingFragment;
import app.editor.ui.PosterFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SplicingFragment;
import app.editor.ui.TextEditorFragment;
import app.editor.ui.TuneFragment;

import app.editor.provider.ResourceProvider;

import app.filter.EditLayer;
import app.filter.LayerStack;
import render.ProcessorEntry;
import render.RenderHost;

import selection.StickerSelection;
import sticker.ui.StickerFragment;
import lantelix.ShopStickerTiming;
import app.editor.sticker.AssetDrawableLoader;
import app.editor.sticker.EditorSticker;
import app.pipeline.PipelineRequest;
import util.SizePair;

import editor.BrushListener;
import editor.BrushSettings;
import editor.CheckableGroup;
import editor.CropListener;
import editor.DefaultEditorListener;
import editor.EditorCallback;
import editor.EditorListener;
import editor.EditorPanel;
import editor.EditorSettings;
import editor.EditorToolHost;
import editor.ImageProcessListener;
import editor.PageSelectionListener;
import editor.PanelListener;
import editor.VignetteCallback;

import com.fenvaro.camera.MainActivity;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.CurveFilter;
import com.fenvaro.photos.imageprocs.CropRatio;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.SaveOptions;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class PhotoEditorActivity
        extends AppCompatActivity
        implements
        EditorCallback,
        BackgroundLoader.Listener,
        BackgroundProvider,
        View.OnClickListener,
        View.OnLayoutChangeListener,
        EditorToolHost,
        ImageProcessListener,
        SingleImageLayer.EditorHost,
        EditorViewListener {

    public EditorPresenter presenter;
    // the layer stack containing the edit layers
    public LayerStack taskManager;
    public StickerSelection activeFragment;
    public ImageButton historyUndoButton;
    public ImageButton historyRedoButton;
    public CollageLayer collageController;
    public AppCompatImageView originalComparisonView;
    public SingleImageLayer adjustDelegate;
    public ProcessingService processingService;
    public CurveView curveView;
    public EditorListener editorListener;
    public Handler handler;
    public AppCompatImageView backgroundImage;
    public LinearLayout bottomBar;
    public ConstraintLayout rootLayout;
    public TransformLayer bottomTabs;
    public AppCompatTextView valueText;
    public TextEditorFragment activeOverlay;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean isDirty;
    public CategoryFragment activePanel;
    public boolean stateRestored;
    public BorderFragment borderFragment;
    public FrameLayout overlayContainer;
    public BrushFragment brushFragment;
    public FrameLayout borderContainer;
    public RatioFragment ratioFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public OperateFragment collageFragment;
    public FreeBackgroundFragment freeBackgroundFragment;
    public FrameLayout bottomContainer;
    public CropListener adjustListener;
    public SplicingFragment splicingFragment;
    public FrameLayout container;
    public PosterFragment posterFragment;
    public FrameLayout bottomFrame;
    public TextElement textElement;
    public OperatingFragment operatingFragment;
    public int contentHeight;
    public FreeOperateFragment freeOperateFragment;
    // fragment displayed on the bottom panel
    public Fragment currentFragment;
    public LayoutPageFragment layoutPageFragment;
    public EditorLayoutFragment layoutFragment;
    public EffectFragment effectFragment;
    public BackgroundLayer brushController;
    public ArrayList<Uri> imageUris;
    public Toolbar toolbar;
    public ElementBase currentElement;
    public FragmentManager fragmentManager;
    public ImageElement imageElement;
    public EditorView editorView;
    public FrameLayout editorContainer;
    public EditorGestureFrameLayout gestureLayout;
    public Fragment toolFragment = null;
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * -1 until the first touch-up is recorded.
     */
    public long lastClickTime = -1L;
    public boolean screenOffPending = false;
    // true once the bottom panel has finished sliding back in
    public boolean panelReady = false;
    public boolean isSaving = false;
    public boolean fragmentChanged = false;
    /**
     * Must be one of the sizes handled in setPhotoSize for the preset to change.
     */
    public int maxImageSize = 1920;
    public int toolbarHeight = 0;
    // true if the photo has more than one processing step applied
    public boolean hasFilters = false;
    public boolean textEditing = false;
    /**
     * Opaque black in ARGB; lightColor below is opaque white.
     */
    public int backgroundColor = -16777216;
    public int lightColor = -1;
    public PageSelectionListener layerListener = new PageSelectionListener() {};
    public PanelListener shapeListener = new PanelListener() {};
    public VignetteCallback alphaListener = new VignetteCallback() {
        public void onProgressChanged(int progress, boolean fromUser) {
            SingleImageLayer singleImageLayer = PhotoEditorActivity.this.adjustDelegate;
            // Vignette changes are dropped while no single-image layer is set.
            if (singleImageLayer != null) {
                singleImageLayer.setVignetteProgress(progress);
            }
        }
    };
    public DefaultEditorListener dataProvider = new DefaultEditorListener() {};

    public final void showPanel(Fragment fragment) {
        editorView.setCanScale(false);
        if (editMode == EditorCallback.CropMode.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.clearSelection();
        }
        currentFragment = fragment;
        // currentFragment is updated even when the transaction and animation are skipped.
        if (!fragment.A0() && !currentFragment.E0()) {
            container.setAlpha(0f);
            androidx.fragment.app.a_2 categoryTransaction = new androidx.fragment.app.a_2(fragmentManager);
            categoryTransaction.b(R.id.editor_category_content, fragment);
            categoryTransaction.h();
            animateToolbar(false);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f * bottomContainer.getHeight());
            // The slide lasts 0.8 ms per pixel of panel height. A 500 px panel slides for 400 ms.
            valueAnimator.setDuration((int) (bottomContainer.getHeight() * 0.8f));
            valueAnimator.addUpdateListener(new PanelSlideListener(this, fragment));
            valueAnimator.start();
        }
    }

    public void resetSliderProgress(float progress) {
        if (this.activeOverlay != null) {

            if (this.activeOverlay.spacingProgress != 50) {
                this.activeOverlay.spacingProgress = 50;
                this.activeOverlay.transparencySeek.setProgress(50);
                // The label shows the progress relative to spacingOffset: with offset 50, a reset
                // to 50 reads "0".
                this.activeOverlay.transparencyValue.setText((this.activeOverlay.spacingProgress - this.activeOverlay.spacingOffset) + "");
            }
        }
    }


    public final void showStickerGroup(String str) {
        int defaultPosition = StickerFragment.DEFAULT_POSITION;
        Bundle bundle = new Bundle();
        bundle.putString("key-group-name", str);
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.setArguments(bundle);
        String themeMode = this.editStyle.toString();
        int tintColor = this.backgroundColor;
        int stickerBackground = this.lightColor;
        stickerFragment.themeMode = themeMode;
        stickerFragment.tintColor = tintColor;
        stickerFragment.backgroundColor = stickerBackground;
        this.toolFragment = stickerFragment;
        this.activeFragment = stickerFragment;
        this.editorView.setCanScale(false);
        if (this.editMode == EditorCallback.CropMode.Single) {
            this.gestureLayout.setCanOperate(false);
            this.gestureLayout.clearSelection();
        }
        this.currentFragment = stickerFragment;
        // The frame is made visible at zero alpha, so it takes part in layout before the slide
        // listener reveals it.
        this.bottomFrame.setAlpha(0.0f);
        this.bottomFrame.setVisibility(View.VISIBLE);
        androidx.fragment.app.a_2 categoryTransaction = new androidx.fragment.app.a_2(this.fragmentManager);
        categoryTransaction.b(R.id.editor_sticker_fragment_layout, stickerFragment);
        categoryTransaction.f();
        animateToolbar(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f * ((float) this.bottomContainer.getHeight()));
        // The duration is 1 ms per pixel of panel height, so a 600 px panel takes 600 ms.
        valueAnimator.setDuration((long) this.bottomContainer.getHeight());
        valueAnimator.addUpdateListener(new BottomPanelSlideListener(this));
        valueAnimator.start();
        this.historyRedoButton.setVisibility(View.GONE);
        this.historyUndoButton.setVisibility(View.GONE);
        this.originalComparisonView.setVisibility(View.GONE);
        // Each existing sticker layer is pointed at the new fragment, so selections on older
        // stickers report to the panel that is now open.
        int size = this.taskManager.size();
        for (int i = 0; i < size; i++) {
            EditLayer controller = this.taskManager.getLayer(i);
            if (controller instanceof StickerLayer) {
                ((StickerLayer) controller).setStickerSelection(this.activeFragment);
            }
        }
    }

    @Override
    public EditorSettings getSplicingState() {
        return this.editorSettings;
    }

    public final void removeFragment(Fragment fragment) {
        // Nothing is removed while a collage fragment is open, or when the fragment or manager is
        // null. Callers still drop their own reference in those cases.
        if (fragment != null && this.fragmentManager != null && this.collageFragment == null) {
            androidx.fragment.app.a_2 categoryTransaction = new androidx.fragment.app.a_2(this.fragmentManager);
            categoryTransaction.k(fragment);
            categoryTransaction.f();
        }
    }


    public final void addTextLayer() {
        EditorPresenter editorPresenter = this.presenter;
        if (editorPresenter != null) {
            if (this.taskManager != null) {
                // The background layer is created only once: opaque white (-1), no blur, added to
                // the stack. Later calls do nothing.
                if (this.brushController == null) {
                    BackgroundLayer backgroundLayer = new BackgroundLayer(this, editorPresenter);
                    this.brushController = backgroundLayer;
                    backgroundLayer.useColor = true;
                    backgroundLayer.useBlur = false;
                    backgroundLayer.color = -1;
                    backgroundLayer.refresh();
                    this.taskManager.addLayer(this.brushController);
                    this.taskManager.notifyChanged(1);
                }
            }
        }
    }

    @Override
    public void setTemplates(List<BitmapHolder> list) {
        // A null or empty list, or no processing service, leaves everything untouched, including
        // the curve editor.
        if (list != null && list.size() > 0 && this.processingService != null) {
            if (this.curveView != null) {
                CurveFilter.Editor curveEditor = this.curveView.curveEditor;
                if (curveEditor != null) {
                    curveEditor.reset();
                }
            }
            int size = list.size();
            BitmapHolder[] bitmapHolderArr = new BitmapHolder[size];
            list.toArray(bitmapHolderArr);
            ProcessingService processingService = this.processingService;
            Objects.requireNonNull(processingService);
            // release the bitmaps that are no longer needed
            for (int i = 0; i < size; i++) {
                BitmapHolder bitmapHolder = bitmapHolderArr[i];
                // Destroyed holders are skipped. A holder is only recycled when its processor has
                // an effect, and that effect's current bitmap is released through its request
                // target first. A URI with no processor throws on requireNonNull.
                if (bitmapHolder != null && !bitmapHolder.destroyed) {
                    ProcessorEntry processorEntry = processingService.getProcessor(bitmapHolder.uri);
                    Objects.requireNonNull(processorEntry);
                    ImageEffect imageEffect = processorEntry.effect;
                    if (imageEffect != null) {
                        BitmapHolder heldBitmap = imageEffect.peekBitmap();
                        if (heldBitmap != null) {
                            PipelineRequest request = heldBitmap.request;
                            if (request != null) {
                                request.target.release(heldBitmap);
                            }
                        }
                        bitmapHolder.recycle();
                    }
                }
            }
            ImageCache bitmapCache = this.processingService.bitmapCache;
            if (bitmapCache != null) {
                Iterator<Uri> it = imageUris.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (bitmapCache.entryFor(it.next()).getStepCount() > 1) {
                        this.hasFilters = true;
                        break;
                    }
                }
            }
            this.originalComparisonView.setVisibility(this.hasFilters ? View.VISIBLE : View.GONE);
        }
    }

    public final void setPhotoSize(SaveOptions params, CropRatio aspectRatio) {
        int maxImageSize = this.maxImageSize;
        // Only these exact sizes select a preset. Any other value keeps the preset already in
        // params, which is then resized to maxImageSize.
        switch (maxImageSize) {
            case 720:
                params.maxSize = SaveOptions.MaxSize.P720;
                break;
            case 1024:
                params.maxSize = SaveOptions.MaxSize.P1024;
                break;
            case 1080:
                params.maxSize = SaveOptions.MaxSize.P1080;
                break;
            case 1660:
                params.maxSize = SaveOptions.MaxSize.P1660;
                break;
            case 1920:
                params.maxSize = SaveOptions.MaxSize.P1920;
                break;
            case 2048:
                params.maxSize = SaveOptions.MaxSize.P2048;
                break;
            case 3200:
                params.maxSize = SaveOptions.MaxSize.P3200;
                break;
            case 4096:
                params.maxSize = SaveOptions.MaxSize.P4096;
                break;
            default:
                break;
        }

        SaveOptions.MaxSize maxSize = params.maxSize;
        // The preset is first set to a square of maxImageSize, then converted to the crop ratio.
        // The converted width and height replace the square.
        maxSize.setPhotoSize(maxImageSize, maxImageSize);
        SizePair<Integer, Integer> pair = maxSize.convert(aspectRatio);
        int width = pair.first;
        int height = pair.second;
        params.maxSize.setPhotoSize(width, height);
    }


    @Override
    public VignetteCallback getToolState() {
        return this.alphaListener;
    }

    public final void matchParent(View view) {
        // The view must sit in a FrameLayout; other layout params throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public EditorPanel getSaveState() {
        return this.defaultOverlay;
    }

    public final void setControlsVisible(boolean hide) {
        // true hides undo, redo and compare; false lets updateButtonVisibility decide them again.
        if (hide) {
            this.historyRedoButton.setVisibility(View.GONE);
            this.historyUndoButton.setVisibility(View.GONE);
            this.originalComparisonView.setVisibility(View.GONE);
            return;
        }
        updateButtonVisibility();
    }

    @Override
    public PanelListener getExportState() {
        return this.shapeListener;
    }

    public final void startEditing(TextElement element) {
        EditorLayoutFragment layoutFragment = this.layoutFragment;
        if (layoutFragment != null) {
            layoutFragment.dismiss(200, true);
        }
        // The text editor opens only when no text edit is running and the bottom panel has
        // finished sliding in. The layout panel is dismissed in either case.
        if (!this.textEditing && this.panelReady) {
            this.textElement = element;
            // All tool fragments, including an open sticker panel, are cleared before the text
            // editor opens. textEditing is set before showPanel runs.
            clearFragments(true);
            TextEditorFragment textEditorFragment = new TextEditorFragment();
            this.activeOverlay = textEditorFragment;
            this.textEditing = true;
            this.toolFragment = textEditorFragment;
            showPanel(textEditorFragment);
            this.activeOverlay.applyTextData(element.getTextData());
        }
    }

    @Override
    public EditorCallback.CropMode getPosterState() {
        return this.editMode;
    }

    public final void setLayersHidden(boolean hidden) {
        ListIterator<EditLayer> it = this.taskManager.layers.listIterator();
        while (it.hasNext()) {
            EditLayer controller = it.next();
            // Only sticker, item and frame layers are toggled; background and image layers always
            // stay visible.
            if (controller instanceof StickerLayer
                    || (controller instanceof EditItem)
                    || (controller instanceof FrameLayer)) {
                // INVISIBLE keeps the layers' layout space, so positions are unchanged when they
                // return. They are refreshed only on becoming visible.
                controller.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                Log.e("PhotoEditorActivity", "temporarilyUnSelectLayers 11 =" + controller);
                if (!hidden) {
                    controller.refresh();
                }
            }
        }
    }

    @Override
    public DefaultEditorListener getEffectState() {
        return this.dataProvider;
    }

    public final void clearFragments(boolean clearAll) {
        OperateFragment collageFragment = this.collageFragment;
        if (collageFragment != null) {
            showFragment(collageFragment);
            if (this.collageController != null) {
                this.collageController.cancelEditing();
            }
            // collageFragment is cleared here, before the removals below. removeFragment does
            // nothing while a collage fragment is set, so the tool fragment would otherwise stay
            // attached.
            this.collageFragment = null;
        }
        if (clearAll) {
            Fragment fragment = this.toolFragment;
            if (fragment != null) {
                removeFragment(fragment);
                this.toolFragment = null;
                this.borderFragment = null;
                this.ratioFragment = null;
                this.brushFragment = null;
                this.cropFragment = null;
                CategoryFragment categoryFragment = this.activePanel;
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
            }
        } else if (this.bottomTabs != null) {
            Fragment fragment = this.toolFragment;
            // With clearAll false, an open text editor or sticker panel survives. All other tool
            // fragments are removed, and only when bottomTabs exists.
            if (fragment != null && !(fragment instanceof TextEditorFragment) && !(fragment instanceof StickerFragment)) {
                removeFragment(fragment);
                this.toolFragment = null;
                this.borderFragment = null;
                this.ratioFragment = null;
                this.brushFragment = null;
                this.cropFragment = null;
                CategoryFragment categoryFragment = this.activePanel;
                if (categoryFragment != null) {
                    categoryFragment.resetSelection();
                }
            }
        }
    }

    @Override
    public void setToolbarVisible(boolean enabled) {
        // Enabling turns clipping off, so children of the editor container may draw over its
        // padding and bounds.
        this.editorContainer.setClipToPadding(!enabled);
        this.editorContainer.setClipChildren(!enabled);

    }

    public final void animateToolbar(boolean show) {
        // The toolbar height is cached on the first hide. After hiding, the animated height is 0,
        // and reading it again would lose the size to restore. A show before any hide animates
        // between 0 and 0.
        if (!show && this.toolbarHeight == 0) {
            this.toolbarHeight = this.toolbar.getHeight();
        }
        // The toolbar moves and shrinks together over 400 ms. With a 168 px toolbar, hiding
        // translates 0 to -168 and resizes 168 to 0; showing reverses both.
        ValueAnimator animatorY = ValueAnimator.ofFloat(show ? -1.0f * this.toolbarHeight : 0.0f, !show ? -1.0f * this.toolbarHeight : 0.0f);
        animatorY.setDuration(400L);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                toolbar.setTranslationY(v);
            }
        });

        ValueAnimator animatorH = ValueAnimator.ofInt(show ? 0 : toolbarHeight, show ? toolbarHeight : 0);
        animatorH.setDuration(400L);
        animatorH.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = v;
                toolbar.setLayoutParams(layoutParams);
            }
        });
        animatorY.start();
        animatorH.start();
    }


    @Override
    public void addSticker(ShopStickerTiming shopStickerTiming) {
        EditorSticker newSticker = new EditorSticker(shopStickerTiming);
        StickerLayer stickerLayer = new StickerLayer(this, this.presenter);
        if (this.editMode == EditorCallback.CropMode.Splicing) {
            // In splicing mode the sticker is placed at one third of the editor width across, and
            // that same distance below the current scroll position. A 1080 px editor gives x 360
            // and y scrollY + 360.
            float width = this.editorView.getEditorWidth() / 3;
            float top = this.scrollView.getScrollY() + width;
            stickerLayer.autoPosition = false;
            stickerLayer.initialX = width;
            stickerLayer.initialY = top;
        }
        boolean hasCollage = this.collageController != null;
        stickerLayer.stickers.add(newSticker);
        EditorStickerView editorStickerView = new EditorStickerView(stickerLayer, newSticker);
        boolean autoPosition = stickerLayer.autoPosition;
        if (!autoPosition) {
            editorStickerView.customPosition = true;
            editorStickerView.centerX = stickerLayer.initialX;
            editorStickerView.centerY = stickerLayer.initialY;
        }
        editorStickerView.autoPosition = autoPosition;
        editorStickerView.hasCollage = hasCollage;
        stickerLayer.addElement(editorStickerView);
        PipelineRequest imageDrawableLoader;
        // An asset loader is created only for layers that need loading. The sticker view is its
        // target, so the loaded drawable lands on that view.
        if (stickerLayer.needsLoading) {
            imageDrawableLoader = new AssetDrawableLoader(this, newSticker);
            imageDrawableLoader.target = editorStickerView;
        } else {
            imageDrawableLoader = null;
        }
        this.taskManager.addLayer(stickerLayer);
        stickerLayer.setStickerSelection(this.activeFragment);
        stickerLayer.setOverlay(this.overlay);
        // Adding a sticker counts as an edit, yet the compare button is hidden while stickers are
        // placed.
        this.hasFilters = true;
        if (imageDrawableLoader != null) {
            setCurrentFilter(imageDrawableLoader);
        }
        this.originalComparisonView.setVisibility(View.GONE);
        EditorGestureFrameLayout editorGestureFrameLayout = this.gestureLayout;
        // An in-progress gesture on the image is cancelled, so it does not act on the image while
        // the sticker is placed.
        if (editorGestureFrameLayout.operating) {
            editorGestureFrameLayout.clearSelection();
            this.gestureLayout.setCanOperate(false);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                this.lastClickTime = System.currentTimeMillis();
                // keep the screen on and restart the idle timer
                if (this.screenOffPending && this.handler != null) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    this.handler.removeMessages(3);
                    this.handler.sendEmptyMessageDelayed(3, 1000L);
                    this.screenOffPending = false;
                }
            }
            break;
        }
        // Every event still reaches the normal dispatch. This override only observes touch-ups.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar indicatorSeekBar) {
        CropListener adjustListener = this.adjustListener;
        if (adjustListener != null) {
            int progress = indicatorSeekBar.getProgress();
            // adjustListener must be a FilterFragment here; any other type throws
            // ClassCastException.
            FilterFragment filterFragment = (FilterFragment) adjustListener;
            // Seek bar percent becomes a 0–1 intensity: progress 75 gives 0.75.
            filterFragment.intensity = progress / 100.0F;
            if (filterFragment.previewEnabled) {
                filterFragment.applyFilter(filterFragment.selectedFilter);
            }
        }
    }

    @Override
    public void showFragment(final Fragment fragment) {
        editorView.setCanScale(true);
        // In single mode, leaving a panel gives gesture control back to the image, unless the
        // gesture lock is on. Other modes keep gestures off and drop the selection.
        if (editMode == EditorCallback.CropMode.Single) {
            if (isGestureLocked()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        } else {
            gestureLayout.setCanOperate(false);
            gestureLayout.clearSelection();
        }

        boolean isCrop = fragment instanceof CropFragment;
        // Closing the crop panel while isSaving is set clears the flag and brings back the compare
        // button.
        if (isCrop && isSaving) {
            isSaving = false;
            originalComparisonView.setVisibility(View.VISIBLE);
        }
        // panelReady stays false for the whole two-stage animation. Until it ends, a text element
        // tapped in the meantime is ignored.
        panelReady = false;
        currentFragment = null;
        animateToolbar(true);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f * container.getHeight());
        valueAnimator.setDuration(bottomContainer.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                container.setTranslationY(v);
                // Removing the fragment and sliding the bottom panel back up are chained to the
                // exact frame where the container reaches its full height. ValueAnimator always
                // delivers its end value on the last frame, so this equality check fires once, at
                // the end.
                if (v == 1f * container.getHeight()) {
                    androidx.fragment.app.a_2 categoryTransaction = new androidx.fragment.app.a_2(fragmentManager);
                    categoryTransaction.k(fragment);
                    categoryTransaction.f();
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f * bottomContainer.getHeight(), 0f);
                    valueAnimator.setDuration(bottomContainer.getHeight());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            bottomContainer.setTranslationY(v);
                            // panelReady turns true only on the final frame, when the panel is
                            // back at 0. startEditing refuses to open the text editor until then.
                            if (v == 0) {
                                panelReady = true;
                            }
                        }
                    });
                    valueAnimator.start();
                }
            }
        });
        valueAnimator.start();
        updateButtonVisibility();
        // Crop and tune panels get the sticker, item and frame layers shown again, refreshed.
        if (isCrop || (fragment instanceof TuneFragment)) {
            setLayersHidden(false);

            if (fragment instanceof TuneFragment) {
                RenderHost renderHost = presenter;
                if (renderHost != null) {
                    // Closing the tune panel marks the presenter as adjusted.
                    renderHost.adjusted = true;
                }
            }
        }

    }

    @Override
    public BrushListener getMainParams() {
        return this.drawingListener;
    }

    @Override
    public PageSelectionListener getFrameParams() {
        return this.layerListener;
    }

    @Override
    public CheckableGroup getBlurParams() {
        return this.curveView;
    }

    @Override
    public void setImageUri(Uri uri) {
        ProcessingService processingService = this.processingService;
        if (processingService != null) {
            ImageCache ic = processingService.bitmapCache;
            // Cached bitmap lists of every opened image are emptied before leaving, whether or not
            // a URI was saved.
            for (Uri imageUri : imageUris) {
                List<BitmapHolder> list = ic.entryFor(imageUri).bitmaps;
                if (list != null) {
                    list.clear();
                }
            }
        }
        // A saved URI is returned as the result, along with the go-home flags. MainActivity is
        // also restarted with CLEAR_TOP when the resource provider has a cache. With a null URI no
        // result is set, but the activity still finishes.
        if (uri != null) {
            ResourceProvider instance = com.google.android.play.core.appupdate.t_2.a();
            if (instance != null && instance.getCache() != null) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            Intent intent2 = new Intent();
            intent2.putExtra("key_go_home", true);
            intent2.putExtra("key_go_home_type", "saveBack");
            intent2.setData(uri);
            setResult(RESULT_OK, intent2);
        }
        finish();
    }


    @Override
    public void setImageSize(int width, int height) {
        BackgroundLayer backgroundLayer = this.brushController;
        // The size is stored only when a background layer already exists; otherwise it is dropped.
        if (backgroundLayer != null) {
            backgroundLayer.imageWidth = width;
            backgroundLayer.imageHeight = height;
        }
    }

    @Override
    public BrushSettings getEditorInfo() {
        return this.brushListener;
    }

    @Override
    public ImageEffect loadBitmap(Uri uri) {
        // Returns null when there is no processing service.
        ProcessingService processingService = this.processingService;
        if (processingService != null) {
            return processingService.bitmapCache.entryFor(uri);
        }
        return null;
    }

    @Override
    public void loadBackgrounds(Background background) {
        EditorPresenter editorPresenter = this.presenter;
        if (editorPresenter != null) {
            BackgroundLayer backgroundLayer = this.brushController;
            ImageDrawableLoader loader;
            // An existing background layer is reused. Otherwise one is created and added to the
            // stack once. Color mode is turned off either way, so the loaded background is what
            // gets drawn.
            if (backgroundLayer != null) {
                backgroundLayer.useColor = false;
                loader = backgroundLayer.createLoader(background);
            } else {
                BackgroundLayer newLayer = new BackgroundLayer(this, editorPresenter);
                this.brushController = newLayer;
                newLayer.useColor = false;
                loader = newLayer.createLoader(background);
                this.taskManager.addLayer(this.brushController);
                this.taskManager.notifyChanged(1);
            }
            setCurrentFilter(loader);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        BackgroundLayer backgroundLayer = this.brushController;
        if (backgroundLayer != null) {
            PipelineRequest loader;
            String str = backgroundLayer.imagePath;
            backgroundLayer.useColor = false;
            // The index is used directly as the blur level.
            backgroundLayer.blurLevel = index;
            backgroundLayer.useBlur = true;
            // With no stored image path, the blur is built from the first opened image, so
            // imageUris must not be empty. Otherwise the stored photo is reloaded with the new
            // blur level, and imageWidth is set to -1.
            if (TextUtils.isEmpty(str)) {
                Uri uri = this.imageUris.get(0);
                loader = this.brushController.createRequest(uri);
            } else {
                BackgroundLayer layer = this.brushController;
                layer.imagePath = str;
                layer.imageWidth = -1;
                layer.sourcePath = str;
                layer.useBlur = true;
                layer.sourceType = "photo";
                loader = new ImageDrawableLoader(layer.context, "photo", str, layer.blurLevel, true);
                loader.target = layer;
            }
            setCurrentFilter(loader);
        }
    }
}
