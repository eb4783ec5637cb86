package com.fenvaro.lib.photos.editor;

import adapter.ColorAdapter;
import adapter.FontAdapter;
import adapter.MenuAdapter;

import ads.AdShower;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonWriter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.background.Background;
import app.background.BackgroundGroup;
import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import app.background.db.BackgroundDao;
import app.background.db.BackgroundDaoImpl;
import app.background.db.BackgroundViewModel;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import editor.layers.BackgroundLayer;
import editor.layers.CollageLayer;
import layers.FrameLayer;
import editor.layers.FreeSplicingLayer;
import editor.layers.LayerController;
import layers.OverlayLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import listeners.EditorViewListener;
import panels.AdjustFragment;
import app.editor.ui.BorderFragment;
import app.editor.ui.CategoryFragment;
import app.editor.ui.CropFragment;
import app.editor.ui.ExitDialog;
import app.editor.ui.FreeOperateFragment;
import panels.LayoutFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SaveFragment;
import app.editor.ui.SplicingFragment;
import panels.ToolFragment;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import poster.PosterText;
import app.filter.EditLayer;
import app.filter.PresetTask;
import app.filter.ProcessEngine;
import processing.SaveTask;
import app.filter.TaskGroup;
import app.editor.EditorViewBase;
import app.editor.ProjectDocument;
import project.SaveRequest;
import app.editor.provider.ResourceProvider;
import tabs.TabListener;
import editor.EditorActionHost;
import editor.EditorCallback;
import editor.EditorPanelCallback;
import editor.ImageFilterSource;
import editor.ImageProcessListener;
import editor.MaskState;
import editor.PageSelectListener;
import editor.PanelState;
import editor.SaveCallback;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.CropRatio;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.SaveOptions;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorActionHost, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public EditorViewBase editorConfig;
    public ProjectDocument saveDocument;
    public FreeSplicingLayer cropFragmentController;
    public TabListener activeFragment;
    public PosterLayer posterController;
    public OverlayLayer overlayLayer;
    public LayerController splicingController;
    public FrameLayer frameLayer;
    public ImageButton applyButton;
    public ImageButton backButton2;
    public CollageLayer collageController;
    public int scrollTopOffset;
    public AppCompatImageView previewImage;
    public SingleImageLayer adjustDelegate;
    public ProcessingService processingService;
    public CurveView curveView;
    public SaveCallback saveCallback;
    public CropControllerView cropView;
    public SaveFragment fragmentCallback;
    public Handler handler;
    public ImageView fillImage;
    public EditText textInput;
    public LinearLayout bottomBar;
    public IndicatorSeekBar seekBar;
    public ConstraintLayout rootLayout;
    public ToolFragment toolFragment;
    public EditorScrollView scrollView;
    public boolean isAnimating;
    public CategoryFragment activePanel;
    public BorderFragment borderFragment;
    public AdjustFragment adjustFragment;
    public RatioFragment ratioFragment;
    public FrameLayout bottomFrame;
    public LayoutFragment layoutFragment;
    public FrameLayout overlayContainer;
    public PosterText effectDelegate;
    public FreeOperateFragment freeOperateFragment;
    public FrameLayout borderContainer;
    public MenuAdapter menuAdapter;
    public SplicingFragment splicingFragment;
    public Fragment currentFragment;
    public CropFragment cropFragment;
    public BackgroundLayer brushController;
    public String savePath;
    public ArrayList<Uri> imageUris;
    public SharedPreferences preferences;
    public String imagePath;
    public ColorAdapter colorAdapter;
    public String outputFileName;
    public FragmentManager fragmentManager;
    public FontAdapter fontAdapter;
    public EditorView editorView;
    public FrameLayout rootContainer;
    public FrameLayout container;
    public EditorGestureFrameLayout gestureLayout;
    public Fragment activeFragment2 = null;
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    public boolean isSaving = false;
    public boolean hasChanges2 = false;
    public boolean hasChanges3 = false;
    public boolean hasTouched = false;
    /**
     * This is the output size limit; startSave may lower it to 1080 or 720 for long splices.
     */
    public int maxImageSize = 1920;
    public String outputFormat = "JPEG";
    public int outputQuality = 100;
    public int scrollStep = 0;
    public int historyIndex = 0;
    public int currentIndex2 = 0;
    /**
     * This starts true so the first setCurrentFilter call never shows the preview.
     */
    public boolean isPendingSave = true;
    public boolean isSaveRunning = false;
    public boolean hasFilters = false;
    public boolean canShowPreview = false;
    public int backgroundColor = 0xff000000;
    public int lightColor = -1;
    public int bottomInset = 0;
    public boolean keepExif = false;
    public boolean limitSaveSize = false;
    /**
     * A value of 0 or less makes Single-mode saves use a 2048 width.
     */
    public int maxSampleSize = 3;
    public boolean isModified = false;
    public float processingScale = 1.0f;
    public PageSelectListener cropListener = new PageSelectListener() {};
    public ImageSaveListener bridge = new ImageSaveListener();

    // Shows the save panel, builds the save options for the current mode and dispatches the save task.
    public static void startSave(PhotoEditorActivity activity) {
        // This is set before dispatch so setCurrentFilter does not show the preview image for a
        // save. setCurrentFilter then resets it to false.
        activity.isSaveRunning = true;
        activity.container.setVisibility(View.VISIBLE);
        SaveFragment saveFragment = new SaveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("save_type", 0);
        saveFragment.setArguments(bundle);
        activity.fragmentCallback = saveFragment;
        activity.saveCallback = saveFragment;
        FragmentManager manager = activity.fragmentManager;
        // Without a fragment manager the save panel is not added, but the save still runs.
        if (manager != null) {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(manager);
            transaction.b(R.id.editor_save_content, activity.fragmentCallback);
            transaction.f();
        }
        SaveOptions saveOptions = new SaveOptions(activity.savePath);
        if (activity.editMode != EditorCallback.CropMode.Single) {
            // Non-Single modes start from 1:1. The branches below may replace this ratio or set an
            // explicit size.
            activity.setSaveRatio(saveOptions, CropRatio.OneToOne);
        }
        EditorView view = activity.editorView;
        // The brush layer scale is the larger of target size over editor size on each axis, so the
        // layer covers the target. For example, a 1920 × 1920 target over a 960 × 1200 editor
        // gives max(2.0, 1.6) = 2.0.
        if (view != null && view.getRatio() == null && activity.brushController != null && activity.collageController != null) {
            h0.c_2 size = SaveOptions.MaxSize.P1920.convert(CropRatio.OneToOne);
            float scale = Math.max(((Integer) size.a).intValue() * 1.0f / activity.editorView.getEditorWidth(),
                    ((Integer) size.b).intValue() * 1.0f / activity.editorView.getEditorHeight());
            activity.brushController.scale = scale;
        }
        try {
            saveOptions.quality = activity.outputQuality;
            String format = activity.outputFormat;
            // A null format throws NullPointerException here, which the IOException catch does not
            // handle. An unrecognised format leaves compressFormat at the SaveOptions default.
            Objects.requireNonNull(format);
            switch (format) {
                case "PNG":
                    saveOptions.compressFormat = Bitmap.CompressFormat.PNG;
                    break;
                case "JPEG":
                    saveOptions.compressFormat = Bitmap.CompressFormat.JPEG;
                    break;
                case "WEBP":
                    saveOptions.compressFormat = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    break;
            }
            if (activity.editMode == EditorCallback.CropMode.Single) {
                ArrayList<Uri> uris = activity.imageUris;
                // This expects a non-empty list; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                if (uris != null && uris.get(0) != null) {
                    saveOptions.sourceUri = activity.imageUris.get(0);
                    saveOptions.keepExif = activity.keepExif;
                }
            }
            EditorView currentView = activity.editorView;
            if (currentView != null) {
                CropRatio ratio = currentView.getRatio();
                EditorCallback.CropMode mode = activity.editMode;
                // Free mode always saves at 2:3. Modes other than Single, Poster and Splicing use
                // the view's ratio, or 1:1 when it has none.
                if (mode == EditorCallback.CropMode.Free) {
                    activity.setSaveRatio(saveOptions, CropRatio.TwoToThree);
                } else if (mode != EditorCallback.CropMode.Poster && mode != EditorCallback.CropMode.Splicing) {
                    if (mode == EditorCallback.CropMode.Single) {
                        float aspect = activity.editorView.getEditorWidth() * 1.0f / activity.editorView.getEditorHeight();
                        int width = activity.maxImageSize;
                        // This reads as (limitSaveSize && width > 2048) || maxSampleSize <= 0. A
                        // non-positive maxSampleSize therefore sets the width to 2048 even when
                        // maxImageSize is smaller.
                        if (activity.limitSaveSize && width > 2048 || activity.maxSampleSize <= 0) {
                            width = 2048;
                        }
                        int height;
                        // The long side gets the limit. With 1920 and aspect 1.5 the output is
                        // 1920 × 1280; with aspect 0.75 it is 1440 × 1920.
                        if (aspect >= 1.0f) {
                            height = (int) (width / aspect);
                        } else {
                            height = width;
                            width = (int) (width * aspect);
                        }
                        SingleImageLayer singleLayer = activity.adjustDelegate;
                        if (singleLayer != null) {
                            singleLayer.outputWidth = width;
                            singleLayer.outputHeight = height;
                        }
                        saveOptions.outputSize.setPhotoSize(width, height);
                    } else {
                        activity.setSaveRatio(saveOptions, ratio == null ? CropRatio.OneToOne : ratio);
                    }
                } else {
                    float aspect = activity.editorView.getEditorWidth() * 1.0f / activity.editorView.getEditorHeight();
                    // Poster and Splicing fix the short side instead. With 1920 and aspect 1.5 the
                    // output is 2880 × 1920; a portrait view gets 1920 wide and 1920 / aspect
                    // tall.
                    if (aspect >= 1.0f) {
                        int size = activity.maxImageSize;
                        saveOptions.outputSize.setPhotoSize((int) (size * aspect), size);
                    } else {
                        if (activity.editMode == EditorCallback.CropMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int size = activity.maxImageSize;
                            // A long splice is scaled down to 1080 or 720 wide when it would exceed the view's maximum area.
                            if (size * size / aspect > maxArea) {
                                // 1166400 is 1080 × 1080. The width drops to 1080 only when it was
                                // above 1080 and a 1080-wide splice fits in maxArea; otherwise it
                                // drops to 720 without checking the area again. For example, with
                                // aspect 0.1 and maxArea 20,000,000, 1920² / 0.1 ≈ 36.9M is too
                                // large but 1080² / 0.1 ≈ 11.7M fits, so the output is 1080 ×
                                // 10800. The lowered maxImageSize stays on the activity for later
                                // saves.
                                activity.maxImageSize = size > 1080 && !(1166400 / aspect > maxArea) ? 1080 : 720;
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.editor_over_max_size_tip), Toast.LENGTH_SHORT).show();
                            }
                        }
                        int size = activity.maxImageSize;
                        saveOptions.outputSize.setPhotoSize(size, (int) (size / aspect));
                    }
                }
            }
            StringWriter writer = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(writer);
            EditorViewBase config = activity.editorConfig;
            if (config != null) {
                ((ProjectDocument) config).serialize(jsonWriter);
            }
            jsonWriter.close();
            String json = writer.toString();
            writer.close();
            Log.d("PhotoEditorActivity", "Save : " + json);
            activity.saveDocument = new ProjectDocument(activity.getApplication(), activity);
            SaveRequest saveRequest = new SaveRequest(saveOptions);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            saveRequest.maxWidth = maxWidth;
            saveRequest.maxHeight = maxHeight;
            // The same document is stored on the request and passed to SaveTask.
            ProjectDocument document = (ProjectDocument) (saveRequest.document = activity.saveDocument);
            PipelineRequest task = new SaveTask(json, document, saveRequest, saveOptions);
            task.setResultCallback(activity.bridge);
            task.progressListener = activity.bridge;
            // This dispatches through the processing service, which also resets isPendingSave and
            // isSaveRunning.
            activity.setCurrentFilter(task);
        } catch (IOException e) {
            // The save is dropped when the project cannot be serialized.
        }
    }

    public static void updateButtonsForFragment(PhotoEditorActivity activity, Fragment fragment) {
        // Any open fragment hides undo and redo. With none open, visibility follows the history
        // check.
        if (fragment != null) {
            activity.backButton2.setVisibility(View.GONE);
            activity.applyButton.setVisibility(View.GONE);
        } else {
            activity.updateButtonVisibility();
        }
    }

    public static void applyBottomInset(PhotoEditorActivity activity) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.bottomBar.getLayoutParams();
        layoutParams.bottomMargin = activity.bottomInset;
        activity.bottomBar.setLayoutParams(layoutParams);
        // The root layout is revealed only once a positive inset arrives while it is hidden. Alpha
        // is reset because it may have been faded.
        if (activity.rootLayout.getVisibility() == View.GONE && activity.bottomInset > 0) {
            activity.rootLayout.setAlpha(1.0f);
            activity.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void clearToolFragments(PhotoEditorActivity activity) {
        // Each fragment is removed before its field is cleared, since removal needs the reference.
        activity.removeFragment(activity.currentFragment);
        activity.removeFragment(activity.adjustFragment);
        activity.removeFragment(activity.ratioFragment);
        activity.removeFragment(activity.borderFragment);
        activity.removeFragment(activity.layoutFragment);
        activity.removeFragment(activity.freeOperateFragment);
        activity.currentFragment = null;
        activity.adjustFragment = null;
        activity.ratioFragment = null;
        activity.borderFragment = null;
        activity.layoutFragment = null;
        activity.freeOperateFragment = null;
    }

    @Override
    public ImageProcessListener getBottomTabState() {
        return this.editorView;
    }

    @Override
    public EditorPanelCallback getColorParams() {
        return this.seekListener;
    }

    @Override
    public void setCurrentFilter(PipelineRequest task) {
        ProcessingService service = processingService;
        if (service != null) {
            // The scale is copied onto the service before each dispatch, so a changed
            // processingScale applies to the next task.
            service.scale = processingScale;
            service.dispatch(task);
        }
        
        // isPendingSave starts true, so the first dispatch never shows the preview. After any
        // dispatch both flags are false.
        if (!isPendingSave && previewImage != null && !isSaveRunning && canShowPreview) {
            previewImage.setVisibility(View.VISIBLE);
        }
        
        isPendingSave = false;
        isSaveRunning = false;
    }

    @Override
    public void removeFragmentAnimated(final Fragment fragment) {
        // In Single mode, gestures stay off while a type-8 layer exists.
        editorView.setCanScale(true); 
        if (editMode == EditorCallback.CropMode.Single) {
            if (hasEffectLayer()) {
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        if (hasFilters) {
            previewImage.setVisibility(View.VISIBLE);
        }
        currentFragment = null;
        // preferences is cleared here. saveBackgroundItems dereferences it, so that method needs
        // preferences set again first.
        preferences = null;
        activeFragment2 = null;
        activeFragment = null;
        animateToolbar(true);
        hasChanges3 = false;
        
        // The border panel slides down over 400 ms. Only when it reaches its full height is the
        // fragment removed and the bottom bar slid back up. The final animation frame delivers the
        // end value exactly, so the equality checks fire.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, borderContainer.getHeight() * 1.0f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float val = (float) animator.getAnimatedValue();
                borderContainer.setTranslationY(val);
                if (val == borderContainer.getHeight() * 1.0f) {
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.k(fragment);
                    transaction.f();
                    
                    ValueAnimator bottomAnim = ValueAnimator.ofFloat(bottomFrame.getHeight() * 1.0f, 0.0f);
                    // The duration in milliseconds equals the height in pixels; for example, a 200
                    // px bar takes 200 ms.
                    bottomAnim.setDuration(bottomFrame.getHeight());
                    bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float val = (float) animator.getAnimatedValue();
                            bottomFrame.setTranslationY(val);
                            if (val == 0.0f) {
                                // hasChanges3 stays false for the whole slide and becomes true
                                // only when the bottom bar is fully back.
                                hasChanges3 = true;
                            }
                        }
                    });
                    bottomAnim.start();
                }
            }
        });
        animator.start();
        // This runs immediately, not after the animations finish.
        updateButtonVisibility();
    }

    @Override
    public PanelState getPanelState() {
        return this.collageListener;
    }

    @Override
    public MaskState getMaskState() {
        return this.textStyleListener;
    }

    @Override
    public void hideLoading() {
        ResourceProvider vend = com.google.android.play.core.appupdate.t_2.a();
        if (vend != null) {
            AdShower frag = vend.getCache();
            if (frag != null) {
                frag.show(this, null, 5, 1);
            }
        }
    }

    // Asks for confirmation when there are edits, otherwise returns to the caller.
    public final void confirmExit() {
        // Without edits, the activity finishes with RESULT_OK and key_go_home set to false.
        if (isModified) {
            ExitDialog dialog = new ExitDialog(this, "");
            dialog.listener = new ExitDialog.Listener() {};
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_go_home", false);
            intent.putExtra("key_go_home_type", "onBackPressed");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setStickers(List<BitmapHolder> list) {
        ProcessingService service;
        // A null or empty list changes nothing, including the preview and button state.
        if (list != null && list.size() > 0) {
            if (curveView != null && curveView.curves != null) {
                // Curves are reset once, before any bitmap is processed.
                curveView.curves.reset();
            }
            int size = list.size();
            BitmapHolder[] inputBitmaps = new BitmapHolder[size];
            list.toArray(inputBitmaps);
            BitmapHolder inputBitmap;
            
            service = processingService;
            // A missing service, or a missing engine for a holder's uri, throws
            // NullPointerException partway through the loop. Holders already processed keep their
            // effect.
            Objects.requireNonNull(service);
            for (int i = 0; i < size; i++) {
                inputBitmap = inputBitmaps[i];
                // Null and destroyed holders are skipped.
                if (inputBitmap != null && !inputBitmap.isDestroyed) {
                    ProcessEngine processorImpl = service.getProcessor(inputBitmap.uri);
                    Objects.requireNonNull(processorImpl);
                    ImageEffect processor = processorImpl.processor;
                    if (processor != null) {
                        processor.apply(inputBitmap);
                    }
                }
            }
            
            applyButton.setEnabled(true);
            // Undo stays enabled only while historyIndex is 0.
            if (historyIndex != 0) {
                backButton2.setEnabled(false);
            }
            
            hasFilters = true;
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    // Shows the undo and redo buttons only when one of the images has more than one history step.
    public final void updateButtonVisibility() {
        boolean hasHistory = false;
        // imageUris must be non-null here. A single history entry does not count as undoable.
        for (Uri uri : imageUris) {
            ImageEffect effect = getImageEffect(uri);
            if (effect != null && effect.getHistorySize() > 1) {
                hasHistory = true;
                break;
            }
        }
        if (hasHistory) {
            backButton2.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
        } else {
            backButton2.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
        }
        if (hasFilters) {
            previewImage.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
        }
    }

    // Scrolls the editor while a drag nears the top or passes the bottom of the container.
    public final void autoScroll(MotionEvent event) {
        float rawY = event.getRawY();
        int scrollY = scrollView.getScrollY();
        // The top zone is the 300 px below scrollTopOffset and applies only while not already at
        // the top. The bottom zone starts at rootContainer's bottom and has no upper scroll check.
        // Both use the scrollY read before either change. A scrollStep of 0 means neither zone
        // moves the view.
        if (rawY < scrollTopOffset + 300 && scrollY > 0) {
            scrollView.setScrollY(scrollY - scrollStep);
        }
        if (rawY > rootContainer.getBottom()) {
            scrollView.setScrollY(scrollY + scrollStep);
        }
    }

    @Override
    public ImageFilterSource getCropParams() {
        EditorCallback.CropMode mode = editMode;
        // Modes not listed below return null.
        if (mode == EditorCallback.CropMode.Single) return adjustDelegate;
        if (mode == EditorCallback.CropMode.Collage) return collageController;
        if (mode == EditorCallback.CropMode.Free) return cropFragmentController;
        if (mode == EditorCallback.CropMode.Poster) return posterController;
        if (mode == EditorCallback.CropMode.Splicing) return splicingController;
        return null;
    }

    public final boolean hasEffectLayer() {
        if (editorConfig != null) {
            for (EditLayer layer : editorConfig.layers) {
                // A type-8 layer is what keeps gestures disabled in Single mode in
                // removeFragmentAnimated.
                if (layer.getLayerType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onProcessed(int index, CropRatio ratio) {
        // The index is stored even when there is no editor view.
        currentIndex2 = index;
        EditorView view = editorView;
        if (view != null) {
            CropRatio ownRatio = view.getRatio();
            // With no crop ratio, the brush scale is worked out as for 1:1.
            if (ownRatio == null) {
                ownRatio = CropRatio.OneToOne;
            }
            
            h0.c_2 size = SaveOptions.MaxSize.P1920.convert(ownRatio);
            
            if (brushController != null) {
                float scaleX = ((Integer) size.a).intValue() * 1.0f / view.getEditorWidth();
                float scaleY = ((Integer) size.b).intValue() * 1.0f / view.getEditorHeight();
                brushController.scale = Math.max(scaleX, scaleY);
            }
        }
    }

    // Draws behind the system bars and colours them for the current style.
    public final void setupSystemBars() {
        Window window = getWindow();
        // 1024 is FLAG_FULLSCREEN and 134217728 is FLAG_TRANSLUCENT_NAVIGATION. Both are cleared
        // so the bar colours set below take effect.
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        // 0x100 is SYSTEM_UI_FLAG_LAYOUT_STABLE, added to the flags already present.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x100);
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which setStatusBarColor and
        // setNavigationBarColor need.
        window.addFlags(Integer.MIN_VALUE);
        if (editStyle == EditorCallback.BackgroundMode.DEFAULT) {
            int colorPrimary = R.color.editor_colorPrimary;
            window.setNavigationBarColor(y.a_2.d_2.a(this, colorPrimary));
            window.setStatusBarColor(y.a_2.d_2.a(this, colorPrimary));
        } else {
            // Light status and navigation bar icons.
            window.getDecorView().setSystemUiVisibility(8208);
            window.setNavigationBarColor(lightColor);
            window.setStatusBarColor(lightColor);
        }
    }

    public final void removeFragmentWithAnimation(Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            // The fragment only gets an exit animation; the enter animation is 0.
            transaction.m(0, R.anim.editor_anim_category_float_exit);
            transaction.k(fragment);
            transaction.f();
        }
        // The selection is cleared even when there was no fragment to remove.
        if (activePanel != null) {
            activePanel.clearSelection();
        }
    }

    @Override
    public PageSelectListener getTextParams() {
        return this.cropListener;
    }

    // Stores the downloaded background groups and their items through the generated DAO.
    public void saveBackgroundItems(List<BackgroundGroup> backgroundGroupItems) {
        // The loaded flag is written before the inserts, so it stays set even if an insert throws.
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean("prefs_background_loaded_key", true);
            editor.apply();
        }
        
        BackgroundDao dao = new ViewModelProvider(this).get(BackgroundViewModel.class).getDao();
        BackgroundDaoImpl groupDao = (BackgroundDaoImpl) dao;
        groupDao.database.b();
        androidx.room.e_2 groupDatabase = groupDao.database;
        groupDatabase.a();
        groupDatabase.g();
        try {
            // All groups are written in one batch. Each group's backgrounds are then written in
            // their own batch below. h() runs in finally on every path, while l() is reached only
            // when the insert returns normally.
            groupDao.groupInsertionAdapter.f(backgroundGroupItems);
            groupDao.database.l();
        } finally {
            groupDao.database.h();
        }
        
        for (BackgroundGroup item : backgroundGroupItems) {
            List<Background> backgrounds = item.backgrounds;
            BackgroundDaoImpl itemDao = (BackgroundDaoImpl) dao;
            itemDao.database.b();
            androidx.room.e_2 itemDatabase = itemDao.database;
            itemDatabase.a();
            itemDatabase.g();
            try {
                itemDao.backgroundInsertionAdapter.f(backgrounds);
                itemDao.database.l();
            } finally {
                itemDao.database.h();
            }
        }
    }

    @Override
    public void processPresets(List<PresetTask> presets) {
        if (presets != null && presets.size() > 0) {
            // A single preset is dispatched on its own. Several are wrapped in one Preview-stage
            // group with a progress listener that does nothing.
            if (presets.size() > 1) {
                TaskGroup<PresetTask> presetIndicesTask = new TaskGroup<PresetTask>(ProcessStage.Preview);
                presetIndicesTask.listener = new ProgressListener() {
                    @Override
                    public void onProgress(PipelineRequest taskContext, int p) {
                    }
                };
                // A result holder is created only if the group has none yet.
                if (presetIndicesTask.resultHolder == null) {
                    presetIndicesTask.resultHolder = new PipelineRequest.ResultHolder(presetIndicesTask);
                }
                presetIndicesTask.addAllChildren(presets);
                processingService.dispatch(presetIndicesTask);
            } else {
                processingService.dispatch(presets.get(0));
            }
            if (previewImage != null) {
                previewImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
