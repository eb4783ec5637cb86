package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import async.Job;
import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import blending.BlendParams;
import callbacks.EditorViewListener;
import collage.CollageLayout;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imagefilters.ImageFilterBlend;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterShape;
import com.google.android.gms.ads.AdView;
import app.editor.CollageLayoutObserver;
import core.EditorSession;
import app.editor.EditorViewBase;
import app.editor.FreeLayoutObserver;
import app.editor.PosterLayoutObserver;
import app.editor.SplicingLayoutObserver;
import dispatch.ExecutorWorker;
import drawing.DrawPath;
import editor.BlendListener;
import editor.BlurListener;
import editor.BrushPanel;
import editor.EditorCallback;
import editor.EditorCallback4;
import editor.FilterListener;
import editor.ImageProcessListener;
import editor.MaskListener;
import editor.PanelCallback;
import editor.SeekBarListener;
import editor.TextListener;
import elements.BlendElement;
import elements.ElementGroup;
import elements.ImageElement;
import app.filter.EditLayer;
import app.filter.LayerStack;
import app.editor.ui.BrushFragment;
import fragments.CropFragment;
import app.editor.ui.FilterFragment;
import app.editor.ui.RatioFragment;
import frames.FrameTemplate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import jobs.CallableJob;
import layers.BackgroundLayer;
import app.editor.layer.BlendLayer;
import editor.layers.CollageLayer;
import layers.FrameLayer;
import layers.FreeLayer;
import editor.layers.PosterLayer;
import layers.ShapeAnimatorListener;
import layers.ShapeUpdateListener;
import editor.layers.SingleImageLayer;
import operation.Operation;
import pages.LayoutPage;
import app.editor.utils.PageList;
import templates.LayoutTemplate;
import templates.TemplateOperation;
import threads.TaskExecutors;
import viewmodel.FreeLayoutsCallable;
import viewmodel.FreeLayoutsConsumer;
import viewmodel.LayoutViewModel;
import viewmodel.PosterLayoutsCallable;
import viewmodel.PosterLayoutsConsumer;
import viewmodel.SplicingLayoutsCallable;
import viewmodel.SplicingLayoutsConsumer;
import workers.Workers;

/**
 * Editor screen for one or more images. It implements the editor, background and view callbacks
 * and holds the shared state that the listener fields below read and change.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback, BackgroundLoader.Listener,
        BackgroundProvider, View.OnClickListener,
        View.OnLayoutChangeListener,
        EditorCallback4, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    public static final int EDIT_REQUEST = 0;

    public EditorViewBase editorConfig;
    public FrameTemplate frameTemplate;
    public EditorSession editorSession;
    public CollageLayer collageController;
    public String startupKey;
    public LayerStack adContainerHolder;
    public ImageButton backButton;
    public ElementGroup elementGroup;
    public PosterLayer posterController;
    public FreeLayer freeLayer;
    public FrameLayer frameLayer;
    public BrushPanel brushPanel;
    public ImageButton applyButton;
    public BackgroundLayer backgroundLayer;
    public AppCompatImageView previewImage;
    public SingleImageLayer adjustDelegate;
    public CurveView curveView;
    public PanelCallback panelCallback;
    public CropControllerView cropView;
    public Handler handler;
    public ImageView fillImage;
    public AppCompatTextView titleView;
    public LinearLayout bottomBar2;
    public IndicatorSeekBar seekBar;
    public ConstraintLayout rootLayout;
    public AppCompatTextView valueText;
    public LinearLayout bottomBar;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean isAnimating2;
    public FrameLayout bottomContainer;
    public FilterFragment filterFragment;
    public AdView adView;
    public CropFragment cropFragment;
    public BrushFragment brushFragment;
    public RatioFragment ratioFragment;
    public FrameLayout borderContainer;
    public Fragment currentFragment;
    public ArrayList<Uri> imageUris;
    public String sourcePath;
    public SharedPreferences preferences;
    public String lastEditKey;
    public String cacheName;
    public Toolbar toolbar;
    public ImageElement imageElement;
    public EditorView editorView;
    public float scaleFactor;
    public PageList<CollageLayout> adapterItems;
    public FrameLayout overlayContainer;
    public PageList<LayoutPage> filterPresenter;
    public String lastFragmentTag;
    public PageList<LayoutTemplate> filterItems;
    public EditorGestureFrameLayout gestureLayout;
    public boolean hasChanges = false;
    public Fragment activeFragment2 = null;
    // 编辑模式
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    public int selectedIndex = -1;
    public boolean isFirstLoad2 = false;
    public boolean hasChanges2 = false;
    public boolean isDirty = false;
    public int maxImageSize = 1920;
    public boolean hasTouched2 = false;
    public int currentTab = 0;
    public boolean canEdit = true;
    public int backgroundColor = Color.BLACK;
    public boolean isWhiteBalance = false;
    public int maxSampleSize = 3;
    public boolean canScroll = true;
    public PosterLayer.Listener posterListener = new PosterLayer.Listener() {};
    public FrameLayer.Listener frameListener = new FrameLayer.Listener() {};
    /**
     * Routes brush, blur, shape and white balance events to adjustDelegate, the single image
     * layer. Most events do nothing when it is null.
     */
    public BlurListener blurListener = new BlurListener() {
        public void onShapeSelected(ImageFilterShape.Parameters params) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                CropControllerView view = activity.cropView;
                if (view != null) {
                    layer.filterShape = view.getMirror();
                }
                SingleImageLayer current = PhotoEditorActivity.this.adjustDelegate;
                current.shapeParams = params;
                current.shapeCache = null;
                RectF imageRect = current.imageRect;
                // Center the new shape on the image, e.g. an 800x600 rect gives 400, 300. Without
                // a rect the previous center is kept. Translation and rotation are reset below so
                // the shape starts upright at that center.
                if (imageRect != null) {
                    current.centerX = imageRect.width() / 2.0F;
                    current.centerY = current.imageRect.height() / 2.0F;
                }
                current.filterType = params.type;
                current.translateX = 0.0F;
                current.translateY = 0.0F;
                current.rotation = 0.0F;
                current.updateShape(true);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                // A freshly created animator is never running here, so current.animating alone
                // decides whether the 720 ms shape animation starts. Otherwise the shape is only
                // updated by the call above.
                if (!current.animating && !animator.isRunning()) {
                    animator.setDuration(720L);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ShapeUpdateListener(current));
                    animator.addListener(new ShapeAnimatorListener(current));
                    animator.start();
                }
            }
        }

        public void onBrushFinished() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.canEdit = true;
            // Finishing a brush always re-enables editing, even when no single image layer exists.
            activity.setEditing(false);
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.finishBrush();
            }
        }

        public void onWhiteBalanceModeChanged(boolean enabled) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                view.setWBalanceMode(enabled);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                layer.whiteBalanceMode = enabled;
            }
            // White balance mode blocks other edits until it is turned off.
            if (enabled) {
                activity.canEdit = false;
            } else {
                activity.canEdit = true;
            }
        }

        public void onBlurSelected(ImageFilterBlurry.Parameters params, int level, boolean clearPaths) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.eraseMode = false;
                layer.blurParams = params;
                layer.filterType = 2;
                layer.blurLevel = level;
                List<DrawPath> paths = layer.paths;
                // Switching blur with clearPaths set drops every stroke, and the undo history with
                // them, so neither undo nor redo can bring them back. Nothing is cleared when no
                // strokes exist.
                if (paths != null && paths.size() > 0 && clearPaths) {
                    layer.pathCount = 0;
                    layer.paths.clear();
                    layer.path.reset();
                    layer.pathHistory.clear();
                }
                ImageFilterBlurry.Parameters blurParams = layer.blurParams;
                if (blurParams != null) {
                    // Marked as changed before applyBrush runs below.
                    blurParams.changed = true;
                }
                SingleImageLayer.EditorHost host = layer.editorHost;
                if (host != null) {
                    // The cast needs the host to be this activity, which openImages sets as
                    // editorHost. The panel gets the history state after any clearing above, so
                    // its undo and redo state matches the strokes.
                    int historyState = layer.getHistoryState();
                    BrushPanel panel = ((PhotoEditorActivity) host).brushPanel;
                    if (panel != null) {
                        panel.updateHistory(historyState);
                    }
                }
                layer.applyBrush();
            }
            // At level 1 or lower, a zoomed view is reset to normal scale and gestures are turned
            // off. This runs even when no single image layer exists.
            if (level <= 1) {
                EditorGestureFrameLayout gesture = PhotoEditorActivity.this.gestureLayout;
                if (gesture.scaled) {
                    gesture.resetScale();
                    PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
                }
            }
        }

        public int undo() {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            int index = 0;
            if (layer != null) {
                // Undo moves the stroke cursor back one step, never below 0, and rebuilds paths
                // from the first pathCount entries of pathHistory. The history itself is kept so
                // redo can replay it. With 3 recorded strokes and pathCount 3, undo leaves 2
                // strokes drawn and redo brings back the third.
                if (--layer.pathCount <= 0) {
                    layer.pathCount = 0;
                }
                layer.paths.clear();
                for (; index < layer.pathCount; index++) {
                    layer.paths.add(layer.pathHistory.get(index));
                }
                layer.redrawPaths();
                return layer.getHistoryState();
            }
            return 0;
        }

        public int redo() {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            int index = 0;
            if (layer != null) {
                // Redo advances the cursor but caps it at the pathHistory size. With 3 recorded
                // strokes, repeated redos stop at 3 and keep replaying the same prefix.
                if (++layer.pathCount >= layer.pathHistory.size()) {
                    layer.pathCount = layer.pathHistory.size();
                }
                layer.paths.clear();
                for (; index < layer.pathCount; index++) {
                    layer.paths.add(layer.pathHistory.get(index));
                }
                layer.redrawPaths();
                return layer.getHistoryState();
            }
            return 0;
        }

        public void onEraseModeChanged(boolean erase) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.canEdit = true;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                layer.eraseMode = erase;
                // Entering erase mode applies the current brush result and drops the erase
                // preview. Leaving it only flips the flag. Either way editing is re-enabled.
                if (erase) {
                    layer.applyBrush();
                    layer.erasePreview = null;
                }
            }
            PhotoEditorActivity.this.setEditing(false);
        }

        public void onBrushModeChanged(int brushMode, int alpha) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.brushMode = brushMode;
                // Mark the blur parameters as changed before applyBrush runs with the new mode.
                layer.blurParams.changed = true;
                layer.applyBrush();
                PhotoEditorActivity.this.adjustDelegate.brushAlpha = alpha;
            }
        }

        public void onStrokeWidthChanged(float width) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                // The width is truncated to whole pixels, e.g. 12.7 becomes 12, and the stroke and
                // preview paints always share it.
                int strokeWidth = layer.strokeWidth = (int) width;
                layer.strokePaint.setStrokeWidth(strokeWidth);
                layer.previewPaint.setStrokeWidth(layer.strokeWidth);
            }
        }
    };
    /**
     * Keeps the seek bar, value text and bottom bar in step with the active tool.
     */
    public SeekBarListener seekBarListener = new SeekBarListener() {
        public void onSeekBarVisibilityChanged(boolean show) {
            // Callbacks can arrive after the activity starts finishing, so UI changes are skipped
            // then.
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                int visibility = PhotoEditorActivity.this.previewImage.getVisibility();
                if (visibility == View.GONE && show) {
                    PhotoEditorActivity.this.previewImage.setVisibility(View.VISIBLE);
                }
                PhotoEditorActivity.this.seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
                PhotoEditorActivity.this.valueText.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                if (show) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    // A non-default background style gives the visible bar a dark color and
                    // returns early. Every other case, including hiding, sets it to transparent
                    // (0).
                    if (activity.editStyle != EditorCallback.BackgroundMode.DEFAULT) {
                        activity.bottomBar.setBackgroundColor(activity.getResources().getColor(R.color.editor_black_five));
                        return;
                    }
                }
                PhotoEditorActivity.this.bottomBar.setBackgroundColor(0);
            }
        }

        public void onProgressChanged(boolean update, int progress) {
            if (update && !PhotoEditorActivity.this.isDestroyed()) {
                PhotoEditorActivity.this.seekBar.setProgress(progress);
            }
        }

        public void onSeekBarStateChanged(boolean enabled, boolean showHint, boolean whiteBalance) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // Recorded before the destroyed check, so the white balance state is kept even when
            // the UI is not updated.
            activity.isWhiteBalance = whiteBalance;
            if (!activity.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                PhotoEditorActivity.this.seekBar.setEnabled(enabled);
                if (PhotoEditorActivity.this.bottomBar.getVisibility() == View.GONE) {
                    PhotoEditorActivity.this.bottomBar.setVisibility(View.VISIBLE);
                }
                // The hint toast shows only when the seek bar is disabled and a hint is requested.
                if (!enabled && showHint) {
                    Toast.makeText(PhotoEditorActivity.this.getApplication(), "no selected", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Applies blend start, alpha and mode changes to the element of the selected blend layer.
     */
    public BlendListener blendListener = new BlendListener() {
        public void onBlendStarted(boolean edited) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            EditorViewBase config = activity.editorConfig;
            // This only ever sets edited to true; a false argument leaves an earlier true in
            // place.
            if (config != null && edited) {
                config.edited = true;
            }
            // Blend callbacks act only when the selected layer is a BlendLayer and are ignored
            // otherwise.
            EditLayer selected = activity.adContainerHolder.selected;
            if (selected instanceof BlendLayer) {
                BlendLayer blendLayer = (BlendLayer) selected;
                blendLayer.setBlending(true);
                BlendElement element = blendLayer.blendElement;
                if (element != null) {
                    blendLayer.selectElement(element);
                    blendLayer.refreshLayer();
                }
            }
        }

        public void onAlphaChanged(int alpha) {
            EditLayer selected = PhotoEditorActivity.this.adContainerHolder.selected;
            if (selected instanceof BlendLayer) {
                BlendLayer blendLayer = (BlendLayer) selected;
                // Alpha and mode changes turn blending and preview off and apply straight to the
                // element's paint, unlike onBlendStarted, which turns blending on.
                blendLayer.setBlending(false);
                BlendElement element = blendLayer.blendElement;
                if (element != null) {
                    element.previewing = false;
                    element.alpha = alpha;
                    // Paint alpha runs from 0 (transparent) to 255 (opaque). The value is also
                    // kept on the element.
                    element.paint.setAlpha(alpha);
                    element.invalidateElement();
                }
            }
        }

        public void onBlendModeChanged(BlendParams blendParams, ImageFilterBlend.Parameters params) {
            EditLayer selected = PhotoEditorActivity.this.adContainerHolder.selected;
            if (selected instanceof BlendLayer) {
                BlendLayer blendLayer = (BlendLayer) selected;
                blendLayer.setBlending(false);
                BlendElement element = blendLayer.blendElement;
                if (element != null) {
                    element.previewing = false;
                    // The mode indexes xfermodes, so it must lie within that array's range.
                    int mode = element.blendMode = blendParams.mode;
                    Xfermode xfermode = element.xfermodes[mode];
                    element.paint.setXfermode(xfermode);
                    element.invalidateElement();
                }
            }
        }
    };
    public BlendLayer.Listener blendLayerListener = new BlendLayer.Listener() {};
    public MaskListener maskListener = new MaskListener() {};
    public FilterListener filterListener = new FilterListener() {};
    public TextListener textListener = new TextListener() {};
    public OperationListener operationListener = new OperationListener();

    // Loads the layouts that fit the current edit mode, or sets up single image editing
    public static void openImages(PhotoEditorActivity activity) {
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorCallback.CropMode mode = activity.editMode;
            if (mode == EditorCallback.CropMode.Poster) {
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                MutableLiveData liveData = new MutableLiveData<>();
                PosterLayoutsCallable callable = new PosterLayoutsCallable(viewModel, size);
                // Layouts are computed on a background worker and delivered on the main thread
                // into liveData. The observer reads them only while the activity's lifecycle
                // allows.
                Job job = new CallableJob<>(callable).runOn(Workers.background);
                Executor executor = TaskExecutors.mainThread;
                job.deliverOn(new ExecutorWorker(executor)).subscribe(new PosterLayoutsConsumer(viewModel, liveData));
                liveData.observe(activity, new PosterLayoutObserver(activity));
            } else if (mode == EditorCallback.CropMode.Splicing) {
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                MutableLiveData liveData = new MutableLiveData<>();
                SplicingLayoutsCallable callable = new SplicingLayoutsCallable(viewModel, size);
                Job job = new CallableJob<>(callable).runOn(Workers.background);
                Executor executor = TaskExecutors.mainThread;
                job.deliverOn(new ExecutorWorker(executor)).subscribe(new SplicingLayoutsConsumer(viewModel, liveData));
                liveData.observe(activity, new SplicingLayoutObserver(activity));
            } else if (uris.size() == 1) {
                Uri uri = activity.imageUris.get(0);
                SingleImageLayer layer = new SingleImageLayer(activity, activity.editorConfig);
                activity.adjustDelegate = layer;
                // A maxSampleSize of zero or less caps the decoded image at a fixed 3000x3000.
                // Otherwise the editor view's maximum size is used.
                if (activity.maxSampleSize <= 0) {
                    layer.maxWidth = 3000;
                    layer.maxHeight = 3000;
                } else {
                    int maxWidth = activity.editorView.getMaxWidth();
                    int maxHeight = activity.editorView.getMaxHeight();
                    layer.maxWidth = maxWidth;
                    layer.maxHeight = maxHeight;
                }
                SingleImageLayer current = activity.adjustDelegate;
                current.curveView = activity.curveView;
                current.imageUri = uri;
                current.editorHost = activity;
                // The layer is in the stack before the crop view starts sending parameter changes
                // to it. The startup key is handled only once the layer is fully set up.
                activity.adContainerHolder.addLayer(current);
                CropControllerView view = activity.cropView;
                if (view != null) {
                    view.setOnCropParamsChangeListener(activity.adjustDelegate);
                }
                String key = activity.startupKey;
                if (key != null) {
                    activity.handleStartupKey(key);
                }
            } else if (activity.imageUris.size() > 1) {
                EditorCallback.CropMode multiMode = activity.editMode;
                if (multiMode == EditorCallback.CropMode.Collage) {
                    new ViewModelProvider(activity).get(LayoutViewModel.class).loadCollageLayouts(activity.imageUris.size())
                            .observe(activity, new CollageLayoutObserver(activity));
                } else if (multiMode == EditorCallback.CropMode.Free) {
                    LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                    int size = activity.imageUris.size();
                    MutableLiveData liveData = new MutableLiveData<>();
                    FreeLayoutsCallable callable = new FreeLayoutsCallable(viewModel, size);
                    Job job = new CallableJob<>(callable).runOn(Workers.background);
                    Executor executor = TaskExecutors.mainThread;
                    job.deliverOn(new ExecutorWorker(executor)).subscribe(new FreeLayoutsConsumer(viewModel, liveData));
                    liveData.observe(activity, new FreeLayoutObserver(activity));
                }
            }
        }
    }

    /**
     * Reuses the existing poster layer when there is one, otherwise creates it. Bounds follow the
     * overlay container's current size on every call and are left alone when there is no
     * container. Only a new layer gets the listener and is added to the stack, so repeated calls
     * never add a second one. An operation is recorded either way.
     */
    public static void addPosterLayer(PhotoEditorActivity activity, String key, int position, int count, LayoutTemplate template) {
        PosterLayer layer = activity.posterController;
        Operation operation;
        if (layer != null) {
            FrameLayout container = activity.overlayContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.overlayContainer.getHeight();
                RectF bounds = layer.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            PosterLayer poster = activity.posterController;
            poster.editing = false;
            poster.key = key;
            poster.setTemplate(template);
            PosterLayer current = activity.posterController;
            operation = new TemplateOperation(current.context, key, 0);
            operation.layer = current;
        } else {
            PosterLayer created = activity.posterController = new PosterLayer(activity, activity.editorConfig);
            FrameLayout container = activity.overlayContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.overlayContainer.getHeight();
                RectF bounds = created.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            PosterLayer poster = activity.posterController;
            poster.editing = false;
            poster.key = key;
            poster.setTemplate(template);
            PosterLayer current = activity.posterController;
            current.listener = activity.posterListener;
            operation = new TemplateOperation(current.context, key, 0);
            operation.layer = current;
            activity.adContainerHolder.addLayer(current);
        }
        activity.addOperation(operation);
    }

    /**
     * Same reuse pattern as addPosterLayer. Only a newly created frame layer takes its max height
     * from the editor view, gets the listener and is added to the stack.
     */
    public static void addFrameLayer(PhotoEditorActivity activity, String key, int position, int count, FrameTemplate frame) {
        FrameLayer layer = activity.frameLayer;
        TemplateOperation operation;
        if (layer != null) {
            FrameLayout container = activity.overlayContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.overlayContainer.getHeight();
                RectF bounds = layer.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            FrameLayer current = activity.frameLayer;
            current.editing = false;
            current.key = key;
            current.setFrame(frame);
            operation = activity.frameLayer.createOperation(key);
        } else {
            FrameLayer created = activity.frameLayer = new FrameLayer(activity, activity.editorConfig);
            FrameLayout container = activity.overlayContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.overlayContainer.getHeight();
                RectF bounds = created.bounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            FrameLayer sized = activity.frameLayer;
            activity.editorView.getMaxWidth();
            sized.maxHeight = activity.editorView.getMaxHeight();
            FrameLayer current = activity.frameLayer;
            current.editing = false;
            current.key = key;
            current.setFrame(frame);
            FrameLayer listened = activity.frameLayer;
            listened.listener = activity.frameListener;
            operation = listened.createOperation(key);
            activity.adContainerHolder.addLayer(activity.frameLayer);
        }
        activity.addOperation(operation);
    }
}
