/*
 * Runs an image editor for one photo (Single) or several (Collage, Free, Poster, Splicing).
 * onCreate picks the mode and save settings from the launch extras, builds the ProjectDocument and
 * its layer stack, and binds ProcessingService. Once the service connects, message 1 on
 * MessageHandler runs openImages, which loads the layouts for the mode or adds a SingleImageLayer.
 * Bottom panels are fragments that showPanel, showFragment and removeFragmentAnimated slide in and
 * out, and the inner listener classes let panels and layers reach the activity's shared fields.
 * Image jobs go through setCurrentFilter to the service, whose bitmapCache keeps the per-URI
 * history behind undo, redo and the preview button.
 */
package com.fenvaro.lib.photos.editor;

import ads.AdShower;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.JsonWriter;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.background.Background;
import app.background.BackgroundGroup;
import app.background.BackgroundLoadRequest;
import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import app.background.BackgroundTask;
import app.background.ImageDrawableLoader;
import app.background.db.BackgroundDao;
import app.background.db.BackgroundDaoImpl;
import app.background.db.BackgroundViewModel;
import app.camera.preview.BrushElement;
import app.editor.BottomPanelSlideListener;
import app.editor.CharCountWatcher;
import app.editor.CollageLayoutObserver;
import app.editor.EditorClickListener;
import app.editor.EditorScrollListener;
import app.editor.EditorTouchListener;
import app.editor.EditorViewBase;
import app.editor.FreeLayoutObserver;
import app.editor.KeyboardLayoutListener;
import app.editor.PosterLayoutObserver;
import app.editor.ProjectDocument;
import app.editor.SplicingLayoutObserver;
import app.editor.TextSubmitListener;
import app.editor.adapter.BackgroundAdapter;
import app.editor.adapter.ColorAdapter;
import app.editor.layer.BaseTransformView;
import app.editor.layer.BlendLayer;
import app.editor.layer.CanvasBoundsLayer;
import app.editor.layer.EditorStickerView;
import app.editor.layer.ElementBase;
import app.editor.layer.FontLoader;
import app.editor.layer.ImageLayer;
import app.editor.layer.ImageOverlay;
import app.editor.layer.MirrorImageLayer;
import app.editor.layer.ScaleEndListener;
import app.editor.layer.ScaleUpdateListener;
import app.editor.layer.TextElement;
import app.editor.layer.TransformLayer;
import app.editor.provider.ResourceProvider;
import app.editor.sticker.AssetDrawableLoader;
import app.editor.sticker.EditorSticker;
import app.editor.ui.BorderFragment;
import app.editor.ui.BrushFragment;
import app.editor.ui.CategoryFragment;
import app.editor.ui.CropFragment;
import app.editor.ui.DetailPopup;
import app.editor.ui.EditorLayoutFragment;
import app.editor.ui.ExitDialog;
import app.editor.ui.FilterFragment;
import app.editor.ui.FreeBackgroundFragment;
import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.FreeItemAdapter;
import app.editor.ui.FreeOperateFragment;
import app.editor.ui.LayoutPageFragment;
import app.editor.ui.OperateFragment;
import app.editor.ui.OperatingFragment;
import app.editor.ui.PosterFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SaveFragment;
import app.editor.ui.SplicingOperateFragment;
import app.editor.ui.SplicingFragment;
import app.editor.ui.TextEditorFragment;
import app.editor.ui.TuneFragment;
import app.editor.ui.TypeSwitchDialog;
import app.editor.utils.EditorUtils;
import app.editor.utils.PageList;
import app.editor2.CollageTemplate;
import app.filter.EditLayer;
import app.filter.LayerStack;
import app.filter.PresetTask;
import app.filter.ProcessEngine;
import app.filter.ResultCallback;
import app.filter.TaskGroup;
import app.media.worker.AdCallback;
import app.pipeline.PipelineRequest;
import app.pipeline.ProgressListener;
import async.Job;
import blending.BlendParams;
import collage.CollageLayout;
import app.editor.adapter.BrushColorAdapter.ColorChangeListener;
import com.fenvaro.camera.MainActivity;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlend;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFx;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;
import com.fenvaro.photos.imageprocs.CropRatio;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.SaveOptions;
import com.google.android.gms.ads.AdView;
import data.EditorItem;
import dispatch.ExecutorWorker;
import drawing.Stroke;
import app.collage.poster.LayoutTemplate;
import app.collage.poster.PosterText;
import poster.TextLayer;
import editor.AdjustListener;
import editor.Adjustable;
import editor.BackgroundCloseListener;
import editor.BackgroundSettingListener;
import editor.BlendListener;
import app.editor.dualexposure.DualExposureItem;
import editor.BlurListener;
import com.fenvaro.photos.imagefilters.DualExposureFilter;
import editor.BrushListener;
import editor.BrushPanel;
import editor.BrushSettings;
import editor.CheckableGroup;
import editor.CropEditor;
import editor.CropListener;
import editor.DefaultEditorListener;
import editor.EditorActionListener;
import editor.EditorCallback;
import editor.SplicingPanelHost;
import editor.EditorPanelHost;
import editor.EditorEventListener;
import editor.EditorListener;
import editor.EditorOperateHost;
import editor.EditorPanel;
import editor.EditorPanelCallback;
import editor.EditorSettings;
import editor.EditorToolListener;
import editor.EnabledListener;
import editor.FilterListener;
import editor.FocusCallback;
import editor.ImageFilterSource;
import editor.ImageProcessListener;
import editor.LayerEventListener;
import editor.LayoutStateProvider;
import editor.MaskListener;
import editor.MaskState;
import editor.PageSelectListener;
import editor.PageSelectionListener;
import editor.PanelCallback;
import editor.PanelListener;
import editor.PanelState;
import editor.PosterTemplateListener;
import editor.SaveCallback;
import editor.SeekBarListener;
import editor.ShareCallback;
import editor.SingleImageListener;
import editor.SplicingLayoutListener;
import editor.TextListener;
import editor.TextStyleListener;
import editor.VignetteCallback;
import editor.layers.SplicingBackgroundLayer;
import editor.layers.BackgroundLayer;
import editor.layers.BaseLayer;
import editor.layers.DualExposureLayer;
import editor.layers.BaseTextLayer;
import editor.layers.BrushLayer;
import editor.layers.CollageLayer;
import editor.layers.EditItem;
import editor.layers.ElementTouchListener;
import editor.layers.FreeBackgroundLayer;
import editor.layers.FreeCropLayer;
import editor.layers.FreeSplicingLayer;
import editor.layers.LayerController;
import editor.layers.OverlayLayer;
import editor.layers.PosterBackgroundLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingCoverLayer;
import editor.layers.StickerLayer;
import elements.BackgroundElement;
import elements.BlendElement;
import frames.FrameTemplate;
import androidx.core.util.Pair;
import image.pool.BitmapHolder;
import image.pool.ImageCache;
import image.pool.ImageEffect;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.Executor;
import jobs.CallableJob;
import l5.LayoutViewModel;
import lantelix.ShopStickerTiming;
import layers.FrameLayer;
import layers.FreeLayer;
import layers.ShapeAnimatorListener;
import layers.ShapeUpdateListener;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import app.editor.core.Operation;
import app.filter.FinalTask;
import app.editor.FinalBitmapProvider;
import q7.DeviceLevelHelper;
import selection.StickerSelection;
import sticker.ui.StickerFragment;
import templates.TemplateOperation;
import text.TextStyle;
import threads.TaskExecutors;

import viewmodel.FreeLayoutsCallable;
import viewmodel.FreeLayoutsConsumer;
import viewmodel.PosterLayoutsCallable;
import viewmodel.PosterLayoutsConsumer;
import viewmodel.SplicingLayoutsCallable;
import viewmodel.SplicingLayoutsConsumer;
import workers.Workers;
import app.collage.free.LayoutPage;
import z4.IntensityEvent;

/**
 * Implements the callback interfaces that panels and layers look up through getters such as
 * getCropParams, getMainParams and getSplicingParams. Most of those getters return one of the
 * listener fields declared below, so when onDestroy nulls a listener field, the matching getter
 * returns null from then on.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback,
        BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorPanelHost,
        ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    /**
     * The poster cell operations' way to this editor.
     */
    public DefaultEditorListener posterOperatingHost = new DefaultListenerImpl();    public ProjectDocument editorConfig;

    /**
     * Created on demand by addTextLayer, loadBackgrounds, the canvas background callback or
     * request 5 of onActivityResult. Each creator adds the new layer to editLayerStack once and
     * refreshes from layer 1, and later calls reuse the existing layer.
     */
    public BackgroundLayer backgroundLayer;
    /**
     * Select save path
     */
    public String savePath;
    public ImageCache imageCache;
    public FreeBackgroundLayer freeBackgroundLayer;
    public ImageButton backButton;
    /**
     * Passed as both size arguments of the CanvasBoundsLayer that message 2 builds for a crop
     * layer's transform view.
     */
    public int imageCount;
    /**
     * The poster cell layer. Its selected cell, elements and imageUris are what request 10 and the
     * drag swap in onTouchEvent work on.
     */
    public PosterLayer posterController;
    /**
     * Set to the sticker panel by showStickerGroup and handed to every StickerLayer. It is cleared
     * when that fragment is destroyed and by removeFragmentAnimated.
     */
    public StickerSelection stickerSelection;
    public PosterBackgroundLayer posterBackgroundLayer;
    public SplicingCoverLayer splicingCoverLayer;
    public FreeSplicingLayer freeSplicingLayer;
    /**
     * BrushCallback casts this to BrushFragment, so anything stored here has to be a
     * BrushFragment. It is cleared together with curveFragment when a BrushFragment is destroyed.
     */
    public ColorChangeListener adjustmentHost;
    public ImageButton undoButton;
    /**
     * onProgressChanged and onIntensityChanged cast this to FilterFragment, so it has to hold the
     * filter panel whenever the intensity bar reports a change.
     */
    public AdjustListener adjustListener = new AdjustListener() {};
    public CollageLayer collageController;
    /**
     * The SingleImageLayer that openImages makes for a one-image edit. The focus, blur, vignette
     * and crop callbacks all act through it and do nothing while it is null. onDestroy stops its
     * handler and clears it.
     */
    public SingleImageLayer adjustDelegate;
    public app.editor.layer.PhotoLayer photoLayer;
    /**
     * Set when the service connects and nulled when it disconnects. While it is null,
     * setCurrentFilter drops jobs and loadBitmap returns null. setPresets and the redo button use
     * it directly, so they need it bound.
     */
    public ProcessingService processingService;
    public CurveView curveView;
    /**
     * Returned by getFrameParams to the collage layout strip.
     */
    public PageSelectionListener collageLayoutListener = new PageListenerImpl();

    /** The collage layout strip's way to this editor: its layouts and its collage layer. */
    public class PageListenerImpl implements PageSelectionListener {
        /**
         * Exposes the enclosing activity to whoever holds this listener. The other inner classes
         * below follow the same pattern.
         */
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }
    public CropControllerView cropView;
    /**
     * A MessageHandler on the main looper, created later in onCreate than bindService. That order
     * works because the connection callback is delivered on the main thread, so it cannot run
     * before onCreate returns. Messages 1 to 6 do the following: open the images, build a crop
     * layer, run the screen-on timer, hide the touch point, end cropMode, and apply the bottom
     * inset.
     */
    public Handler handler;
    /**
     * The text entry field inside rootLayout. When the keyboard OK button is pressed, its contents
     * become the selected text element's text, the poster text or the splicing cover text,
     * depending on the mode.
     */
    public EditText textInput;
    /**
     * The before/after comparison button. Many paths toggle it: it is shown when some image has
     * edit history (hasFilters) and hidden while a panel covers the editor.
     */
    public AppCompatImageView previewImage;
    public LinearLayout bottomBar2;
    public TextEditorFragment textEditorPanel;
    public LinearLayout bottomBar;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public FilterFragment filterFragment;
    public RatioFragment ratioPanel;
    public FrameLayout bannerAdLayout;
    public BorderFragment borderPanel;
    public FrameLayout bannerAdBottomLayout;
    public LayoutPageFragment collageLayoutFragment;
    public AdView adView;
    public CropFragment cropPanel;
    public BrushFragment curveFragment;
    public EditorLayoutFragment freeLayoutFragment;
    public StickerFragment stickerFragment;
    /**
     * Counts how many steps back the undo button has gone. Undo raises it up to one below the
     * history size. Redo lowers it to zero and disables the redo button when it reaches zero.
     */
    public int historyIndex = 0;
    public PosterFragment posterFragment;
    // fragment displayed on the bottom panel
    public Fragment currentFragment;
    public SplicingFragment splicingLayoutFragment;
    public String initialText;
    public String lastEditKey;
    /**
     * Collage or free collage pictures' list : [Collage, Free, Splice]
     */
    public ArrayList<Uri> imageUris;
    /**
     * The path of image: [Single]
     */
    public String imagePath;
    public SharedPreferences preferences;
    public String sourcePath;
    /**
     * The text input overlay. It is visible while typing; onBackPressed and the keyboard buttons
     * hide it by setting alpha 0 and GONE, and applyBottomInset reveals it again.
     */
    public ConstraintLayout rootLayout;
    public Toolbar toolbar;
    public String savedFilePath;
    public String cachePath;
    /**
     * The support fragment manager, set in onCreate. removeFragment and
     * removeFragmentWithAnimation do nothing while it is still null.
     */
    public FragmentManager fragmentManager;
    public EditorView editorView;
    /**
     * Copied from the tapped element on selection: scaleX for collage cells, scaleXFactor for
     * poster cells, or degree for splicing layers.
     */
    public float scaleFactor;
    /** The tapped collage cell's angle that the rotate buttons step from. */
    public float rotateAngle;
    public RecyclerView recyclerView;
    public PageList<LayoutTemplate> filterItems;
    public String lastPath;
    public FrameLayout bottomContainer2;
    public EditorGestureFrameLayout gestureLayout;
    /**
     * The splicing layouts that the splicing panel reads through EditorHelper.getLayoutProvider.
     */
    public PageList<app.collage.layout.SplicingTemplate> stickerItems;
    /**
     * The most recently opened float panel. updateButtonsForFragment hides undo and redo while it
     * is non-null. The lifecycle callback, removeFragmentAnimated and closeEditPanel set it back
     * to null.
     */
    public Fragment lastToolPanel = null;

    /**
     * Editor type
     */
    public EditorCallback.CropMode editMode = EditorCallback.CropMode.None;

    /**
     * Editor colour style.
     */
    public EditorCallback.BackgroundMode editStyle = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Passed unchanged to the type switch dialog.
     */
    public int selectedIndex = -1;
    /**
     * The time of the last finger lift seen by dispatchTouchEvent, or of onResume's timeout check.
     * Message 3 measures idle time from it.
     */
    public long lastClickTime = -1L;
    /**
     * When a crop panel closes while this is set, showFragment clears it and shows the preview
     * button again.
     */
    public boolean isSaving = false;
    /**
     * The image size is saved by default
     * Default longest side for saved images. It can be replaced from the save settings result.
     * This is the output size limit; startSave may lower it to 1080 or 720 for long splices.
     * Must be one of the sizes handled in setPhotoSize for the preset to change.
     */
    public int maxImageSize = 1920;
    /**
     * The position of the selected layout in the layout strips. It is passed to newly created
     * layout panels as layoutSelectPosition and updated when a poster or splicing layout is
     * picked.
     */
    public int currentIndex = 0;
    /**
     * Stored by onProcessed.
     */
    public int currentIndex2 = 0;
    /**
     * The height of the visible window frame, recorded by onResume while the text bar is shown. A
     * later change in that height becomes the bar's bottom margin, for example when the keyboard
     * takes part of the screen.
     */
    public int contentHeight = 0;
    /**
     * While this is true, the service connection does not post message 1, so a reconnect during an
     * image pick does not reopen the images. Requests 4, 10 and 11 reset it.
     */
    public boolean isPicking = false;
    /**
     * While this is true, the splicing and poster layout buttons only re-arm message 5 for 500 ms
     * instead of opening a panel. Message 5 sets it back to false.
     */
    public boolean cropMode = false;
    /**
     * The default background colour is black.
     * Replaced in onCreate together with foregroundColor. It fills the main layout, toolbar and
     * panels when the style is not DEFAULT.
     */
    public int backgroundColor = Color.BLACK;
    public int textColor = -1;
    /**
     * The index given to new brush elements by drawingListener, through brushLayer.nextIndex.
     */
    public int layerIndex = 0;
    /**
     * Whether the Layout is first loaded
     */
    public boolean isLayoutInitLoad = true;
    /**
     * Bound in onCreate with BIND_AUTO_CREATE and unbound in onDestroy.
     */
    public ServiceConnection processingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service runs in the same process, so its binder can be cast to the local
            // ServiceBinder to reach the service instance.
            ProcessingService.ServiceBinder binder = (ProcessingService.ServiceBinder) service;
            processingService = binder.getService();

            // openImages runs only once the service exists, and never while an image pick is in
            // progress. Message 1 carries the call onto the main looper.
            if (!isPicking) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here until a reconnect, setCurrentFilter drops every job.
            processingService = null;
        }
    };

    /**
     * Registered recursively in onCreate, so nested fragments are reported too. It stops the panel
     * fields from pointing at fragments that have been destroyed.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment fragment) {
            // A TextEditorFragment passing through here also removes the overlay held in
            // textEditorPanel. That may be a different instance from the one reported.
            if (fragment instanceof TextEditorFragment) {
                if (textEditorPanel != null) {
                    removeFragment(textEditorPanel);
                    textEditorPanel = null;
                }
            } else if (fragment instanceof RatioFragment) {
                ratioPanel = null;
            } else if (fragment instanceof BorderFragment) {
                borderPanel = null;
            } else if (fragment instanceof CropFragment) {
                cropPanel = null;
            } else if (fragment instanceof BrushFragment) {
                curveFragment = null;
                adjustmentHost = null;
            } else if (fragment instanceof LayoutPageFragment) {
                collageLayoutFragment = null;
            }
            // These three checks run for every destroyed fragment, whatever its type. A shared
            // reference is cleared even when no type branch above matched.
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (lastToolPanel == fragment) {
                lastToolPanel = null;
            }
            if (stickerSelection == fragment) {
                stickerSelection = null;
            }
        }

    };

    /**
     * Returned by getCollageParams to the category panel, which calls these methods to open or
     * toggle the float panels.
     */
    public EditorToolListener categoryPanelListener = new EditorToolHandler();

    /**
     * The category panel's buttons. Each method opens, toggles or closes one panel in the
     * editor_categoryFloatFragment container.
     */
    public class EditorToolHandler implements EditorToolListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;


        /**
         * Opens the splicing layout strip in the float container. If the strip already exists,
         * isCollage true toggles it and false shows it. While cropMode is set, the request is
         * dropped and message 5 is pushed 500 ms further out, so repeated taps keep cropMode set
         * until they stop for half a second.
         */
        @Override
        public void showSplicingPanel(boolean isCollage) {
            if (cropMode && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }

            // The transaction is committed on every path, even when it holds no operation because
            // the fragment already existed.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (splicingLayoutFragment != null) {
                if (isCollage) {
                    splicingLayoutFragment.togglePanel(200);
                    // setControlsVisible(true) hides the undo, redo and preview buttons; false
                    // lets the image histories decide.
                    setControlsVisible(true);
                } else {
                    setControlsVisible(false);
                    splicingLayoutFragment.showPanel(200, true);
                }
            } else {
                setControlsVisible(true);
                splicingLayoutFragment = new SplicingFragment();
                lastToolPanel = splicingLayoutFragment;
                // The float container is made transparent under the strip. In the non-default
                // style, onCreate had tinted it.
                categoryFloatLayout.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                if (imageUris != null) {
                    bundle.putInt("splicingImageSize", imageUris.size());
                }

                splicingLayoutFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, splicingLayoutFragment);
            }
            transaction.commit();
        }

        /**
         * Removes the ratio panel if it is shown. Otherwise creates one that starts at the current
         * ratio tab. The exit animation plays only on removal.
         */
        @Override
        public void toggleRatioPanel() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (ratioPanel != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(ratioPanel);
                ratioPanel = null;
            } else {
                ratioPanel = new RatioFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("radioSelectPosition", currentTab);
                ratioPanel.setArguments(bundle);

                lastToolPanel = ratioPanel;
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, ratioPanel);
            }
            transaction.commit();

            // Runs after the commit, on both the add and remove paths, with whatever
            // lastToolPanel holds at that moment.
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, lastToolPanel);
        }

        /**
         * The border widths and the regular flag are passed only when a collage layer exists.
         * Without one, the panel gets no arguments.
         */
        @Override
        public void toggleBorderPanel() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (borderPanel != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(borderPanel);
                borderPanel = null;
            } else {
                borderPanel = new BorderFragment();
                lastToolPanel = borderPanel;

                if (collageController != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", collageController.outerBorderSize);
                    bundle.putInt("innerBorderWidth", collageController.innerBorderSize);
                    bundle.putInt("filletBorderWidth", collageController.filletBorderSize);
                    bundle.putBoolean("isRegular", collageController.fitToBounds);

                    borderPanel.setArguments(bundle);
                }

                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, borderPanel);
            }
            transaction.commit();
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, lastToolPanel);
        }

        /**
         * The poster counterpart of showSplicingPanel, with the same cropMode guard and the same
         * toggle and show choices for an existing panel.
         */
        @Override
        public void showPosterPanel(boolean isPoster) {
            if (cropMode && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (posterFragment != null) {
                if (isPoster) {
                    posterFragment.togglePanel(200);
                    setControlsVisible(true);
                } else {
                    setControlsVisible(false);
                    posterFragment.showPanel(200, true);
                }
            } else {
                setControlsVisible(true);
                posterFragment = new PosterFragment();
                lastToolPanel = posterFragment;
                categoryFloatLayout.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                if (imageUris != null) {
                    bundle.putInt("posterImageSize", imageUris.size());
                }
                // Only the first poster panel created receives true, because the flag is cleared
                // as soon as it is sent.
                bundle.putBoolean("layoutInitLoad", isLayoutInitLoad);
                isLayoutInitLoad = false;
                posterFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, posterFragment);
            }
            transaction.commit();
        }

        /**
         * Toggles the collage layout pages panel, then updates the undo and redo buttons from
         * lastToolPanel.
         */
        @Override
        public void toggleLayoutPanel() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (collageLayoutFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(collageLayoutFragment);
                collageLayoutFragment = null;
            } else {
                collageLayoutFragment = new LayoutPageFragment();
                lastToolPanel = collageLayoutFragment;

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                collageLayoutFragment.setArguments(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, collageLayoutFragment);
            }
            transaction.commit();
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, lastToolPanel);
        }

        /**
         * Toggles the free layout panel. Unlike the ratio, border and layout toggles, it does not
         * update the undo and redo buttons afterwards.
         */
        @Override
        public void toggleEditorLayoutPanel() {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (freeLayoutFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(freeLayoutFragment);
                freeLayoutFragment = null;
            } else {
                freeLayoutFragment = new EditorLayoutFragment();
                lastToolPanel = freeLayoutFragment;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                freeLayoutFragment.setArguments(bundle);

                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.replace(R.id.editor_categoryFloatFragment, freeLayoutFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Handed to brush elements so they can report drawing, focus and step changes to the activity.
     */
    public BrushElement.BrushListener indicatorListener = new BrushCallback();

    /**
     * Keeps the brush panel's controls and the touch point indicator in step with the brush
     * element.
     */
    public class BrushCallback implements BrushElement.BrushListener {
        public final PhotoEditorActivity editor = PhotoEditorActivity.this;

        /**
         * When enable is true, the brush panel's size and magic adapters and its five buttons are
         * disabled. When it is false, they are all re-enabled. Nothing happens while no brush
         * panel is registered.
         */
        @Override
        public void onDrawingStateChanged(boolean enable) {
            if (adjustmentHost != null) {
                BrushFragment fragment = (BrushFragment) (adjustmentHost);
                if (enable) {
                    fragment.sizeAdapter.enabled = false;
                    fragment.magicAdapter.enabled = false;
                    fragment.eraserButton.setEnabled(false);
                    fragment.cleanButton.setEnabled(false);
                    fragment.magicButton.setEnabled(false);
                    fragment.drawButton.setEnabled(false);
                    fragment.originalImage.setEnabled(false);
                } else {
                    fragment.sizeAdapter.enabled = true;
                    fragment.magicAdapter.enabled = true;
                    fragment.eraserButton.setEnabled(true);
                    fragment.cleanButton.setEnabled(true);
                    fragment.magicButton.setEnabled(true);
                    fragment.drawButton.setEnabled(true);
                    fragment.originalImage.setEnabled(true);
                }
            }
        }

        // Moves the focus indicator to the touch point, relative to the centre of the editor view.
        @Override
        public void onFocusMoved(float mFocusX, float mFocusY, boolean show) {
            if (touchPointView.getVisibility() == View.GONE) {
                touchPointView.setVisibility(View.VISIBLE);
            }
            float transX;
            float transY;
            // The banner's height is subtracted only when it has any height. Example without a
            // banner: focus y 900, editor top 100, gesture top 50, panelOffset 0 and editor height
            // 800 give 900 - 100 - 50 - 0 - 400 = 350.
            if (bannerAdLayout.getHeight() == 0) {
                transX = mFocusX - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = mFocusY - editorView.getTop() - gestureLayout.getTop() - panelOffset - (editorView.getHeight()) / 2;
            } else {
                transX = mFocusX - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = mFocusY - editorView.getTop() - gestureLayout.getTop() - panelOffset - (bannerAdLayout.getHeight()) - (editorView.getHeight()) / 2;
            }
            touchPointView.setTranslationX(transX);
            touchPointView.setTranslationY(transY);
        }

        /**
         * Maps the brush step to the previous and next buttons. Step 1 enables only next, step 2
         * only previous, step 3 neither, and any other value both.
         */
        @Override
        public void onStepChanged(int mStep) {
            if (adjustmentHost != null) {
                BrushFragment fragment = (BrushFragment) (adjustmentHost);
                if (mStep == 2) {
                    fragment.lastButton.setEnabled(true);
                    fragment.nextButton.setEnabled(false);
                } else if (mStep == 1) {
                    fragment.lastButton.setEnabled(false);
                    fragment.nextButton.setEnabled(true);
                } else if (mStep == 3) {
                    fragment.lastButton.setEnabled(false);
                    fragment.nextButton.setEnabled(false);
                } else {
                    fragment.lastButton.setEnabled(true);
                    fragment.nextButton.setEnabled(true);
                }
            }
        }
    }
    /**
     * The splicing layout last applied. onLayerSelected reads its selected flag whenever imageUris
     * exists, so a layout has to be applied before a splicing cell is selected.
     */
    public app.collage.layout.SplicingTemplate currentItem;
    public LayerController splicingController;
    public SplicingBackgroundLayer splicingBackgroundLayer;
    public CategoryFragment activePanel;
    public OperateFragment operateFragment;
    public BrushFragment brushFragment;
    public CropFragment cropFragment;
    public TextElement textElement;
    public OperatingFragment posterOperatingFragment;
    public SplicingOperateFragment splicingFragment;
    public PageList<app.editor2.CollageTemplate> adapterItems;
    public ShapeView shapeView;
    /**
     * The transform view last chosen by a tap. elementTouchListener compares taps against it to
     * decide whether a layer is newly selected and should pulse.
     */
    public BaseTransformView activeLayer;
    /**
     * While this is true, drags that would start a cell swap are ignored: onDragStart,
     * onElementLongPress, onLayerTouch and onTouchEvent all require it to be false. onStart clears
     * it.
     */
    public boolean hasChanges = false;
    public boolean isAnimating = false;
    /**
     * Expected to be PNG, JPEG or WEBP. For any other string, startSave leaves the format that
     * SaveOptions already had. A null value makes startSave throw before the save is built.
     */
    public String outputFormat = "JPEG";
    /**
     * Image save quality
     */
    public int outputQuality = 100;
    /**
     * When set, onPause reloads the single image's bitmap and shows the hidden layers again.
     */
    public boolean isDirty = false;
    /**
     * Set by any unconsumed touch, by the toolbar title tap and by Poster or Splicing start-up.
     * confirmExit shows the exit dialog only when it is set.
     */
    public boolean hasTouched = false;
    /**
     * Subtracted from the touch y in onTouchEvent, so the hit tests during a collage or poster
     * drag line up with the cell coordinates.
     */
    public float touchOffsetY = 0.0F;
    public boolean fragmentChanged = false;
    public EditorActionListener editorActionListener = new EditorActionListener() {};
    public ElementTouchListener elementTouchListener = new ElementTouchListener() {
        public void onElementTouch(MotionEvent event, ElementBase layer, boolean flag) {
            // && binds tighter than ||. The active layer is cleared when, in Single mode, the
            // touched layer is the active one and its state is not 8, or whenever any TextElement
            // is touched. Example: touching the active Single-mode layer while its state is 8
            // keeps it active.
            if (layer != null && editMode == EditorCallback.CropMode.Single && layer == activeLayer
                    && ((BaseTransformView) layer).state != 8 || layer != null && layer instanceof TextElement) {
                activeLayer = null;
            }
            // When a text panel is open after a keyboard edit, the next selection skips its pulse
            // animation.
            if (fragmentChanged && textEditorPanel != null) {
                suppressNextSelection = true;
            }
            // In Splicing mode the scroll view is locked while a state-8 layer is being moved,
            // rotated, shown with guides or given flag. Any other case unlocks it, and ACTION_UP
            // always unlocks it. autoScroll runs for every event.
            if (layer instanceof BaseTransformView && editMode == EditorCallback.CropMode.Splicing) {
                BaseTransformView baseTransformView = (BaseTransformView) layer;
                if ((baseTransformView.moving || baseTransformView.rotateHandlePressed || flag || baseTransformView.showGuides) && baseTransformView.state == 8) {
                    scrollView.setCanScroll(false);
                } else if (!baseTransformView.moving && !baseTransformView.rotateHandlePressed && baseTransformView.state == 8 && !flag) {
                    scrollView.setCanScroll(true);
                } else {
                    scrollView.setCanScroll(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setCanScroll(true);
                }
                autoScroll(event);
            }
            if (layer != null) {
                BaseTransformView baseTransformView = (BaseTransformView) layer;
                // A selection counts only on the ACTION_UP of a state-8 layer whose noneId is 1 or
                // 2, that is not already active, and that is not being moved, rotated or shown
                // with guides.
                if (baseTransformView.state == 8 && event.getAction() == MotionEvent.ACTION_UP) {
                    int selectMode = baseTransformView.noneId;
                    if (selectMode == 1 || selectMode == 2) {
                        if (baseTransformView != activeLayer && !baseTransformView.showGuides && !baseTransformView.moving
                                && !baseTransformView.rotateHandlePressed) {
                            activeLayer = baseTransformView;
                            // Briefly pulse the newly selected layer
                            if (!suppressNextSelection && !baseTransformView.animating) {
                                // Animates 10, 11, 10 over 300 ms with an overshoot. Each value
                                // goes to ScaleUpdateListener, and ScaleEndListener hears the end.
                                baseTransformView.scaleAnimator = ValueAnimator.ofInt(10, 11, 10);
                                baseTransformView.scaleAnimator.setDuration(300L);
                                baseTransformView.scaleAnimator.setInterpolator(new OvershootInterpolator());
                                baseTransformView.scaleAnimator.addUpdateListener(new ScaleUpdateListener(baseTransformView));
                                baseTransformView.scaleAnimator.addListener(new ScaleEndListener(baseTransformView));
                                baseTransformView.scaleAnimator.start();
                            }
                            // The suppression covers a single selection only.
                            suppressNextSelection = false;
                        }
                    }
                }
            }
        }
    };
    /**
     * Returned by getTextParams to the free layout strip.
     */
    public PageSelectListener freeLayoutListener = new EditorCallbackImpl();

    /** The free layout strip's selection listener: the layouts and the free layer are read through its activity. */
    public class EditorCallbackImpl implements PageSelectListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    /** Taps on the free collage's photos. */
    public class FreeLayerTapListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    public FreeLayerTapListener freeLayerTapListener = new FreeLayerTapListener();

    /** The free background panel's choices (its adapter and the panel's own controls). */
    public class FreeBackgroundListenerImpl implements BackgroundSettingListener, EditorSettings {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;


        /**
         * Switches the free background from a colour to the picked image and dispatches a
         * BackgroundTask with the layer's blur radius, with the layer as its callback. Nothing
         * happens without a free background layer.
         */
        public void onImageSelected(String uri, int mode) {
            PipelineRequest task = null;
            if (freeBackgroundLayer != null) {
                freeBackgroundLayer.setShowColor(false);
                freeBackgroundLayer.customImage = false;
                freeBackgroundLayer.uri = uri;
                freeBackgroundLayer.mode = mode;
                // A background task exists only when freeBackgroundLayer does. It is owned by that
                // controller before being handed to setCurrentFilter.
                task = new BackgroundTask(freeBackgroundLayer.context, uri, freeBackgroundLayer.radius, false);
                task.callback = freeBackgroundLayer;
            }
            if (task != null) {
                setCurrentFilter(task);
            }
        }

        /**
         * Blurs the current background picture again with the new radius. A stored path is
         * reloaded from that path; otherwise the first opened image is used, so imageUris must not
         * be empty when no path is stored.
         */
        public void onBlurChanged(int radius) {
            if (freeBackgroundLayer != null) {
                String path = freeBackgroundLayer.path;
                freeBackgroundLayer.setShowColor(false);
                freeBackgroundLayer.customImage = true;
                freeBackgroundLayer.radius = radius;
                PipelineRequest task;
                if (TextUtils.isEmpty(path)) {
                    task = freeBackgroundLayer.createTaskFromUri(imageUris.get(0));
                } else {
                    task = freeBackgroundLayer.createTaskFromPath(freeBackgroundLayer.path);
                }
                setCurrentFilter(task);
            }
        }

        /**
         * Shows a plain colour instead of a picture. Unlike the picture paths, no pipeline job is
         * dispatched; the layer only refreshes, and pathMode is stored after that refresh call.
         */
        public void onColorSelected(int color, int pathMode) {
            if (freeBackgroundLayer != null) {
                freeBackgroundLayer.setShowColor(true);
                freeBackgroundLayer.customImage = false;
                freeBackgroundLayer.color = color;
                freeBackgroundLayer.refresh();
                freeBackgroundLayer.pathMode = pathMode;
            }
        }
    }

    public FreeBackgroundListenerImpl backgroundSettingListener = new FreeBackgroundListenerImpl();
    /**
     * Poster template panel events: closing removes the panel, and picking a template applies it.
     */
    public PosterTemplateListener posterTemplateListener = new PosterTemplateListener() {

        public void onClose(boolean dismissed) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (posterFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(posterFragment);
                posterFragment = null;
                transaction.commit();
            }
        }

        // Acts only when a poster layer exists. It stores the index, sets the editor ratio to
        // width over height (a 1080×1920 template gives 0.5625), applies the template, and passes
        // width and height on to addPosterLayer.
        public void onTemplateSelected(LayoutTemplate template, String name, int index) {
            if (posterController != null) {
                currentIndex = index;
                int width = template.width;
                int height = template.height;
                if (editorView != null) {
                    editorView.setRadio(width * 1.0F / height);
                }
                posterController.setPoster(template);
                PhotoEditorActivity.addPosterLayer(PhotoEditorActivity.this, name, width, height, template);
            }
        }
    };
    public OverlayLayer.Listener overlayListener = new OverlayLayer.Listener() {};
    /**
     * Splicing layout events. EditorHelper.showLayout also comes through here.
     */
    public SplicingLayoutListener splicingLayoutListener = new SplicingLayoutListener() {

        public void onClose(boolean dismissed) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (splicingFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.remove(splicingFragment);
                splicingFragment = null;
                transaction.commit();
            }
        }

        // Ignored while there is no splicing layer or it is hidden. Sets layoutChanged and
        // optionally scrolls to the top. The editor ratio changes only for layouts whose selected
        // flag is set.
        public void onLayoutSelected(app.collage.layout.SplicingTemplate layout, String filterName, int index, boolean scrollToTop) {
            if (splicingController != null && !splicingController.hidden) {
                layoutChanged = true;
                if (scrollToTop) {
                    scrollView.setScrollY(0);
                }
                currentIndex = index;
                currentItem = layout;
                int width = layout.width;
                int height = layout.height;
                if (editorView != null && layout.selected) {
                    editorView.setRadio(width * 1.0F / height);
                }
                splicingController.applyLayout(layout, true);
                if (splicingBackgroundLayer != null) {
                    String backgroundImage = layout.backgroundImage;
                    splicingBackgroundLayer.useTemplates = layout.selected;
                    splicingBackgroundLayer.paddingTop = splicingController.getPaddingTop();
                    RectF bounds = splicingController.viewBounds;
                    float bottomHeight;
                    if (bounds != null && splicingController.canvasSize != null) {
                        // Scale the spacing from layout units to view units
                        float ratio = bounds.width() / splicingController.canvasSize.width;
                        bottomHeight = splicingController.spacing * ratio;
                    } else {
                        bottomHeight = splicingController.spacing;
                    }
                    splicingBackgroundLayer.bottomHeight = bottomHeight;

                    // A layout with a background image loads that image from the
                    // editor_splicing/layouts2 assets. Otherwise its colour string is parsed, and
                    // Color.parseColor throws for a string it cannot read.
                    if (!TextUtils.isEmpty(backgroundImage)) {
                        splicingBackgroundLayer.showColor = false;
                        String path = "editor_splicing/layouts2/" + layout.backgroundImage;
                        splicingBackgroundLayer.backgroundPath = path;
                        if (!TextUtils.isEmpty(path)) {
                            splicingBackgroundLayer.bitmap = EditorUtils.loadAssetBitmap(splicingBackgroundLayer.assets, path);
                        }
                        splicingBackgroundLayer.refresh();
                    } else {
                        splicingBackgroundLayer.showColor = true;
                        String backgroundColor = layout.backgroundColor;
                        splicingBackgroundLayer.customImage = false;
                        splicingBackgroundLayer.color = Color.parseColor(backgroundColor);
                        splicingBackgroundLayer.refresh();
                    }
                }

                // Then the cover of the layout is applied through addFrameLayer.
                PhotoEditorActivity.addFrameLayer(PhotoEditorActivity.this, filterName, width, height, layout);
            }
        }
    };
    /**
     * Collage cell events, for selection and for the long press that starts a drag.
     */
    public SingleImageListener collageCellListener = new SingleImageListener() {

        // Highlights the tapped collage cell and records it. Unless selection is locked, a select
        // clears the category panel and the other tool panels and opens the operate panel (or
        // points currentFragment back at it). A deselect closes the operate panel and clears the
        // collage selection.
        public void onElementSelected(ImageOverlay element, boolean selected) {
            activeLayer = null;
            selectedCollageCell = element;
            element.borderColor = getResources().getColor(R.color.editor_color_bolder);
            element.notifyChanged();
            scaleFactor = element.scaleX;
            if (!selectionLocked && !singleSelectionLocked) {
                if (selected) {
                    if (activePanel != null) {
                        activePanel.clearSelection();
                    }
                    // The other panels go; the operate panel stays for the cell just selected.
                    if (currentFragment == operateFragment) {
                        currentFragment = null;
                    }
                    // clearToolFragments removes currentFragment, which is why currentFragment was
                    // nulled just before when it held the operate panel.
                    PhotoEditorActivity.clearToolFragments(PhotoEditorActivity.this);
                    if (operateFragment == null) {
                        operateFragment = new OperateFragment();
                        showPanel(operateFragment);
                    } else {
                        currentFragment = operateFragment;
                    }
                    // A pending swap exchanges the cells' images using the service's bitmap cache,
                    // so it needs the service to be bound.
                    if (collageController != null && collageController.swapMode) {
                        if (processingService != null && collageController.swapElements(processingService.bitmapCache)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                    previewImage.setVisibility(View.GONE);
                } else {
                    if (operateFragment != null) {
                        showFragment(operateFragment);
                        if (collageController != null) {
                            collageController.clearSelection();
                        }
                        operateFragment = null;
                    }
                }
            } else {
                // With selection locked, a deselect still closes the operate panel, and in
                // singleSelectionLocked mode a select is undone at once.
                if (!selected) {
                    if (operateFragment != null) {
                        showFragment(operateFragment);
                        if (collageController != null) {
                            collageController.clearSelection();
                        }
                        operateFragment = null;
                    }
                }
                if (singleSelectionLocked && selected) {
                    if (collageController != null) {
                        collageController.clearSelection();
                    }
                }
            }
        }

        // Starts a floating ShapeView copy of the selected cell for drag-to-swap, but only when no
        // copy is shown and hasChanges is false. touchOffsetY becomes the editor top plus
        // panelOffset plus the distance from the finger to the cell bottom, less half the cell
        // height when that distance is more than half.
        public void onDragStart(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            hasTouched2 = true;
            if (selectedCollageCell != null && shapeView == null && !hasChanges) {
                RectF bounds = selectedCollageCell.viewRect;
                if (editorView != null) {
                    float distance = bounds.bottom - event.getY();
                    // Example: a 400-high cell whose bottom is at 600, touched at y 300. The
                    // distance of 300 exceeds 200, so the offset is editor top + panelOffset +
                    // 100.
                    if (distance > bounds.height() / 2.0F) {
                        touchOffsetY = editorView.getTop() + panelOffset + distance - bounds.height() / 2.0F;
                    } else {
                        touchOffsetY = editorView.getTop() + panelOffset + distance;
                    }
                    // The cell rect is moved into screen coordinates by adding the raw-minus-local
                    // touch offset, and its centre is taken from there.
                    float top = rawY - event.getY() + bounds.top;
                    float centerY = bounds.height() / 2.0F + top;
                    float left = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + left;
                    shapeView = new ShapeView(PhotoEditorActivity.this, bounds, centerX, centerY, panelOffset, 1.0F);
                    shapeView.setBitmap(selectedCollageCell.bitmap);
                    shapeView.show();
                    shapeView.startAnimation();
                }
            }
        }
    };
    /**
     * Poster cell events: select, long press and selection cleared.
     */
    public ElementCallback posterCellListener = new ElementCallback() {

        public void onSelectionCleared() {
            if (posterOperatingFragment != null) {
                showFragment(posterOperatingFragment);
                if (posterController != null) {
                    posterController.deselectAll();
                }
                posterOperatingFragment = null;
            }
        }

        // First closes any open poster template panel. A select removes an open filter or tune
        // panel and opens the poster operating panel with the image count. A deselect closes the
        // operating panel and deselects all cells. With selection locked, a select is undone at
        // once.
        public void onElementSelected(TransformLayer element, boolean selected) {
            if (posterFragment != null) {
                setControlsVisible(false);
                removeFragment(posterFragment);
                posterFragment = null;
            }
            selectedPosterCell = element;
            element.borderColor = getResources().getColor(R.color.editor_color_bolder);
            element.notifyHost();
            scaleFactor = element.scaleXFactor;

            if (!selectionLocked) {
                if (activePanel != null) {
                    activePanel.clearSelection();
                }

                if (selected) {
                    Fragment fragment = currentFragment;
                    if (fragment instanceof FilterFragment || fragment instanceof TuneFragment) {
                        removeFragment(fragment);
                        currentFragment = null;
                    }

                    if (posterOperatingFragment == null) {
                        posterOperatingFragment = new OperatingFragment();
                        if (imageUris != null) {
                            Bundle args = new Bundle();
                            args.putInt("layoutSize", imageUris.size());
                            posterOperatingFragment.setArguments(args);
                        }
                        fragmentChanged = false;
                        showPanel(posterOperatingFragment);
                    } else {
                        currentFragment = posterOperatingFragment;
                    }

                    if (posterController != null && posterController.swapPending
                            && posterController.swapSelected(PhotoEditorActivity.this)) {
                        previewImage.setVisibility(View.VISIBLE);
                    }
                    previewImage.setVisibility(View.GONE);
                } else {
                    if (posterOperatingFragment != null) {
                        showFragment(posterOperatingFragment);
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                        posterOperatingFragment = null;
                    }
                }
            } else {
                if (!selected) {
                    if (posterOperatingFragment != null) {
                        showFragment(posterOperatingFragment);
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                        posterOperatingFragment = null;
                    }
                }

                if (selected) {
                    if (posterController != null) {
                        posterController.deselectAll();
                    }
                }
            }
        }

        // The same drag start as the collage cell's onDragStart, using the poster cell's
        // viewBounds and bitmap.
        public void onElementLongPress(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            hasTouched2 = true;
            if (selectedPosterCell != null && shapeView == null && !hasChanges) {
                RectF bounds = selectedPosterCell.viewBounds;
                if (editorView != null) {
                    float distance = bounds.bottom - event.getY();
                    if (distance > bounds.height() / 2.0F) {
                        touchOffsetY = editorView.getTop() + panelOffset + distance - bounds.height() / 2.0F;
                    } else {
                        touchOffsetY = editorView.getTop() + panelOffset + distance;
                    }
                    float top = rawY - event.getY() + bounds.top;
                    float centerY = bounds.height() / 2.0F + top;
                    float left = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + left;
                    shapeView = new ShapeView(PhotoEditorActivity.this, bounds, centerX, centerY, panelOffset, 1.0F);
                    shapeView.setBitmap(selectedPosterCell.bitmap);
                    shapeView.show();
                    shapeView.startAnimation();
                }
            }
        }
    };
    // the layer stack containing the edit layers
    public LayerStack editLayerStack;
    public SaveFragment saveFragment;
    public ImageView touchPointView;
    public RatioFragment ratioFragment;
    public OperateFragment collageFragment;
    public ImageLayer currentLayer;
    public FrameLayout editorContainer;
    public PageList<EditorItem> pageList;
    public boolean isFirstLoad = false;
    public int quality = 100;
    public int selectedPosition = 0;
    public boolean isModified = false;
    public boolean canShowPreview = false;
    /**
     * Splicing cell events from the splicing layer.
     */
    public LayerEventListener layerEventListener = new LayerEventListener() {
        @Override
        public void onLayerClosed() {
            if (splicingFragment != null) {
                scrollView.setCanScroll(true);
                showFragment(splicingFragment);
                if (splicingController != null) {
                    splicingController.clearSelection();
                }
                splicingFragment = null;
            }
        }

        // Handles a splicing cell tap. When isLoading is false, a select removes filter, sticker,
        // tune or text panels and opens the splicing operate panel. A deselect closes that panel.
        // While loading, scrolling is restored, a deselect closes the panel and a select is
        // cleared.
        @Override
        public void onLayerSelected(ImageLayer layer, boolean selected) {
            activeLayer = null;
            if (collageFragment != null) {
                setControlsVisible(false);
                removeFragment(collageFragment);
                collageFragment = null;
            }
            currentLayer = layer;
            currentLayer.highlightColor = getResources().getColor(R.color.editor_color_bolder);
            currentLayer.invalidateHost();
            scaleFactor = layer.degree;
            if (!isLoading) {
                if (activePanel != null) {
                    activePanel.clearSelection();
                }
                if (selected) {
                    Fragment fragment = currentFragment;
                    if ((fragment instanceof FilterFragment) || (fragment instanceof TuneFragment) || (fragment instanceof StickerFragment) || (fragment instanceof TextEditorFragment)) {
                        removeFragment(fragment);
                        currentFragment = null;
                    }
                    // A second selection while the operate panel is open does not create another
                    // one. It only points currentFragment back at the open operate panel.
                    if (splicingFragment == null) {
                        splicingFragment = new SplicingOperateFragment();
                        if (imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", imageUris.size());
                            // currentItem must already be set, because its selected flag is read
                            // whenever imageUris exists.
                            bundle.putBoolean("isUseTemplates", currentItem.selected);
                            splicingFragment.setArguments(bundle);
                        }
                        fragmentChanged = false;
                        if (layer.usesTemplate) {
                            scrollView.setCanScroll(false);
                        }
                        showPanel(splicingFragment);
                    } else {
                        currentFragment = splicingFragment;
                    }
                    if (splicingController != null && splicingController.enabled && splicingController.isAttachedTo(PhotoEditorActivity.this)) {
                        previewImage.setVisibility(View.VISIBLE);
                    }
                    previewImage.setVisibility(View.GONE);
                    return;
                }
                // When selected is false, this closes the open operate panel the same way onLayerClosed
                // does.
                if (splicingFragment != null) {
                    scrollView.setCanScroll(true);
                    showFragment(splicingFragment);
                    if (splicingController != null) {
                        splicingController.clearSelection();
                    }
                    splicingFragment = null;
                    return;
                }
                return;
            }
            scrollView.setCanScroll(true);
            if (!selected && splicingFragment != null) {
                showFragment(splicingFragment);
                if (splicingController != null) {
                    splicingController.clearSelection();
                }
                splicingFragment = null;
            }
            if (selected && splicingController != null) {
                splicingController.clearSelection();
            }
        }

        // Starts a ShapeView drag copy of the current splicing cell at the raw touch point and
        // locks scrolling. Its release listener unlocks scrolling and dismisses the copy.
        @Override
        public void onLayerTouch(MotionEvent motionEvent) {
            float rawX = motionEvent.getRawX();
            float rawY = motionEvent.getRawY();
            hasTouched2 = true;
            scrollView.setCanScroll(false);
            if (currentLayer != null && shapeView == null && !hasChanges) {
                RectF clipBounds = currentLayer.clipBounds;
                if (editorView != null) {
                    // Layers outside a template drag a half-size shape around their centre
                    if (!currentLayer.usesTemplate) {
                        RectF bounds = new RectF();
                        Matrix matrix = new Matrix();
                        // Example: a clip of 0,0,400,200 scaled about its centre 200,100 becomes
                        // 100,50,300,150.
                        matrix.setScale(0.5f, 0.5f, clipBounds.centerX(), clipBounds.centerY());
                        matrix.mapRect(bounds, clipBounds);
                        clipBounds = bounds;
                    }
                    shapeView = new ShapeView(PhotoEditorActivity.this, clipBounds, rawX, rawY, panelOffset, 1.0f);
                    shapeView.setBitmap(currentLayer.bitmapSource.bitmap);
                    shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                        @Override
                        public void onRelease() {
                            scrollView.setCanScroll(true);
                            if (shapeView != null && shapeView.isShown()) {
                                shapeView.dismiss();
                            }
                        }
                    });
                    shapeView.show();
                    shapeView.reset();
                }
            }
        }

        // Sets the editor ratio to width over height, keeps the background's top padding in step
        // with the splicing layer, and gives the cover the current cells.
        @Override
        public void onRatioChanged(float width, float height, List<ImageLayer> layers) {
            if (editorView != null) {
                editorView.setRadio((width * 1.0f) / height);
            }
            if (splicingBackgroundLayer != null && splicingController != null) {
                splicingBackgroundLayer.paddingTop = splicingController.getPaddingTop();
            }
            if (splicingCoverLayer != null) {
                splicingCoverLayer.elements = layers;
            }
        }
    };
    public SplicingCoverLayer.SplicingListener splicingListener = new CoverListener();

    /** The splicing cover's listener: a tapped cover text is edited in the activity's text input. */
    public class CoverListener implements SplicingCoverLayer.SplicingListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    /**
     * A single helper instance, returned by getEditorCallback.
     */
    public final EditorHelper editorHelper = new EditorHelper();

    @Override
    public SplicingPanelHost getEditorCallback() {
        return editorHelper;
    }

    /** The splicing panel's way into the editor: its layouts, a picked layout, and editing on/off. */
    public class EditorHelper implements SplicingPanelHost {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public PageList<app.collage.layout.SplicingTemplate> getLayoutProvider() {
            return stickerItems;
        }

        /**
         * Delegates to splicingLayoutListener, so picks from the panel follow the same path as
         * every other layout pick.
         */
        public void showLayout(app.collage.layout.SplicingTemplate layout, String path, int position, boolean scrollToTop) {
            splicingLayoutListener.onLayoutSelected(layout, path, position, scrollToTop);
        }

        /**
         * enabled true hides the undo, redo and preview buttons, because setControlsVisible treats
         * its argument as "hide".
         */
        public void setEditingEnabled(boolean enabled) {
            setControlsVisible(enabled);
        }
    }
    /**
     * Returned by getMaskState. Each method writes its value both into fontLoader.style and into
     * the loader's own field, so the stored style and the drawing agree, and then refreshes the
     * loader.
     */
    public TextStyleListener textStyleListener = new TextEditHandler();

    public class TextEditHandler implements TextStyleListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * Like every method here, it acts only when the selected edit layer is an EditItem with a
         * font loader.
         */
        @Override
        public void onStrokeColorChanged(int i) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.strokeColor = i;
                    fontLoader.strokeColor = i;
                    fontLoader.applyStrokeColor(i);
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onStrokeWidthChanged(int i) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.strokeWidth = i;
                    fontLoader.strokeWidth = i;
                    fontLoader.strokePaint.setStrokeWidth(fontLoader.strokeWidth);
                    // A width of 0 turns the stroke off; any other value turns it on.
                    if (fontLoader.strokeWidth == 0.0f) {
                        fontLoader.strokeEnabled = false;
                    } else {
                        fontLoader.strokeEnabled = true;
                    }
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onAlignmentChanged(Layout.Alignment alignment) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.alignment = alignment;
                    fontLoader.alignment = alignment;
                    // ALIGN_NORMAL is stored as left and ALIGN_OPPOSITE as right. Any other
                    // alignment keeps the previous name.
                    switch (alignment) {
                        case ALIGN_CENTER:
                            fontLoader.alignName = "center";
                            break;
                        case ALIGN_NORMAL:
                            fontLoader.alignName = "left";
                            break;
                        case ALIGN_OPPOSITE:
                            fontLoader.alignName = "right";
                            break;
                    }
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onTextColorChanged(int i) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    fontLoader.style.textColor = i;
                    fontLoader.textColor = i;
                    // Colour and style are both flagged as changed before the refresh.
                    fontLoader.colorChanged.set(true);
                    fontLoader.styleChanged.set(true);
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onShadowXChanged(int i) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    // The style keeps the raw slider value while the drawn offset is doubled: 3
                    // draws the shadow 6 units across. Setting an offset also turns the shadow on.
                    fontLoader.style.shadowDx = i;
                    fontLoader.shadowEnabled = true;
                    fontLoader.shadowDx = i * 2.0f;
                    fontLoader.shadowPaint.setShadowLayer(fontLoader.shadowRadius, fontLoader.shadowDx, fontLoader.shadowDy, fontLoader.shadowColor);
                    fontLoader.updateShadow();
                    fontLoader.refresh();
                }
            }
        }

        @Override
        public void onShadowYChanged(int i) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                if (fontLoader != null) {
                    // Same as the x offset: the style keeps the raw value and the drawn offset is
                    // doubled.
                    fontLoader.style.shadowDy = i;
                    fontLoader.shadowEnabled = true;
                    fontLoader.shadowDy = i * 2.0f;
                    fontLoader.shadowPaint.setShadowLayer(fontLoader.shadowRadius, fontLoader.shadowDx, fontLoader.shadowDy, fontLoader.shadowColor);
                    fontLoader.updateShadow();
                    fontLoader.refresh();
                }
            }
        }

        /** 1 lays the text out in rows, 2 in a column. */
        public void setAlignMode(int mode) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem && ((EditItem) editLayer).getFontLoader() != null) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                fontLoader.alignMode = mode;
                fontLoader.refresh();
            }
        }

        /** The background under the text: 0 none, else the one-based item of the list. */
        public void setBgIndex(int index) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof EditItem && ((EditItem) editLayer).getFontLoader() != null) {
                FontLoader fontLoader = ((EditItem) editLayer).getFontLoader();
                fontLoader.applyBackground(index);
            }
        }
    }
    /**
     * Returned by getMainParams to the brush panel. It edits the brush layer that is selected in
     * editLayerStack.
     */
    public BrushListener drawingListener = new BrushListener() {
        @Override
        public void onBrushChanged(int color, int shapeType, int size) {
            EditLayer mSelectedLayer = editLayerStack.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                }
                // This loop only checks the elements; it throws NullPointerException if one of
                // them is null.
                for (BrushElement element : brushLayer.elements) {
                    Objects.requireNonNull(element);
                }
                if (currentElement != null) {
                    currentElement.shapeType = shapeType;
                    currentElement.setColor2(color);
                    currentElement.setEraseMode(false);
                    currentElement.editing = true;
                    currentElement.setBrushSize(size);
                } else {
                    brushLayer.nextIndex = layerIndex;
                    BrushElement brushElement = new BrushElement(brushLayer, brushLayer.nextIndex);
                    brushElement.shapeType = shapeType;
                    brushElement.setColor2(color);
                    brushElement.setEraseMode(false);
                    brushElement.editing = true;
                    brushElement.setBrushSize(size);
                    brushLayer.addElement(brushElement);
                }
            }
            if (touchPointView.getVisibility() == View.VISIBLE && handler != null) {
                handler.sendEmptyMessageDelayed(4, 100L);
            }
        }

        // Like onBrushChanged, but also sets the text. It does not set the editing flag and does
        // not hide the touch point.
        @Override
        public void onTextBrushChanged(String text, int color, int shapeType, int size) {
            EditLayer mSelectedLayer = editLayerStack.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                }
                for (BrushElement element : brushLayer.elements) {
                    Objects.requireNonNull(element);
                }
                if (currentElement != null) {
                    currentElement.shapeType = shapeType;
                    currentElement.setColor2(color);
                    currentElement.setEraseMode(false);
                    currentElement.setBrushSize(size);
                    currentElement.text = text;
                    return;
                }
                brushLayer.nextIndex = layerIndex;
                BrushElement brushElement = new BrushElement(brushLayer, brushLayer.nextIndex);
                brushElement.shapeType = shapeType;
                brushElement.setColor2(color);
                brushElement.setEraseMode(false);
                brushElement.setBrushSize(size);
                brushElement.text = text;
                brushLayer.addElement(brushElement);
            }
        }

        // Hides the brush layer, drops its current element, and puts every element in state 8 with
        // magic mode on, editing off and input disabled. With a collage layer present, layer 1 is
        // selected again.
        @Override
        public void onBrushClosed() {
            EditLayer mSelectedLayer = editLayerStack.selected;
            if (mSelectedLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) mSelectedLayer;
                brushLayer.visibility = View.GONE;
                brushLayer.refresh(false);
                brushLayer.currentElement = null;
                if (collageController != null) {
                    editLayerStack.selectLayer(1);
                }
                for (BrushElement brushElement : brushLayer.elements) {
                    brushElement.setState(8);
                    brushElement.magicMode = true;
                    // Handles are recomputed only for elements whose first corner coordinate is
                    // still 0.
                    if (brushElement.cornerPoints[0] == 0.0f) {
                        brushElement.updateHandles();
                    }
                    brushElement.editing = false;
                    brushElement.visitIfEditable(brushLayer);
                    brushElement.enabled = false;
                    brushElement.refreshView();
                }
            }
            // The preview button is shown only when the stack holds more than two layers.
            if (editLayerStack.layers.size() > 2) {
                previewImage.setVisibility(View.VISIBLE);
            }
            if (editMode == EditorCallback.CropMode.Splicing) {
                ScrollView view = scrollView;
                if (view != null) {
                    // In Splicing mode the scroll view is centred on the editor: an editor 3000
                    // high in a scroll view 1000 high scrolls to 1000.
                    view.setScrollY((editorView.getEditorHeight() / 2) - (scrollView.getHeight() / 2));
                }
            }
        }

        // With clearAll true, the current element's strokes are emptied. With false, they are
        // rebuilt from the first undoCount redo strokes. Both paths put the element in state 16
        // first.
        @Override
        public void onStrokesReset(boolean clearAll) {
            EditLayer editLayer = editLayerStack.selected;
            if (editLayer instanceof BrushLayer) {
                BrushLayer brushLayer = (BrushLayer) editLayer;
                BrushElement currentElement = brushLayer.currentElement;
                if (currentElement != null) {
                    currentElement.setState(16);
                    if (clearAll) {
                        if (currentElement.strokes.size() > 0) {
                            currentElement.strokes.clear();
                            currentElement.refreshView();
                        }
                    } else {
                        currentElement.strokes.clear();
                        if (currentElement.redoStrokes != null) {
                            for (int i = 0; i < currentElement.undoCount; i++) {
                                currentElement.strokes.add(currentElement.redoStrokes.get(i));
                            }
                        }
                        currentElement.refreshView();
                    }
                }
            }
        }

        // With show false, only the touch point indicator's scale changes. With show true, the
        // indicator becomes visible and is centred by zeroing its translation.
        @Override
        public void onBrushPreview(float scale, boolean show) {
            if (!show) {
                touchPointView.setScaleX(scale);
                touchPointView.setScaleY(scale);
                return;
            }
            touchPointView.setVisibility(View.VISIBLE);
            touchPointView.setTranslationX(0.0f);
            touchPointView.setTranslationY(0.0f);
        }
    };
    public PanelListener shapeListener = new PanelListener() {};
    public BackgroundCloseListener backgroundCloseListener = new BackgroundCloseCallback();

    public class BackgroundCloseCallback implements BackgroundCloseListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * Makes sure a background layer exists and dispatches its drawable loader. A new layer
         * gets type 4, is added to the stack, and the stack is refreshed from layer 1. The preview
         * button is then hidden when canShowPreview is false.
         */
        @Override
        public void onBackground() {
            if (editorView != null) {
                ImageDrawableLoader editFilter;
                if (backgroundLayer != null) {
                    editFilter = backgroundLayer.getDrawableLoader();
                } else {
                    backgroundLayer = new BackgroundLayer(PhotoEditorActivity.this, editorConfig);
                    editFilter = backgroundLayer.getDrawableLoader();
                    backgroundLayer.backgroundType = 4;
                    editLayerStack.addLayer(backgroundLayer);
                    editLayerStack.refreshLayers(1);
                }

                setCurrentFilter(editFilter);
            }
            if (!canShowPreview) {
                previewImage.setVisibility(View.GONE);
                canShowPreview = false;
            }
        }
    }
    public VignetteCallback vignetteCallback = new VignetteHandler();

    public class VignetteHandler implements VignetteCallback {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * Passes the slider value to the single image layer; nothing happens outside single-image
         * editing.
         */
        public void onProgressChanged(int progress, boolean fromUser) {
            SingleImageLayer adjustDelegate = PhotoEditorActivity.this.adjustDelegate;
            if (adjustDelegate != null) {
                adjustDelegate.setVignetteProgress(progress);
            }
        }
    }
    public String startupKey;
    public FreeLayer freeLayer;
    public FrameLayer frameLayer;
    public PanelCallback panelCallback;
    public boolean isAnimating2;
    public String cacheName;
    public PageList<LayoutPage> filterPresenter;
    public boolean isFirstLoad2 = false;
    public boolean hasChanges2 = false;
    public boolean hasTouched2 = false;
    /**
     * False while a tool holds the single image; isGestureLocked reads it.
     */
    public boolean canEdit = true;
    public boolean isWhiteBalance = false;
    /**
     * device_level
     * A value of 0 or less makes Single-mode saves use a 2048 width.
     */
    public int maxSampleSize = 3;
    public boolean canScroll = true;
    public PosterBackgroundLayer.EditorCallback posterListener = new PosterTextCallback();
    public FrameLayer.Listener frameListener = new FrameLayer.Listener() {};
    /**
     * Serves the focus, blur, skin and dual exposure panels. Most methods work on adjustDelegate
     * and do nothing while it is null; the dual exposure ones go through blendListener instead.
     */
    public class EditorListenerImpl implements FilterListener, FocusCallback, EditorListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * Applies a focus shape. It takes the crop view's mirror state, puts the centre in the
         * middle of the display rect, zeroes rotation and slope, and applies the focus filter. It
         * then plays a 720 ms animation from 0 to 1, unless the layer is already animating.
         */
        public void onShapeSelected(ImageFilterFocus.Parameter params) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                CropControllerView view = activity.cropView;
                if (view != null) {
                    layer.filterShape = view.getMirror();
                }
                SingleImageLayer current = PhotoEditorActivity.this.adjustDelegate;
                current.transformFilter = params;
                current.shaderSource = null;
                RectF imageRect = current.displayRect;
                if (imageRect != null) {
                    current.centerX = imageRect.width() / 2.0F;
                    current.centerY = current.displayRect.height() / 2.0F;
                }
                current.focusStyle = params.type;
                current.rotationAngle = 0.0F;
                current.baseRotation = 0.0F;
                current.slope = 0.0F;
                current.applyFocusFilter(true);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                // The animator was just created, so only the layer's animating flag can skip the
                // animation.
                if (!current.animating && !animator.isRunning()) {
                    animator.setDuration(720L);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ShapeUpdateListener(current));
                    animator.addListener(new ShapeAnimatorListener(current));
                    animator.start();
                }
            }
        }

        /**
         * Gives touch control back to canvas gestures and redraws the blur.
         */
        public void onBrushFinished() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.canEdit = true;
            activity.setEditing(false);
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.applyBlurry();
            }
        }

        /**
         * While a white balance point is picked, the editor view and the layer switch mode and
         * canEdit is false, which locks gestures through isGestureLocked.
         */
        public void onWhiteBalanceModeChanged(boolean enabled) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                view.setWBalanceMode(enabled);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                layer.setStraightenMode(enabled);
            }
            if (enabled) {
                activity.canEdit = false;
            } else {
                activity.canEdit = true;
            }
        }

        public void onBlurSelected(ImageFilterBlurry.Parameter params, int level, boolean clearPaths) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.blurMasked = false;
                // Level 3 (the skin panel's auto mode, which paints nothing) smooths the whole
                // picture; the other levels blur where the brush paints.
                layer.blurEnabled = level == 3;
                layer.blurFilter = params;
                layer.focusStyle = 2;
                layer.lastMode = level;
                List<Stroke> paths = layer.strokes;
                // clearPaths drops every painted stroke and resets the undo index. The host's
                // brush panel is then updated with the new undo state.
                if (paths != null && paths.size() > 0 && clearPaths) {
                    layer.undoIndex = 0;
                    layer.strokes.clear();
                    layer.singlePath.reset();
                    layer.savedStrokes.clear();
                }
                ImageFilterBlurry.Parameter blurParams = layer.blurFilter;
                if (blurParams != null) {
                    blurParams.changed = true;
                }
                SingleImageLayer.EditorHost host = layer.editorHost;
                if (host != null) {
                    int historyState = layer.getUndoState();
                    BrushPanel panel = ((PhotoEditorActivity) host).brushPanel;
                    if (panel != null) {
                        panel.updateHistory(historyState);
                    }
                }
                layer.applyBlurry();
            }
            // Levels 0 and 1 reset any zoom on the canvas and switch canvas gestures off.
            if (level <= 1) {
                EditorGestureFrameLayout gesture = PhotoEditorActivity.this.gestureLayout;
                if (gesture.scaled) {
                    gesture.resetScale();
                    PhotoEditorActivity.this.gestureLayout.setCanOperate(false);
                }
            }
        }

        /**
         * Steps the stroke history back by one. undoIndex drops by one but not below 0, and
         * strokes are rebuilt from the first undoIndex saved strokes. Example: with 3 saved and
         * index 3, the index becomes 2 and two strokes are redrawn. Returns the layer's undo
         * state, or 0 without a layer.
         */
        public int undo() {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            int index = 0;
            if (layer != null) {
                if (--layer.undoIndex <= 0) {
                    layer.undoIndex = 0;
                }
                layer.strokes.clear();
                for (; index < layer.undoIndex; index++) {
                    layer.strokes.add(layer.savedStrokes.get(index));
                }
                layer.applyBlurry();
                layer.notifyChanged();
                return layer.getUndoState();
            }
            return 0;
        }

        /**
         * Steps forward, capped at the saved count. Example: with 3 saved and index 2, the index
         * becomes 3; with index 3 it stays 3.
         */
        public int redo() {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            int index = 0;
            if (layer != null) {
                if (++layer.undoIndex >= layer.savedStrokes.size()) {
                    layer.undoIndex = layer.savedStrokes.size();
                }
                layer.strokes.clear();
                for (; index < layer.undoIndex; index++) {
                    layer.strokes.add(layer.savedStrokes.get(index));
                }
                layer.applyBlurry();
                layer.notifyChanged();
                return layer.getUndoState();
            }
            return 0;
        }

        /**
         * erase true masks the blur and clears the shader source after redrawing. Either way,
         * canEdit becomes true and canvas gestures come back.
         */
        public void onEraseModeChanged(boolean erase) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.canEdit = true;
            SingleImageLayer layer = activity.adjustDelegate;
            if (layer != null) {
                layer.blurMasked = erase;
                if (erase) {
                    layer.applyBlurry();
                    layer.shaderSource = null;
                }
            }
            PhotoEditorActivity.this.setEditing(false);
        }

        /**
         * The brush mode is stored as the blur radius and the alpha goes on the point paint. The
         * layer's blurFilter must already exist.
         */
        public void onBrushModeChanged(int brushMode, int alpha) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.blurRadius = brushMode;
                layer.blurFilter.changed = true;
                layer.applyBlurry();
                PhotoEditorActivity.this.adjustDelegate.pointPaint.setAlpha(alpha);
            }
        }

        /**
         * Truncates the width to int (12.7 becomes 12) and uses it for both the stroke paint and
         * the point paint.
         */
        public void onStrokeWidthChanged(float width) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                int strokeWidth = layer.brushSize = (int) width;
                layer.strokePaint.setStrokeWidth(strokeWidth);
                layer.pointPaint.setStrokeWidth(layer.brushSize);
            }
        }
    
        // The names the focus and skin panels call these under (FocusCallback, EditorListener).

        public void setPaintSize(float size) {
            onStrokeWidthChanged(size);
        }

        public void setBlurMode(ImageFilterBlurry.Parameter params, int level, boolean clearPaths) {
            onBlurSelected(params, level, clearPaths);
        }

        public void setSmoothParams(int brushMode, int alpha) {
            onBrushModeChanged(brushMode, alpha);
        }

        public void updateHandFocus(int brushMode, int alpha) {
            onBrushModeChanged(brushMode, alpha);
        }

        public int nextPointMode() {
            return redo();
        }

        public int previousPointMode() {
            return undo();
        }

        public void setPaintVisible(boolean visible) {
            // The skin panel's counterpart of setFocusVisible (shown on resume in manual mode,
            // hidden with the panel): the layer takes the brush's touches only while it is shown.
            setFocusVisible(visible);
        }

        /**
         * Hand-painted focus reuses the blur path with focus style 2. Otherwise
         * applyFocusFilter(false) applies the shape.
         */
        public void applyFocus(boolean handPainted) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.focusEnabled = true;
                if (handPainted) {
                    layer.focusStyle = 2;
                    layer.applyBlurry();
                } else {
                    layer.applyFocusFilter(false);
                }
                layer.notifyChanged();
            }
        }

        public void setFocusVisible(boolean visible) {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.focusEnabled = visible;
                layer.notifyChanged();
            }
        }

        /**
         * Turns focus off, marks the layer idle, then runs onBrushFinished. Because cancelEdit and
         * applyEdit both come here, they end in the same state whatever keep says.
         */
        public void onFocusClosed() {
            SingleImageLayer layer = PhotoEditorActivity.this.adjustDelegate;
            if (layer != null) {
                layer.focusEnabled = false;
                layer.isIdle = true;
                layer.notifyChanged();
            }
            onBrushFinished();
        }

        public void cancelEdit() {
            onFocusClosed();
        }

        public void applyEdit(boolean keep) {
            onFocusClosed();
        }

        /**
         * Inverted: enabled true calls setEditing(false), which turns canvas gestures back on
         * unless they are locked.
         */
        public void setEditingEnabled(boolean enabled) {
            setEditing(!enabled);
        }

        /**
         * Passes the strength on as the blend alpha.
         */
        public void setTabState(int strength) {
            blendListener.onAlphaChanged(strength);
        }

        /**
         * A null item or null params do nothing. Otherwise the mode is stored on params, blending
         * starts with the document marked edited, and the new mode is shown with a fresh set of
         * blend parameters.
         */
        public void updateItem(DualExposureItem item, DualExposureFilter.Params params) {
            if (item != null && params != null) {
                // The chosen mode goes with the parameters that the panel's OK applies.
                params.mode = item.index;
                BlendParams blendParams = new BlendParams();
                blendParams.mode = item.index;
                blendListener.onBlendStarted(true);
                blendListener.onBlendModeChanged(blendParams, new ImageFilterBlend.Parameters());
            }
        }
    }
    /**
     * Returned as seekListener through getColorParams; it drives the intensity bar row.
     */
    public SeekBarListener seekBarListener = new PosterActivityCallback();

    /** The poster panel's way to this editor: a cover picked (applied to the poster), the panel slid away. */
    public class PanelListenerImpl implements EditorPanel {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public void onLayoutSelected(LayoutTemplate template, String path, int index) {
            posterTemplateListener.onTemplateSelected(template, path, index);
        }

        public void onPanelHidden(boolean dismissed) {
            posterTemplateListener.onClose(dismissed);
        }
    }

    /** The poster background's way to this editor when an editable poster text is tapped. */
    public class PosterTextCallback implements PosterBackgroundLayer.EditorCallback {
        public final PhotoEditorActivity owner = PhotoEditorActivity.this;
    }

    /** The poster cell operations' way to this editor (OperatingFragment). */
    public class DefaultListenerImpl implements DefaultEditorListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }

    /** Hears the poster layer's cells: a cell selected (its operations open), long-pressed (dragged), or no cell. */
    public abstract class ElementCallback implements editor.LayerListener {
        public abstract void onElementSelected(TransformLayer element, boolean selected);

        public abstract void onElementLongPress(MotionEvent event);

        public abstract void onSelectionCleared();
    }

    /**
     * Drives the intensity bar row: fxSeekBar, fxTextView and fxLinearLayout. Each method returns
     * early once the activity is destroyed.
     */
    public class PosterActivityCallback implements SeekBarListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        public PhotoEditorActivity getActivity() {
            return activity;
        }

        /**
         * Showing the bar also shows the preview button and the row; hiding leaves the row itself
         * visible. The row is tinted only in the non-default style and is transparent otherwise.
         */
        public void onSeekBarVisibilityChanged(boolean show) {
            if (!PhotoEditorActivity.this.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                int visibility = PhotoEditorActivity.this.previewImage.getVisibility();
                if (visibility == View.GONE && show) {
                    PhotoEditorActivity.this.previewImage.setVisibility(View.VISIBLE);
                }
                PhotoEditorActivity.this.fxSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
                PhotoEditorActivity.this.fxTextView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    PhotoEditorActivity.this.fxLinearLayout.setVisibility(View.VISIBLE);
                }
                if (show) {
                    PhotoEditorActivity activity = PhotoEditorActivity.this;
                    if (activity.editStyle != EditorCallback.BackgroundMode.DEFAULT) {
                        activity.fxLinearLayout.setBackgroundColor(activity.getResources().getColor(R.color.editor_black_five));
                        return;
                    }
                }
                PhotoEditorActivity.this.fxLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        public void onProgressChanged(boolean update, int progress) {
            if (update && !PhotoEditorActivity.this.isDestroyed()) {
                PhotoEditorActivity.this.fxSeekBar.setProgress(progress);
            }
        }

        /**
         * whiteBalance is stored before the destroyed check, so isGestureLocked sees it in every
         * case. A disabled bar with showHint true shows a short toast.
         */
        public void onSeekBarStateChanged(boolean enabled, boolean showHint, boolean whiteBalance) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.isWhiteBalance = whiteBalance;
            if (!activity.isDestroyed() && !PhotoEditorActivity.this.isFinishing()) {
                PhotoEditorActivity.this.fxSeekBar.setEnabled(enabled);
                if (PhotoEditorActivity.this.fxLinearLayout.getVisibility() == View.GONE) {
                    PhotoEditorActivity.this.fxLinearLayout.setVisibility(View.VISIBLE);
                }
                if (!enabled && showHint) {
                    Toast.makeText(PhotoEditorActivity.this.getApplication(), "no selected", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public BlendListener blendListener = new DualExposureListenerImpl();

    /**
     * Each method acts only when the selected edit layer is a DualExposureLayer whose current
     * element is a BlendLayer.
     */
    public class DualExposureListenerImpl implements BlendListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;

        /**
         * With edited true, the document is marked edited. The blend layer then enters blending
         * and selects its blend element again.
         */
        public void onBlendStarted(boolean edited) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            EditorViewBase config = activity.editorConfig;
            if (config != null && edited) {
                config.edited = true;
            }
            Object selected = activity.editLayerStack.selected instanceof DualExposureLayer ? ((DualExposureLayer) activity.editLayerStack.selected).currentElement : null;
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

        /**
         * Ends the preview and puts alpha on the element's paint. Paint.setAlpha takes 0 to 255.
         */
        public void onAlphaChanged(int alpha) {
            Object selected = PhotoEditorActivity.this.editLayerStack.selected instanceof DualExposureLayer ? ((DualExposureLayer) PhotoEditorActivity.this.editLayerStack.selected).currentElement : null;
            if (selected instanceof BlendLayer) {
                BlendLayer blendLayer = (BlendLayer) selected;
                blendLayer.setBlending(false);
                BlendElement element = blendLayer.blendElement;
                if (element != null) {
                    element.previewing = false;
                    element.alpha = alpha;
                    element.paint.setAlpha(alpha);
                    element.invalidateElement();
                }
            }
        }

        /**
         * blendParams.mode indexes the element's xfermodes array, so it has to be within the
         * array's length.
         */
        public void onBlendModeChanged(BlendParams blendParams, ImageFilterBlend.Parameters params) {
            Object selected = PhotoEditorActivity.this.editLayerStack.selected instanceof DualExposureLayer ? ((DualExposureLayer) PhotoEditorActivity.this.editLayerStack.selected).currentElement : null;
            if (selected instanceof BlendLayer) {
                BlendLayer blendLayer = (BlendLayer) selected;
                blendLayer.setBlending(false);
                BlendElement element = blendLayer.blendElement;
                if (element != null) {
                    element.previewing = false;
                    int mode = element.blendMode = blendParams.mode;
                    Xfermode xfermode = element.xfermodes[mode];
                    element.paint.setXfermode(xfermode);
                    element.invalidateElement();
                }
            }
        }
    }
    public BlendLayer.Listener blendLayerListener = new BlendLayer.Listener() {};
    public MaskListener operateTarget = new OperateTargetImpl();

    /** The operate panels' target: the element selected on the canvas. */
    public class OperateTargetImpl implements MaskListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
    }
    /**
     * A single EditorListenerImpl, returned by getSplicingParams.
     */
    public FilterListener filterListener = new EditorListenerImpl();
    public TextListener textListener = new TextListener() {};
    /**
     * A fresh ProjectDocument that each startSave creates for the final render.
     */
    public ProjectDocument saveDocument;
    public ImageButton redoButton;
    /**
     * Where autoScroll's upward zone starts.
     */
    public int scrollTopOffset;
    public SaveCallback saveCallback;
    public SaveFragment fragmentCallback;
    public Fragment toolFragment = null;
    public EditorLayoutFragment layoutFragment;
    public PosterText editingPosterText;
    public FreeOperateFragment freeOperateFragment;
    public ColorAdapter colorAdapter;
    public boolean hasChanges3 = false;
    /**
     * The pixels autoScroll moves per event.
     */
    public int scrollStep = 0;
    /**
     * Starts true, so the first setCurrentFilter call never shows the preview button; every call
     * then clears it.
     */
    public boolean isPendingSave = true;
    /**
     * Set by startSave before its final dispatch and cleared by every setCurrentFilter call, so
     * the preview button is not shown for that dispatch.
     */
    public boolean isSaveRunning = false;
    // true if the photo has more than one processing step applied
    public boolean hasFilters = false;
    /**
     * The bar and sticker panel colour in the non-default style. -1 is white as a colour int.
     */
    public int lightColor = -1;
    /**
     * The bottom margin that applyBottomInset (message 6) gives the text bar. A positive value
     * also reveals the text overlay.
     */
    public int bottomInset = 0;
    /**
     * Whether to save the exif information of the image
     */
    public boolean keepExif = false;
    /**
     * When set, Single-mode saves cap the long side at 2048.
     */
    public boolean limitSaveSize = false;
    /**
     * Scale applied when a large single image is processed
     */
    public float processingScale = 1.0f;
    /**
     * Both the progress listener and the result callback of the save task. onDestroy nulls it.
     */
    public ImageSaveListener bridge = new ImageSaveListener();
    public EditorListener editorListener;
    public TransformLayer selectedPosterCell;
    public FreeBackgroundFragment freeBackgroundFragment;
    public ElementBase currentElement;
    /**
     * When set, the next finger lift turns the keep-screen-on flag back on and restarts message 3.
     */
    public boolean screenOffPending = false;
    // true once the bottom panel has finished sliding back in
    public boolean panelReady = false;
    /**
     * Measured once, when the toolbar first hides. Later hides and shows animate between 0 and
     * this height.
     */
    public int toolbarHeight = 0;
    /**
     * Set when startEditing opens a text panel. While it is true, startEditing does nothing.
     */
    public boolean textEditing = false;
    /**
     * The same object as backgroundSettingListener, returned by getSplicingState.
     */
    public EditorSettings editorSettings = backgroundSettingListener;
    public MirrorImageLayer selectedFreeImage;
    /**
     * Enabled after a background picture is picked for request 5 or 7, disabled when such a pick
     * is cancelled, and dropped by closeEditPanel.
     */
    public EnabledListener menuListener;
    public FreeBackgroundFragment freeBackgroundPanel;
    public FreeOperateFragment eraserPanel;
    public FrameLayout categoryContentLayout;
    // 日志标签
    public String logTag = "photoEditor";
    /**
     * scroll distance
     */
    public int scrollValue = 0;
    public FrameLayout adContainer;
    /**
     * When set, the keyboard buttons and the back key carry the open text panel's style over
     * (creating a panel if there is none) and then clear this flag.
     */
    public boolean editingText = false;
    /**
     * Is it necessary to choose a private directory
     */
    public boolean isLocked2 = false;

    /**
     * The default function type of the application
     */
    public String functionType = "photoEditor";


    /**
     * Icon of the jump-app tip, -1 if none was passed.
     */
    public int jumpAppIcon = -1;

    /**
     * Whether to remove the ad function
     */
    public boolean removePromotion = false;

    /**
     * Select picture subscript
     */
    public int selectPosition = 0;

    /**
     * The text and icon tint, set in onCreate from the style extra.
     */
    public int foregroundColor = Color.BLACK;
    /**
     * Whether to show advertising
     */
    public boolean loadAds = true;

    public boolean hasPendingSave;
    public String intentAction;

    // Path information
    /**
     * pick select path
     */
    public String selectPath;

    /**
     * Whether the settings menu item is shown
     */
    public boolean showSetting = true;

    /**
     * Sticker group to show
     */
    public String stickerGroupName;

    /**
     * The photo's EXIF image length, read in onCreate for single edits.
     */
    public int imageLength = 0;

    // Banner ad
    public AdView bannerAdView;
    public int screenWidth;
    public int statusBarHeight;
    public ImageView clearTextView;
    public ImageView keyboardOkView;
    public AppCompatImageView keyboardCancelView;
    public AppCompatTextView textSizeView;
    public IndicatorSeekBar fxSeekBar;
    public AppCompatTextView fxTextView;
    public LinearLayout fxLinearLayout;
    public FrameLayout categoryFragmentLayout;
    public FrameLayout stickerFragmentLayout;
    public FontLoader fontLoader;
    public FrameLayout freeFragmentLayout;
    public FrameLayout categoryFloatLayout;
    public FrameLayout categoryPanelLayout;
    public int defaultFreeImageSize;
    public String intentUri;
    public SharedPreferences sharedPreferences;
    public String intentFrom;
    public ConstraintLayout mainLayout;
    public String downloadTipTitle;
    public String downloadTipContent;
    public AppCompatImageView toolbarTitleView;
    public String jumpAppTipTitle;
    public FrameLayout saveContentLayout;
    public EditorEventListener editorEventListener = new EditorEventListener() {};
    /**
     * onDestroy clears this document's listener and drops it.
     */
    public ProjectDocument bitmapHolder;
    public BackgroundElement backgroundElement;
    public DetailPopup detailPopup;
    public ShareCallback shareCallback;
    public ElementBase pendingFragmentState;
    /**
     * Set when setFlipped hides the preview button, so the button is shown again when flipping
     * ends.
     */
    public boolean ambientHidden = false;
    /**
     * When set, onStart reloads the single image, refreshes the collage cells and shows the hidden
     * layers, then clears it.
     */
    public boolean isRestartPending = false;
    // 画面保持关闭时长
    public int screenTimeoutMs = 0;
    public boolean isTimeoutQueried = false;
    public EditorOperateHost editorCallback = new OperateHost();

    /** The host the operate panels reach the activity through. */
    public class OperateHost implements EditorOperateHost {
        public PhotoEditorActivity getActivity() {
            return PhotoEditorActivity.this;
        }
    }
    /**
     * A vertical offset subtracted when placing the touch point and the drag copies.
     */
    public int panelOffset;
    public boolean suppressNextSelection;
    /**
     * The collage cell tapped last. Request 4 replaces its image, and the drag copy starts from
     * it.
     */
    public ImageOverlay selectedCollageCell;
    public boolean selectionLocked;
    public boolean singleSelectionLocked;
    public boolean isLoading;
    /**
     * Passed to a new ratio panel as its selected position.
     */
    public int currentTab;
    public boolean layoutChanged;
    /**
     * Receives the undo state after a blur change.
     */
    public BrushPanel brushPanel;
    /**
     * The same object as seekBarListener. getColorParams returns it, and onDestroy nulls it.
     */
    public EditorPanelCallback seekListener = seekBarListener;
    public PanelState collageListener;
    public BrushSettings brushListener;
    public EditorPanel posterPanelListener = new PanelListenerImpl();
    /**
     * addFrameLayer appends one operation for each cover it applies.
     */
    public final List<Operation> operations = new ArrayList<>();
    /** The open panel (white balance, focus) that hears the single image layer's blur changes. */
    public BlurListener blurListener;
    public int brushLayerCount;
    public com.alibaba.fastjson.JSONObject brushParams;
    public BrushFragment drawPanel;
    public boolean isLoading2;
    public boolean isGestureActive;
    public BaseTransformView editorFragment;

    /**
     * The output size of a save in a mode other than Single: the picked size bound (maxImageSize)
     * shaped to the canvas ratio.
     */
    public final void setSaveRatio(SaveOptions saveOptions, CropRatio ratio) {
        setPhotoSize(saveOptions, ratio);
    }

    /**
     * Gestures on the image stay off while white balance picks a point or another tool holds
     * editing (canEdit false).
     */
    public final boolean isGestureLocked() {
        return isWhiteBalance || !canEdit;
    }

    /**
     * A tool starts (true) or ends (false) editing the image by touch: pinch and pan of the canvas
     * are off while it edits, and back on after unless gestures are locked.
     */
    public final void setEditing(boolean editing) {
        // Only Single mode has canvas gestures to switch.
        if (gestureLayout != null && editMode == EditorCallback.CropMode.Single) {
            gestureLayout.setCanOperate(!editing && !isGestureLocked());
        }
    }

    /**
     * Records a template operation applied to the document.
     */
    public final void addOperation(Operation operation) {
        operations.add(operation);
    }

    /**
     * The exit dialog's discard choice: closes the dialog and leaves the editor.
     */
    public class DiscardListener implements ExitDialog.ExitListener {
        public final PhotoEditorActivity activity = PhotoEditorActivity.this;
        public final ExitDialog dialog;

        public DiscardListener(ExitDialog dialog) {
            this.dialog = dialog;
        }
    }

    // Loads the layouts that fit the current edit mode, or sets up single image editing
    public static void openImages(PhotoEditorActivity activity) {
        // Runs from message 1 once the service connects, and again after request 1 picks a new
        // image. Nothing happens while imageUris is null.
        ArrayList<Uri> uris = activity.imageUris;
        if (uris != null) {
            EditorCallback.CropMode mode = activity.editMode;
            // Poster, Splicing and Free load their layouts on Workers.background and deliver them
            // on the main thread into a LiveData. The observer, tied to the activity's lifecycle,
            // builds the layers. Collage uses the view model's own LiveData.
            if (mode == EditorCallback.CropMode.Poster) {
                // ViewModelProvider scopes the view model to the activity, so repeated calls share
                // one LayoutViewModel.
                LayoutViewModel viewModel = new ViewModelProvider(activity).get(LayoutViewModel.class);
                int size = activity.imageUris.size();
                MutableLiveData liveData = new MutableLiveData<>();
                PosterLayoutsCallable callable = new PosterLayoutsCallable(viewModel, size);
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
                // A device level of 0 or less loads the photo at up to 3000×3000; other levels use
                // the editor view's maximum size.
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
                activity.editLayerStack.addLayer(current);
                CropControllerView view = activity.cropView;
                if (view != null) {
                    // The crop view reports its parameter changes straight to this layer.
                    view.setOnCropParamsChangeListener(activity.adjustDelegate);
                }
                // A sticker group passed at launch opens the sticker panel right away.
                String key = activity.stickerGroupName;
                if (key != null) {
                    activity.showStickerGroup(key);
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
     * Puts the poster picture at key behind the cells: reuses the poster background layer when
     * there is one, otherwise creates it. Its drawing bounds follow the overlay container's current
     * size until the picture arrives. Only a new layer gets the listener and is added to the stack,
     * so repeated calls never add a second one. The picture is loaded through the service either
     * way.
     */
    public static void addPosterLayer(PhotoEditorActivity activity, String key, int position, int count, LayoutTemplate template) {
        PosterBackgroundLayer layer = activity.posterBackgroundLayer;
        TextLayer operation;
        if (layer != null) {
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.editorContainer.getHeight();
                RectF bounds = layer.backgroundBounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            PosterBackgroundLayer poster = activity.posterBackgroundLayer;
            poster.customImage = false;
            poster.uri = key;
            poster.setPoster(template);
            PosterBackgroundLayer current = activity.posterBackgroundLayer;
            // The TextLayer job for key has the poster background layer as its callback, so the
            // loaded picture goes to that layer.
            operation = new TextLayer(current.context, key, 0);
            operation.callback = current;
        } else {
            PosterBackgroundLayer created = activity.posterBackgroundLayer = new PosterBackgroundLayer(activity, activity.editorConfig);
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.editorContainer.getHeight();
                RectF bounds = created.backgroundBounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            PosterBackgroundLayer poster = activity.posterBackgroundLayer;
            poster.customImage = false;
            poster.uri = key;
            poster.setPoster(template);
            PosterBackgroundLayer current = activity.posterBackgroundLayer;
            current.listener = activity.posterListener;
            operation = new TextLayer(current.context, key, 0);
            operation.callback = current;
            activity.editLayerStack.addLayer(current);
        }
        activity.setCurrentFilter(operation);
    }

    /**
     * The splicing cover version of addPosterLayer. It reuses or creates the cover layer, sizes
     * its bounds to the container, applies the layout and records a TemplateOperation. Only a new
     * layer gets a maximum height, the cover listener and a place in the stack. Both paths then
     * dispatch the layer's own text-layer job for key.
     */
    public static void addFrameLayer(PhotoEditorActivity activity, String key, int position, int count, app.collage.layout.SplicingTemplate frame) {
        SplicingCoverLayer layer = activity.splicingCoverLayer;
        TemplateOperation operation;
        if (layer != null) {
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.editorContainer.getHeight();
                RectF bounds = layer.viewBounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            SplicingCoverLayer current = activity.splicingCoverLayer;
            current.customImage = false;
            current.uri = key;
            current.setLayout(frame);
            operation = new TemplateOperation(current.context, key, 0);
            operation.layer = current;
        } else {
            SplicingCoverLayer created = activity.splicingCoverLayer = new SplicingCoverLayer(activity, activity.editorConfig);
            FrameLayout container = activity.editorContainer;
            if (container != null) {
                int width = container.getWidth();
                int height = activity.editorContainer.getHeight();
                RectF bounds = created.viewBounds;
                if (bounds != null) {
                    bounds.set(0.0F, 0.0F, width, height);
                }
            }
            SplicingCoverLayer sized = activity.splicingCoverLayer;
            activity.editorView.getMaxWidth();
            // Only the maximum height is stored on the new cover layer.
            sized.maxHeight = activity.editorView.getMaxHeight();
            SplicingCoverLayer current = activity.splicingCoverLayer;
            current.customImage = false;
            current.uri = key;
            current.setLayout(frame);
            SplicingCoverLayer listened = activity.splicingCoverLayer;
            listened.listener = activity.splicingListener;
            operation = new TemplateOperation(listened.context, key, 0);
            operation.layer = listened;
            activity.editLayerStack.addLayer(activity.splicingCoverLayer);
        }
        // This runs on every call, so each layout pick adds one entry to operations.
        activity.addOperation(operation);
        // the cover picture is loaded by the pipeline and handed to the layer
        activity.setCurrentFilter(activity.splicingCoverLayer.createTextLayer(key));
    }

    // Shows the save panel, builds the save options for the current mode and dispatches the save task.
    public static void startSave(PhotoEditorActivity activity) {
        // isSaveRunning keeps the final dispatch from showing the preview button; setCurrentFilter
        // clears it again.
        activity.isSaveRunning = true;
        activity.categoryContentLayout.setVisibility(View.VISIBLE);
        SaveFragment saveFragment = new SaveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("save_type", 0);
        saveFragment.setArguments(bundle);
        // The same panel is the progress target and the share callback, and it is added over the
        // editor at editor_save_content.
        activity.fragmentCallback = saveFragment;
        activity.shareCallback = saveFragment;
        FragmentManager manager = activity.fragmentManager;
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.editor_save_content, activity.fragmentCallback);
            transaction.commit();
        }
        SaveOptions saveOptions = new SaveOptions(activity.savePath);
        // For every mode except Single this first sets a square size bound. When the editor view
        // exists, the later branches replace it.
        if (activity.editMode != EditorCallback.CropMode.Single) {
            activity.setSaveRatio(saveOptions, CropRatio.OneToOne);
        }
        EditorView view = activity.editorView;
        // With no fixed ratio and a collage background, the background is scaled by the larger of
        // output width over editor width and output height over editor height, so it covers the
        // output. Example: a 1920×1920 size over a 960×800 editor gives max(2, 2.4) = 2.4.
        if (view != null && view.getRatio() == null && activity.backgroundLayer != null && activity.collageController != null) {
            Pair<Integer, Integer> size = SaveOptions.MaxSize.P1920.convert(CropRatio.OneToOne);
            float scale = Math.max(size.first.intValue() * 1.0f / activity.editorView.getEditorWidth(),
                    size.second.intValue() * 1.0f / activity.editorView.getEditorHeight());
            activity.backgroundLayer.scale = scale;
        }
        try {
            saveOptions.quality = activity.outputQuality;
            String format = activity.outputFormat;
            Objects.requireNonNull(format);
            switch (format) {
                case "PNG":
                    saveOptions.format = Bitmap.CompressFormat.PNG;
                    break;
                case "JPEG":
                    saveOptions.format = Bitmap.CompressFormat.JPEG;
                    break;
                case "WEBP":
                    saveOptions.format = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    break;
            }
            // EXIF comes from the first source image; keepExif decides whether it is written.
            if (activity.editMode == EditorCallback.CropMode.Single) {
                ArrayList<Uri> uris = activity.imageUris;
                if (uris != null && uris.get(0) != null) {
                    saveOptions.exifSourceUri = activity.imageUris.get(0);
                    saveOptions.exifEnabled = activity.keepExif;
                }
            }
            EditorView currentView = activity.editorView;
            if (currentView != null) {
                CropRatio ratio = currentView.getRatio();
                EditorCallback.CropMode mode = activity.editMode;
                if (mode == EditorCallback.CropMode.Free) {
                    activity.setSaveRatio(saveOptions, CropRatio.TwoToThree);
                } else if (mode != EditorCallback.CropMode.Poster && mode != EditorCallback.CropMode.Splicing) {
                    // Single: the long side starts at maxImageSize. limitSaveSize with a size
                    // above 2048, or a device level of 0 or less, caps it at 2048. Landscape keeps
                    // that value as the width and divides it by the aspect for the height.
                    // Portrait keeps it as the height and scales the width. Example: 1920 at
                    // aspect 0.75 gives 1440×1920.
                    if (mode == EditorCallback.CropMode.Single) {
                        float aspect = activity.editorView.getEditorWidth() * 1.0f / activity.editorView.getEditorHeight();
                        int width = activity.maxImageSize;
                        if (activity.limitSaveSize && width > 2048 || activity.maxSampleSize <= 0) {
                            width = 2048;
                        }
                        int height;
                        if (aspect >= 1.0f) {
                            height = (int) (width / aspect);
                        } else {
                            height = width;
                            width = (int) (width * aspect);
                        }
                        SingleImageLayer singleLayer = activity.adjustDelegate;
                        if (singleLayer != null) {
                            // The source loads at the save size scaled as the preview's source is to the
                            // part the layer shows (fitRect), so a crop takes its share of the source's own
                            // pixels. Once the crop tool's step stands in for the source (without a bitmap),
                            // originalRect holds the preview source's size.
                            ImageEffect steps = activity.loadBitmap(singleLayer.imageUri);
                            Bitmap first = steps != null && steps.getOriginal() != null ? steps.getOriginal().bitmap : null;
                            RectF source = first != null ? new RectF(0, 0, first.getWidth(), first.getHeight()) : singleLayer.originalRect;
                            // Example: a save width of 1440, a preview source 1200 wide and a
                            // fitRect 600 wide give a source width of 1440 × 1200 / 600 = 2880.
                            singleLayer.singleWidth = (int) (width * source.width() / singleLayer.fitRect.width());
                            singleLayer.singleHeight = (int) (height * source.height() / singleLayer.fitRect.height());
                        }
                        saveOptions.maxSize.setPhotoSize(width, height);
                    } else {
                        activity.setSaveRatio(saveOptions, ratio == null ? CropRatio.OneToOne : ratio);
                    }
                } else {
                    // Poster and Splicing: landscape keeps maxImageSize as the height and widens
                    // it; portrait keeps it as the width and lengthens it. Example: 1080 at aspect
                    // 2 gives 2160×1080.
                    float aspect = activity.editorView.getEditorWidth() * 1.0f / activity.editorView.getEditorHeight();
                    if (aspect >= 1.0f) {
                        int size = activity.maxImageSize;
                        saveOptions.maxSize.setPhotoSize((int) (size * aspect), size);
                    } else {
                        if (activity.editMode == EditorCallback.CropMode.Splicing) {
                            float maxArea = activity.editorView.getMaxWidth() * activity.editorView.getMaxHeight();
                            int size = activity.maxImageSize;
                            // A long splice is scaled down to 1080 or 720 wide when it would exceed the view's maximum area.
                            if (size * size / aspect > maxArea) {
                                // 1166400 is 1080×1080, so 1080 is chosen only when the current
                                // size is above 1080 and a 1080-wide splice fits the area;
                                // otherwise 720 is used. Example: aspect 0.25, area 4,000,000,
                                // size 1920. 1920²/0.25 is about 14.7M and 1166400/0.25 is about
                                // 4.67M, both over the area, so the size becomes 720. The new
                                // value stays in maxImageSize for later saves.
                                activity.maxImageSize = size > 1080 && !(1166400 / aspect > maxArea) ? 1080 : 720;
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.editor_over_max_size_tip), Toast.LENGTH_SHORT).show();
                            }
                        }
                        int size = activity.maxImageSize;
                        saveOptions.maxSize.setPhotoSize(size, (int) (size / aspect));
                    }
                }
            }
            // The project is serialized to JSON and handed to a FinalTask, together with a fresh
            // ProjectDocument and a FinalBitmapProvider limited to the editor view's maximum size.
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
            FinalBitmapProvider saveRequest = new FinalBitmapProvider(saveOptions);
            int maxWidth = activity.editorView.getMaxWidth();
            int maxHeight = activity.editorView.getMaxHeight();
            saveRequest.maxWidth = maxWidth;
            saveRequest.maxHeight = maxHeight;
            ProjectDocument document = (ProjectDocument) (saveRequest.editor = activity.saveDocument);
            PipelineRequest task = new FinalTask(json, document, saveRequest, saveOptions);
            // The bridge hears both the progress and the result of the save.
            task.callback = activity.bridge;
            task.setListener(activity.bridge);
            activity.setCurrentFilter(task);
        } catch (IOException e) {
            // The save is dropped when the project cannot be serialized.
        }
    }

    /**
     * A panel on top hides undo and redo. With no panel, updateButtonVisibility decides from the
     * image histories.
     */
    public static void updateButtonsForFragment(PhotoEditorActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.redoButton.setVisibility(View.GONE);
            activity.undoButton.setVisibility(View.GONE);
        } else {
            activity.updateButtonVisibility();
        }
    }

    /**
     * Runs from message 6. Moves the text bar up by bottomInset and, when the text overlay is
     * hidden and the inset is positive, reveals the overlay.
     */
    public static void applyBottomInset(PhotoEditorActivity activity) {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.bottomBar.getLayoutParams();
        layoutParams.bottomMargin = activity.bottomInset;
        activity.bottomBar.setLayoutParams(layoutParams);
        if (activity.rootLayout.getVisibility() == View.GONE && activity.bottomInset > 0) {
            activity.rootLayout.setAlpha(1.0f);
            activity.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each removal is skipped while collageFragment is set, because removeFragment checks that.
     * The fields are nulled in every case.
     */
    public static void clearToolFragments(PhotoEditorActivity activity) {
        activity.removeFragment(activity.currentFragment);
        activity.removeFragment(activity.borderPanel);
        activity.removeFragment(activity.ratioFragment);
        activity.removeFragment(activity.ratioPanel);
        activity.removeFragment(activity.layoutFragment);
        activity.removeFragment(activity.freeOperateFragment);
        activity.currentFragment = null;
        activity.borderPanel = null;
        activity.ratioFragment = null;
        activity.ratioPanel = null;
        activity.layoutFragment = null;
        activity.freeOperateFragment = null;
    }

    @Override
    public ImageProcessListener getBottomTabState() {
        // The editor view itself is the ImageProcessListener.
        return this.editorView;
    }

    @Override
    public EditorPanelCallback getColorParams() {
        return this.seekListener;
    }

    /**
     * The single entry point for pipeline jobs. The service's scale is set to processingScale
     * before each dispatch. Without a service the job is dropped, but the flags below are still
     * cleared.
     */
    @Override
    public void setCurrentFilter(PipelineRequest task) {
        ProcessingService service = processingService;
        if (service != null) {
            service.scale = processingScale;
            service.dispatch(task);
        }
        
        // The preview button appears only after the first call, outside a save, and when
        // canShowPreview allows it.
        if (!isPendingSave && previewImage != null && !isSaveRunning && canShowPreview) {
            previewImage.setVisibility(View.VISIBLE);
        }
        
        isPendingSave = false;
        isSaveRunning = false;
    }

    @Override
    public void removeFragmentAnimated(final Fragment fragment) {
        editorView.setCanScale(true); 
        if (editMode == EditorCallback.CropMode.Single) {
            // In Single mode, an effect layer (layer type 8) keeps canvas gestures off after the
            // panel closes.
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
        lastToolPanel = null;
        stickerSelection = null;
        animateToolbar(true);
        hasChanges3 = false;
        
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, categoryContentLayout.getHeight() * 1.0f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float val = (float) animator.getAnimatedValue();
                categoryContentLayout.setTranslationY(val);
                // ValueAnimator delivers exactly the end value on its last frame, so these
                // equality checks fire once, at the end.
                if (val == categoryContentLayout.getHeight() * 1.0f) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                    
                    ValueAnimator bottomAnim = ValueAnimator.ofFloat(categoryFragmentLayout.getHeight() * 1.0f, 0.0f);
                    // The duration equals the bar's height in ms: a 300 px bar slides for 300 ms.
                    bottomAnim.setDuration(categoryFragmentLayout.getHeight());
                    bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float val = (float) animator.getAnimatedValue();
                            categoryFragmentLayout.setTranslationY(val);
                            if (val == 0.0f) {
                                hasChanges3 = true;
                            }
                        }
                    });
                    bottomAnim.start();
                }
            }
        });
        animator.start();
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
        // Shows the ad cached in the resource provider, if there is one. Without a cached ad,
        // nothing happens.
        ResourceProvider vend = com.google.android.play.core.appupdate.ResourceProviders.get();
        if (vend != null) {
            AdShower frag = vend.getCache();
            if (frag != null) {
                frag.show(this, null, 5, 1);
            }
        }
    }

    // Asks for confirmation when there are edits, otherwise returns to the caller.
    public final void confirmExit() {
        if (hasTouched) {
            ExitDialog dialog = new ExitDialog(this, "");
            dialog.referenceListener = new DiscardListener(dialog);
            dialog.show();
        } else {
            // The result tells the caller not to go home and gives onBackPressed as the reason.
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
        if (list != null && list.size() > 0) {
            if (curveView != null && curveView.curves != null) {
                curveView.curves.reset();
            }
            int size = list.size();
            BitmapHolder[] inputBitmaps = new BitmapHolder[size];
            list.toArray(inputBitmaps);
            BitmapHolder inputBitmap;
            
            service = processingService;
            Objects.requireNonNull(service);
            for (int i = 0; i < size; i++) {
                inputBitmap = inputBitmaps[i];
                if (inputBitmap != null && !inputBitmap.destroyed) {
                    ProcessEngine processorImpl = service.getProcessor(inputBitmap.uri);
                    Objects.requireNonNull(processorImpl);
                    ImageEffect processor = processorImpl.processor;
                    if (processor != null) {
                        processor.saveResult(inputBitmap);
                    }
                }
            }
            
            undoButton.setEnabled(true);
            // After undoing (historyIndex above 0), a new result disables redo.
            if (historyIndex != 0) {
                redoButton.setEnabled(false);
            }
            
            hasFilters = true;
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    // Shows the undo and redo buttons only when one of the images has more than one history step.
    public final void updateButtonVisibility() {
        boolean hasHistory = false;
        // loadBitmap returns null while the service is unbound, which counts as no history.
        // imageUris must not be null.
        for (Uri uri : imageUris) {
            ImageEffect effect = loadBitmap(uri);
            if (effect != null && effect.getHistorySize() > 1) {
                hasHistory = true;
                break;
            }
        }
        if (hasHistory) {
            redoButton.setVisibility(View.VISIBLE);
            undoButton.setVisibility(View.VISIBLE);
        } else {
            redoButton.setVisibility(View.GONE);
            undoButton.setVisibility(View.GONE);
        }
        // The preview button follows hasFilters, not the history found above.
        if (hasFilters) {
            previewImage.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
        }
    }

    // Scrolls the editor while a drag nears the top or passes the bottom of the container.
    public final void autoScroll(MotionEvent event) {
        // Example: scrollTopOffset 200, scrollStep 20, a touch at raw y 350 and a scrollY of 100
        // scroll to 80.
        float rawY = event.getRawY();
        int scrollY = scrollView.getScrollY();
        // The top zone is the 300 px below scrollTopOffset and applies only while not already at
        // the top. The bottom zone starts at editorContainer's bottom and has no upper scroll check.
        // Both use the scrollY read before either change. A scrollStep of 0 means neither zone
        // moves the view.
        if (rawY < scrollTopOffset + 300 && scrollY > 0) {
            scrollView.setScrollY(scrollY - scrollStep);
        }
        if (rawY > editorContainer.getBottom()) {
            scrollView.setScrollY(scrollY + scrollStep);
        }
    }

    @Override
    public ImageFilterSource getCropParams() {
        EditorCallback.CropMode mode = editMode;
        if (mode == EditorCallback.CropMode.Single) return adjustDelegate;
        if (mode == EditorCallback.CropMode.Collage) return collageController;
        if (mode == EditorCallback.CropMode.Free) return freeSplicingLayer;
        if (mode == EditorCallback.CropMode.Poster) return posterController;
        if (mode == EditorCallback.CropMode.Splicing) return splicingController;
        return null;
    }

    /**
     * True when any layer in the document's stack reports layer type 8. Single mode then keeps
     * canvas gestures off.
     */
    public final boolean hasEffectLayer() {
        if (editorConfig != null) {
            for (EditLayer layer : editorConfig.layerStack) {
                if (layer.getLayerType() == 8) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onProcessed(int index, CropRatio ratio) {
        currentIndex2 = index;
        EditorView view = editorView;
        if (view != null) {
            CropRatio ownRatio = view.getRatio();
            if (ownRatio == null) {
                ownRatio = CropRatio.OneToOne;
            }
            
            Pair<Integer, Integer> size = SaveOptions.MaxSize.P1920.convert(ownRatio);
            
            if (backgroundLayer != null) {
                float scaleX = size.first.intValue() * 1.0f / view.getEditorWidth();
                float scaleY = size.second.intValue() * 1.0f / view.getEditorHeight();
                backgroundLayer.scale = Math.max(scaleX, scaleY);
            }
        }
    }

    // Draws behind the system bars and colours them for the current style.
    public final void setupSystemBars() {
        // Runs twice in onCreate: first before the extras are read, while editStyle is still
        // DEFAULT, and again at the end for any other style.
        Window window = getWindow();
        window.clearFlags(1024);
        window.clearFlags(134217728);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x100);
        window.addFlags(Integer.MIN_VALUE);
        if (editStyle == EditorCallback.BackgroundMode.DEFAULT) {
            int colorPrimary = R.color.editor_colorPrimary;
            window.setNavigationBarColor(ContextCompat.getColor(this, colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this, colorPrimary));
        } else {
            // Light status and navigation bar icons.
            window.getDecorView().setSystemUiVisibility(8208);
            // In the non-default style both bars take lightColor.
            window.setNavigationBarColor(lightColor);
            window.setStatusBarColor(lightColor);
        }
    }

    /**
     * Unlike removeFragment, this is not blocked by collageFragment and plays the float exit
     * animation. It clears the category panel's selection even when fragment is null.
     */
    public final void removeFragmentWithAnimation(Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
            transaction.remove(fragment);
            transaction.commit();
        }
        if (activePanel != null) {
            activePanel.clearSelection();
        }
    }

    @Override
    public PageSelectListener getTextParams() {
        return this.freeLayoutListener;
    }

    // Stores the downloaded background groups and their items through the generated DAO.
    public void saveBackgroundItems(List<BackgroundGroup> backgroundGroupItems) {
        // The loaded flag is written before the inserts, so a failed insert still keeps onCreate
        // from starting the loader again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("prefs_background_loaded_key", true);
            editor.apply();
        }
        
        BackgroundDao dao = new ViewModelProvider(this).get(BackgroundViewModel.class).getDao();
        BackgroundDaoImpl groupDao = (BackgroundDaoImpl) dao;
        // Room's assertNotMainThread throws on the main thread, so this method has to run on a
        // worker thread such as the loader's.
        groupDao.database.assertNotSuspendingTransaction();
        androidx.room.RoomDatabase groupDatabase = groupDao.database;
        groupDatabase.assertNotMainThread();
        groupDatabase.beginTransaction();
        try {
            // All groups are written in one batch. Each group's backgrounds are then written in
            // their own batch below. endTransaction() runs in finally on every path, while setTransactionSuccessful() is reached only
            // when the insert returns normally.
            groupDao.groupInsertionAdapter.insert(backgroundGroupItems);
            groupDao.database.setTransactionSuccessful();
        } finally {
            groupDao.database.endTransaction();
        }
        
        // Each group's backgrounds go in a separate transaction, so a failure here keeps the
        // groups and the backgrounds already written.
        for (BackgroundGroup item : backgroundGroupItems) {
            List<Background> backgrounds = item.backgrounds;
            BackgroundDaoImpl itemDao = (BackgroundDaoImpl) dao;
            itemDao.database.assertNotSuspendingTransaction();
            androidx.room.RoomDatabase itemDatabase = itemDao.database;
            itemDatabase.assertNotMainThread();
            itemDatabase.beginTransaction();
            try {
                itemDao.backgroundInsertionAdapter.insert(backgrounds);
                itemDao.database.setTransactionSuccessful();
            } finally {
                itemDao.database.endTransaction();
            }
        }
    }

    /**
     * Several presets run as one Preview TaskGroup with a progress listener that does nothing; a
     * single preset is dispatched alone. Unlike setCurrentFilter, this does not set the service
     * scale, and it needs a bound service.
     */
    @Override
    public void setPresets(List<PresetTask> presets) {
        if (presets != null && presets.size() > 0) {
            if (presets.size() > 1) {
                TaskGroup<PresetTask> presetIndicesTask = new TaskGroup<PresetTask>(ProcessStage.Preview);
                presetIndicesTask.listener = new ProgressListener() {
                    @Override
                    public void onProgress(PipelineRequest taskContext, int p) {
                    }
                };
                if (presetIndicesTask.handler == null) {
                    presetIndicesTask.handler = new PipelineRequest.ProgressHandler(presetIndicesTask);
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

    /** Hides the free panels' container once its panel has closed and clears the tool's selection. */
    public final void closeEditPanel(FrameLayout panel) {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
        freeBackgroundPanel = null;
        menuListener = null;
        lastToolPanel = null;
        if (activePanel != null) {
            activePanel.clearSelection();
        }
    }

    /**
     * Locks canvas scaling and, in Single mode, canvas gestures. Then adds the fragment at
     * editor_category_content, hides the toolbar and slides the category bar down for 0.8 of its
     * height in ms (a 300 px bar takes 240 ms). A fragment that is already added or being removed
     * only becomes currentFragment.
     */
    public final void showPanel(Fragment fragment) {
        editorView.setCanScale(false);
        if (editMode == EditorCallback.CropMode.Single) {
            gestureLayout.setCanOperate(false);
            gestureLayout.clearSelection();
        }
        currentFragment = fragment;
        if (!fragment.isAdded() && !currentFragment.isRemoving()) {
            categoryContentLayout.setAlpha(0f);
            FragmentTransaction categoryTransaction = fragmentManager.beginTransaction();
            categoryTransaction.add(R.id.editor_category_content, fragment);
            // commitAllowingStateLoss does not throw after the state is saved; the add may then be
            // lost if the activity is restored.
            categoryTransaction.commitAllowingStateLoss();
            animateToolbar(false);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f * categoryFragmentLayout.getHeight());
            valueAnimator.setDuration((int) (categoryFragmentLayout.getHeight() * 0.8f));
            valueAnimator.addUpdateListener(new PanelSlideListener(this, fragment));
            valueAnimator.start();
        }
    }

    /**
     * Puts the text panel's spacing slider back to 50 when it is elsewhere, and shows 50 minus
     * spacingOffset as its value.
     */
    public void resetSliderProgress(float progress) {
        if (this.textEditorPanel != null) {

            if (this.textEditorPanel.spacingProgress != 50) {
                this.textEditorPanel.spacingProgress = 50;
                this.textEditorPanel.transparencySeek.setProgress(50);
                this.textEditorPanel.transparencyValue.setText((this.textEditorPanel.spacingProgress - this.textEditorPanel.spacingOffset) + "");
            }
        }
    }


    /**
     * Opens the sticker panel for the named group in the sticker container, styled with the
     * editor's mode, background colour and light colour. It hides the toolbar and the undo, redo
     * and preview buttons, locks canvas gestures, and gives every existing StickerLayer the panel
     * as its selection. The slide lasts as many ms as the bar is pixels tall.
     */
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
        this.stickerSelection = stickerFragment;
        this.editorView.setCanScale(false);
        if (this.editMode == EditorCallback.CropMode.Single) {
            this.gestureLayout.setCanOperate(false);
            this.gestureLayout.clearSelection();
        }
        this.currentFragment = stickerFragment;
        this.categoryFragmentLayout.setAlpha(0.0f);
        this.categoryFragmentLayout.setVisibility(View.VISIBLE);
        FragmentTransaction categoryTransaction = this.fragmentManager.beginTransaction();
        categoryTransaction.add(R.id.editor_sticker_fragment_layout, stickerFragment);
        categoryTransaction.commit();
        animateToolbar(false);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f * ((float) this.categoryFragmentLayout.getHeight()));
        valueAnimator.setDuration((long) this.categoryFragmentLayout.getHeight());
        valueAnimator.addUpdateListener(new BottomPanelSlideListener(this));
        valueAnimator.start();
        this.redoButton.setVisibility(View.GONE);
        this.undoButton.setVisibility(View.GONE);
        this.previewImage.setVisibility(View.GONE);
        int size = this.editLayerStack.size();
        for (int i = 0; i < size; i++) {
            EditLayer controller = this.editLayerStack.getLayer(i);
            if (controller instanceof StickerLayer) {
                ((StickerLayer) controller).setStickerSelection(this.stickerSelection);
            }
        }
    }

    @Override
    public EditorSettings getSplicingState() {
        return this.editorSettings;
    }

    /**
     * Removes without animation. It is skipped for a null fragment, before the fragment manager
     * exists, and while collageFragment is set.
     */
    public final void removeFragment(Fragment fragment) {
        if (fragment != null && this.fragmentManager != null && this.collageFragment == null) {
            FragmentTransaction categoryTransaction = this.fragmentManager.beginTransaction();
            categoryTransaction.remove(fragment);
            categoryTransaction.commit();
        }
    }


    /**
     * Creates a white, unblurred colour background layer when none exists and adds it to the
     * stack. Collage start-up and setCanvasSize call it.
     */
    public final void addTextLayer() {
        ProjectDocument editorPresenter = this.editorConfig;
        if (editorPresenter != null) {
            if (this.editLayerStack != null) {
                if (this.backgroundLayer == null) {
                    BackgroundLayer backgroundLayer = new BackgroundLayer(this, editorPresenter);
                    this.backgroundLayer = backgroundLayer;
                    backgroundLayer.useColor = true;
                    backgroundLayer.useBlur = false;
                    backgroundLayer.color = -1;
                    backgroundLayer.refresh();
                    this.editLayerStack.addLayer(this.backgroundLayer);
                    this.editLayerStack.refreshLayers(1);
                }
            }
        }
    }

    @Override
    public void setTemplates(List<BitmapHolder> list) {
        if (list != null && list.size() > 0 && this.processingService != null) {
            if (this.curveView != null) {
                com.fenvaro.photos.imagefilters.ImageFilterCurves.CurvesParameter curveEditor = this.curveView.curves;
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
                // an effect, and that effect's current bitmap is handed back to its request's
                // callback first (the image shows it again). A URI with no processor throws on
                // requireNonNull.
                if (bitmapHolder != null && !bitmapHolder.destroyed) {
                    ProcessEngine processorEntry = processingService.getProcessor(bitmapHolder.uri);
                    Objects.requireNonNull(processorEntry);
                    ImageEffect imageEffect = processorEntry.processor;
                    if (imageEffect != null) {
                        BitmapHolder heldBitmap = imageEffect.getCurrent();
                        if (heldBitmap != null) {
                            PipelineRequest request = heldBitmap.source;
                            if (request != null) {
                                request.callback.onResult(heldBitmap);
                            }
                        }
                        bitmapHolder.recycleToPool();
                    }
                }
            }
            ImageCache bitmapCache = this.processingService.bitmapCache;
            if (bitmapCache != null) {
                Iterator<Uri> it = imageUris.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (bitmapCache.entryFor(it.next()).getHistorySize() > 1) {
                        this.hasFilters = true;
                        break;
                    }
                }
            }
            this.previewImage.setVisibility(this.hasFilters ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picks the MaxSize preset for maxImageSize, sets that preset to a square of maxImageSize,
     * then reshapes it to the ratio through convert. A size outside the listed cases keeps the
     * preset params already had. The preset object itself is what gets resized.
     */
    public final void setPhotoSize(SaveOptions params, CropRatio aspectRatio) {
        int maxImageSize = this.maxImageSize;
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
        maxSize.setPhotoSize(maxImageSize, maxImageSize);
        Pair<Integer, Integer> pair = maxSize.convert(aspectRatio);
        int width = pair.first;
        int height = pair.second;
        params.maxSize.setPhotoSize(width, height);
    }


    @Override
    public VignetteCallback getToolState() {
        return this.vignetteCallback;
    }

    /**
     * The view's layout params must be FrameLayout ones, or the cast throws.
     */
    public final void matchParent(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public EditorPanel getSaveState() {
        return this.posterPanelListener;
    }

    /**
     * The argument means hide: true hides undo, redo and preview; false lets
     * updateButtonVisibility decide.
     */
    public final void setControlsVisible(boolean hide) {
        if (hide) {
            this.redoButton.setVisibility(View.GONE);
            this.undoButton.setVisibility(View.GONE);
            this.previewImage.setVisibility(View.GONE);
            return;
        }
        updateButtonVisibility();
    }

    @Override
    public PanelListener getExportState() {
        return this.shapeListener;
    }

    /**
     * Opens the text panel for a text element once the bottom bar is back in place, and only when
     * no text panel was opened before. Any layout panel is dismissed first and all tool panels are
     * cleared.
     */
    public final void startEditing(TextElement element) {
        EditorLayoutFragment layoutFragment = this.layoutFragment;
        if (layoutFragment != null) {
            layoutFragment.dismiss(200, true);
        }
        if (!this.textEditing && this.panelReady) {
            this.textElement = element;
            clearFragments(true);
            TextEditorFragment textEditorFragment = new TextEditorFragment();
            this.textEditorPanel = textEditorFragment;
            this.textEditing = true;
            this.toolFragment = textEditorFragment;
            showPanel(textEditorFragment);
            this.textEditorPanel.applyTextStyle(element.getTextData());
        }
    }

    @Override
    public EditorCallback.CropMode getPosterState() {
        return this.editMode;
    }

    /**
     * Shows or hides the sticker, text item and frame layers; showing them also refreshes them.
     */
    public final void setLayersHidden(boolean hidden) {
        ListIterator<EditLayer> it = this.editLayerStack.layers.listIterator();
        while (it.hasNext()) {
            EditLayer controller = it.next();
            if (controller instanceof StickerLayer
                    || (controller instanceof EditItem)
                    || (controller instanceof FrameLayer)) {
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
        return this.posterOperatingHost;
    }

    /**
     * Always closes the collage operate panel. With clearAll true, it then removes toolFragment
     * and forgets the ratio, brush and crop panels.
     */
    public final void clearFragments(boolean clearAll) {
        OperateFragment collageFragment = this.collageFragment;
        if (collageFragment != null) {
            showFragment(collageFragment);
            if (this.collageController != null) {
                this.collageController.clearSelection();
            }
            this.collageFragment = null;
        }
        if (clearAll) {
            Fragment fragment = this.toolFragment;
            if (fragment != null) {
                removeFragment(fragment);
                this.toolFragment = null;
                this.ratioPanel = null;
                this.ratioFragment = null;
                this.brushFragment = null;
                this.cropFragment = null;
                CategoryFragment activePanel = this.activePanel;
                if (activePanel != null) {
                    activePanel.clearSelection();
                }
            }
        } else if (this.selectedPosterCell != null) {
            Fragment fragment = this.toolFragment;
            // With clearAll false, an open text editor or sticker panel survives. All other tool
            // fragments are removed, and only when selectedPosterCell exists.
            if (fragment != null && !(fragment instanceof TextEditorFragment) && !(fragment instanceof StickerFragment)) {
                removeFragment(fragment);
                this.toolFragment = null;
                this.ratioPanel = null;
                this.ratioFragment = null;
                this.brushFragment = null;
                this.cropFragment = null;
                CategoryFragment activePanel = this.activePanel;
                if (activePanel != null) {
                    activePanel.clearSelection();
                }
            }
        }
    }

    @Override
    public void setToolbarVisible(boolean enabled) {
        this.editorContainer.setClipToPadding(!enabled);
        this.editorContainer.setClipChildren(!enabled);

    }

    /**
     * Slides the toolbar up and collapses its height together over 400 ms, or reverses both. The
     * height is measured on the first hide, so a show before any hide animates from 0 to 0.
     */
    public final void animateToolbar(boolean show) {
        if (!show && this.toolbarHeight == 0) {
            this.toolbarHeight = this.toolbar.getHeight();
        }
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


    /** The sticker panel closes: the canvas scales and the layers take gestures again. */
    @Override
    public void onCancel() {
        onConfirm();
    }

    @Override
    public void onConfirm() {
        this.editorView.setCanScale(true);
        if (this.editMode == EditorCallback.CropMode.Single) {
            this.gestureLayout.setCanOperate(true);
        }
        this.toolFragment = null;
    }

    @Override
    public void addSticker(ShopStickerTiming shopStickerTiming) {
        EditorSticker newSticker = new EditorSticker(shopStickerTiming);
        StickerLayer stickerLayer = new StickerLayer(this, this.editorConfig);
        if (this.editMode == EditorCallback.CropMode.Splicing) {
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
            editorStickerView.pendingTranslate = true;
            editorStickerView.translateX = stickerLayer.initialX;
            editorStickerView.translateY = stickerLayer.initialY;
        }
        editorStickerView.centerPending = autoPosition;
        editorStickerView.collage = hasCollage;
        stickerLayer.addElement(editorStickerView);
        PipelineRequest imageDrawableLoader;
        if (stickerLayer.needsLoading) {
            imageDrawableLoader = new AssetDrawableLoader(this, newSticker);
            imageDrawableLoader.callback = editorStickerView;
        } else {
            imageDrawableLoader = null;
        }
        this.editLayerStack.addLayer(stickerLayer);
        stickerLayer.setStickerSelection(this.stickerSelection);
        stickerLayer.setOverlay(this.posterPanelListener);
        this.hasFilters = true;
        if (imageDrawableLoader != null) {
            setCurrentFilter(imageDrawableLoader);
        }
        this.previewImage.setVisibility(View.GONE);
        EditorGestureFrameLayout editorGestureFrameLayout = this.gestureLayout;
        // An ongoing canvas operation is cleared and canvas gestures are switched off.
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
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar indicatorSeekBar) {
        AdjustListener adjustListener = this.adjustListener;
        if (adjustListener != null) {
            int progress = indicatorSeekBar.getProgress();
            FilterFragment filterFragment = (FilterFragment) adjustListener;
            filterFragment.intensity = progress / 100.0F;
            if (filterFragment.pendingRefresh) {
                filterFragment.selectFilter(filterFragment.selectedFilter);
            }
        }
    }

    @Override
    public void showFragment(final Fragment fragment) {
        editorView.setCanScale(true);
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
        // Closing the crop panel during a save shows the preview button again.
        if (isCrop && isSaving) {
            isSaving = false;
            previewImage.setVisibility(View.VISIBLE);
        }
        panelReady = false;
        currentFragment = null;
        animateToolbar(true);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f * categoryContentLayout.getHeight());
        valueAnimator.setDuration(categoryFragmentLayout.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                categoryContentLayout.setTranslationY(v);
                if (v == 1f * categoryContentLayout.getHeight()) {
                    FragmentTransaction categoryTransaction = fragmentManager.beginTransaction();
                    categoryTransaction.remove(fragment);
                    categoryTransaction.commit();
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f * categoryFragmentLayout.getHeight(), 0f);
                    valueAnimator.setDuration(categoryFragmentLayout.getHeight());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float v = (float) animation.getAnimatedValue();
                            categoryFragmentLayout.setTranslationY(v);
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
        // Closing crop or tune shows the sticker, text and frame layers again.
        if (isCrop || (fragment instanceof TuneFragment)) {
            setLayersHidden(false);

            if (fragment instanceof TuneFragment) {
                ProjectDocument renderHost = editorConfig;
                if (renderHost != null) {
                    // Closing the tune panel marks the editorConfig as adjusted.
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
        return this.collageLayoutListener;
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
            for (Uri imageUri : imageUris) {
                List<BitmapHolder> list = ic.entryFor(imageUri).history;
                if (list != null) {
                    list.clear();
                }
            }
        }
        if (uri != null) {
            ResourceProvider instance = com.google.android.play.core.appupdate.ResourceProviders.get();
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
        BackgroundLayer backgroundLayer = this.backgroundLayer;
        if (backgroundLayer != null) {
            backgroundLayer.selectedPosition = width;
            backgroundLayer.pageSelectPosition = height;
        }
    }

    @Override
    public BrushSettings getEditorInfo() {
        return this.brushListener;
    }

    @Override
    public ImageEffect loadBitmap(Uri uri) {
        ProcessingService processingService = this.processingService;
        if (processingService != null) {
            return processingService.bitmapCache.entryFor(uri);
        }
        return null;
    }

    @Override
    public void loadBackgrounds(Background background) {
        ProjectDocument editorPresenter = this.editorConfig;
        if (editorPresenter != null) {
            BackgroundLayer backgroundLayer = this.backgroundLayer;
            ImageDrawableLoader loader;
            if (backgroundLayer != null) {
                backgroundLayer.useColor = false;
                loader = backgroundLayer.createLoader(background);
            } else {
                BackgroundLayer newLayer = new BackgroundLayer(this, editorPresenter);
                this.backgroundLayer = newLayer;
                newLayer.useColor = false;
                loader = newLayer.createLoader(background);
                this.editLayerStack.addLayer(this.backgroundLayer);
                this.editLayerStack.refreshLayers(1);
            }
            setCurrentFilter(loader);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        BackgroundLayer backgroundLayer = this.backgroundLayer;
        if (backgroundLayer != null) {
            PipelineRequest loader;
            String str = backgroundLayer.imagePath;
            backgroundLayer.useColor = false;
            backgroundLayer.blurLevel = index;
            backgroundLayer.useBlur = true;
            // With no stored image path, the blur is built from the first opened image, so
            // imageUris must not be empty. Otherwise the stored photo is reloaded with the new
            // blur level, and selectedPosition is set to -1.
            if (TextUtils.isEmpty(str)) {
                Uri uri = this.imageUris.get(0);
                loader = this.backgroundLayer.createRequest(uri);
            } else {
                BackgroundLayer layer = this.backgroundLayer;
                layer.imagePath = str;
                layer.selectedPosition = -1;
                layer.path = str;
                layer.useBlur = true;
                layer.imageType = "photo";
                loader = new ImageDrawableLoader(layer.context, "photo", str, layer.blurLevel, true);
                loader.callback = layer;
            }
            setCurrentFilter(loader);
        }
    }

    @Override
    public void onIntensityChanged(IntensityEvent event) {
        AdjustListener adjustListener = this.adjustListener;
        if (adjustListener != null) {
            int value = event.value;
            FilterFragment fragment = (FilterFragment) adjustListener;
            fragment.intensity = value / 100.0F;
            if (!fragment.pendingRefresh) {
                // The fragment's monitor is held while its selection is read and the jobs are
                // built.
                synchronized (fragment) {
                    EditorCallback editorCallback = fragment.editorCallback;
                    if (editorCallback != null && fragment.selectedIndex != -1 && fragment.selectedFilter != null) {
                        ImageFilterSource builder = editorCallback.getCropParams();
                        if (builder != null) {
                            if (fragment.intensity == 0.0F) {
                                // No intensity: go back to the image without the effect
                                List<BitmapHolder> entries = builder.getPreviewItems();
                                fragment.editorCallback.setTemplates(entries);
                                EditorPanelCallback listener = fragment.editorListener;
                                if (listener != null) {
                                    if (!isDestroyed()) {
                                        previewImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ImageFilter.FilterDescriptor parameterBuilder = fragment.findFilter(
                                        fragment.selectedFilter.getKey());
                                ((ImageFilterFx.ImageFilterFxItem) parameterBuilder).intensity = fragment.intensity;
                                List<PresetTask> requests = builder.buildFilterItems(Collections.singletonList(
                                        new Pair<>(ImageFilterFx.class, parameterBuilder.getParameter())), false);
                                if (requests.size() == 1) {
                                    fragment.editorCallback.setCurrentFilter(requests.get(0));
                                } else if (requests.size() > 1) {
                                    fragment.editorCallback.setPresets(requests);
                                }
                            }
                        }
                    }
                }
            }
            EditorPanelCallback listener = fragment.editorListener;
            // The bar's enabled state is updated only while ready is false; ready is cleared
            // afterwards in every case.
            if (listener != null && !fragment.ready) {
                boolean hasSelection = fragment.selectedIndex != -1;
                boolean adjusted = fragment.dirty;
                seekBarListener.onSeekBarStateChanged(hasSelection, true, adjusted);
            }
            fragment.ready = false;
        }
    }

    @Override
    public BackgroundCloseListener getCanvasParams() {
        return backgroundCloseListener;
    }

    @Override
    public LayoutStateProvider getLayoutState() {
        return adjustDelegate;
    }

    @Override
    public Adjustable getScaleParams() {
        return collageController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = 0;
        if (resultCode == RESULT_OK && data != null) {
            // 1: a single replacement image starts editing again through message 1.
            if (requestCode == 1) {
                ArrayList<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && !selectUris.isEmpty()) {
                    Uri uri = selectUris.get(0);
                    (imageUris = new ArrayList<>()).add(uri);
                    handler.obtainMessage(1).sendToTarget();
                }
            } else if (requestCode == 2) {
                // 2: several images. When there is more than one, the first collage layout for
                // that count is added as a CollageLayer.
                ArrayList<Uri> selectUris = data.getParcelableArrayListExtra("result_multi_pick");
                imageUris = selectUris;
                if (selectUris != null && selectUris.size() > 1) {
                    new ViewModelProvider(this).get(LayoutViewModel.class).getLayouts(imageUris.size()).observe(this,
                            new Observer<PageList<CollageTemplate>>() {
                                @Override
                                public void onChanged(PageList<CollageTemplate> layouts) {
                                    if (layouts != null && layouts.size() > 0) {
                                        CollageTemplate layout2 = layouts.get(0);
                                        CollageLayer collageLayer = new CollageLayer(PhotoEditorActivity.this,
                                                PhotoEditorActivity.this.editorConfig);
                                        collageLayer.applyLayerState(layout2);
                                        PhotoEditorActivity.this.editLayerStack.addLayer(collageLayer);
                                    }
                                }
                            });
                }
            } else if (requestCode == 3) {
                // 3: a crop result as JSON. It becomes a Preview PresetTask with a CropFilter on
                // the single image, and the single image layer receives the result.
                String strCrop = data.getStringExtra("CropPreset");
                PresetTask item = new PresetTask(ProcessStage.Preview, 2);
                SingleImageLayer layer = adjustDelegate;
                item.callback = layer;
                item.uri = layer.imageUri;
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(strCrop);
                CropFilter.Options options = new CropFilter.Options();
                options.parse(json);
                item.setFilters(Collections.singletonList(new Pair<>(CropFilter.class, options)));
                item.notifyChange = true;
                setCurrentFilter(item);
            } else if (requestCode == 4) {
                // 4: replaces the tapped collage cell's image. The new URI must not already be
                // open. It takes the old one's place in imageUris, its history is cleared and it
                // is loaded, then the old image's PresetTask history is replayed on it from the
                // last entry to the first, skipping type 1 (the type used for the load).
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (collageController != null && selectedCollageCell != null && processingService != null) {
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                // Paths are compared rather than whole URIs.
                                if (selectedCollageCell.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            CollageLayer collage = collageController;
                            ImageCache imageCache = processingService.bitmapCache;
                            if (collage.activeElement != null) {
                                collage.pendingFlag = true;
                                while (index < collage.imageUris.size()) {
                                    if (!collage.activeElement.imageUri.equals(collage.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    collage.imageUris.set(index, uri);
                                    ImageEffect oldHistory = imageCache.entryFor(collage.activeElement.imageUri);
                                    ImageEffect newHistory = imageCache.entryFor(uri);
                                    if (newHistory.history.size() > 0) {
                                        newHistory.history.clear();
                                    }
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.callback = collage.activeElement;
                                    // The load and the replay are dispatched only when the collage
                                    // layer has a selection listener.
                                    if (collage.selectionListener != null) {
                                        setCurrentFilter(loadTask);
                                    }
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<BitmapHolder> entries = oldHistory.history;
                                    collage.reservedA = entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).source;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filters);
                                                task.notifyChange = true;
                                                task.callback = collage.activeElement;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        if (collage.selectionListener != null) {
                                            setCurrentFilter(chain);
                                        }
                                    }
                                    ImageOverlay element = collage.activeElement;
                                    element.imageUri = uri;
                                    collage.elements.set(index, element);
                                    break;
                                }
                                collage.previousElement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 10) {
                // 10: the same replacement for the selected poster cell. Its jobs are always
                // dispatched.
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (posterController != null && selectedPosterCell != null) {
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (selectedPosterCell.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            PosterLayer poster = posterController;
                            if (poster.selected != null) {
                                while (index < poster.imageUris.size()) {
                                    if (!poster.selected.imageUri.equals(poster.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    poster.imageUris.set(index, uri);
                                    ImageEffect oldHistory = loadBitmap(poster.selected.imageUri);
                                    ImageEffect newHistory = loadBitmap(uri);
                                    if (newHistory.history.size() > 0) {
                                        newHistory.history.clear();
                                    }
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.callback = poster.selected;
                                    setCurrentFilter(loadTask);
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<BitmapHolder> entries = oldHistory.history;
                                    entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).source;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filters);
                                                task.notifyChange = true;
                                                task.callback = poster.selected;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        setCurrentFilter(chain);
                                    }
                                    TransformLayer selected = poster.selected;
                                    selected.imageUri = uri;
                                    poster.elements.set(index, selected);
                                    break;
                                }
                                poster.pendingReplacement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 11) {
                // 11: the same replacement for the selected splicing cell. It also marks the
                // splicing layer as having a replaced image.
                this.isPicking = false;
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (splicingController != null && currentLayer != null) {
                        if (!this.imageUris.contains(uri)) {
                            for (int i = 0; i < this.imageUris.size(); i++) {
                                if (currentLayer.imageUri.getPath().equals(this.imageUris.get(i).getPath())) {
                                    this.imageUris.set(i, uri);
                                }
                            }
                            LayerController splicing = splicingController;
                            if (splicing.activeElement != null) {
                                splicing.imageReplaced = true;
                                while (index < splicing.imageUris.size()) {
                                    if (!splicing.activeElement.imageUri.equals(splicing.imageUris.get(index))) {
                                        index++;
                                        continue;
                                    }
                                    splicing.imageUris.set(index, uri);
                                    ImageEffect oldHistory = loadBitmap(splicing.activeElement.imageUri);
                                    ImageEffect newHistory = loadBitmap(uri);
                                    if (newHistory.history.size() > 0) {
                                        newHistory.history.clear();
                                    }
                                    PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                                    loadTask.uri = uri;
                                    loadTask.callback = splicing.activeElement;
                                    setCurrentFilter(loadTask);
                                    TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                                    List<BitmapHolder> entries = oldHistory.history;
                                    entries.size();
                                    if (entries.size() > 0) {
                                        // Replay the edits of the replaced image on the new one
                                        for (int i = entries.size() - 1; i >= 0; i--) {
                                            PipelineRequest request = entries.get(i).source;
                                            if (request instanceof PresetTask) {
                                                PresetTask presetItem = (PresetTask) request;
                                                int processType = presetItem.processType;
                                                PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                                task.uri = uri;
                                                task.setFilters(presetItem.filters);
                                                task.notifyChange = true;
                                                task.callback = splicing.activeElement;
                                                task.finished = true;
                                                if (processType != 1) {
                                                    chain.addChild(task);
                                                }
                                            }
                                        }
                                        setCurrentFilter(chain);
                                    }
                                    ImageLayer current = splicing.activeElement;
                                    current.imageUri = uri;
                                    splicing.elements.set(index, current);
                                    break;
                                }
                                splicing.pendingReplacement = null;
                                return;
                            }
                        } else {
                            Toast.makeText(getApplication(), getResources().getString(R.string.editor_not_select_same_image),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplication(), "gms error", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 5) {
                // 背景图
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                // 5: a gallery picture becomes the collage background, creating the layer when
                // needed. The is_background_color preference is then set to false.
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (editorView != null) {
                        BackgroundLayer background = this.backgroundLayer;
                        BackgroundLoadRequest loadRequest;
                        if (background != null) {
                            background.useColor = false;
                            background.selectedPosition = background.selectedPosition;
                            loadRequest = background.createLoader(uri);
                        } else {
                            BackgroundLayer layer = new BackgroundLayer(this, editorConfig);
                            this.backgroundLayer = layer;
                            layer.useColor = false;
                            layer.selectedPosition = 0;
                            loadRequest = layer.createLoader(uri);
                            editLayerStack.addLayer(this.backgroundLayer);
                            editLayerStack.refreshLayers(1);
                        }
                        EnabledListener listener = menuListener;
                        if (listener != null) {
                            listener.setEnabled(true);
                        }
                        setCurrentFilter(loadRequest);
                    }
                    SharedPreferences prefs = sharedPreferences;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putBoolean("is_background_color", false);
                            editor.apply();
                        }
                    }
                }
            } else if (requestCode == 6) {
                // 6: the save settings screen. Only a changed result replaces path, format,
                // quality and size, which default to 100 and 1920.
                if (data.getBooleanExtra("isChange", false)) {
                    savePath = data.getStringExtra("save_path");
                    outputFormat = data.getStringExtra("save_image_format");
                    this.outputQuality = data.getIntExtra("save_image_quality", 100);
                    this.maxImageSize = data.getIntExtra("save_image_size", 1920);
                }
            } else if (requestCode == 7) {
                // 7: a gallery picture becomes the free collage background with the current blur
                // radius. The open free background panel clears its item selection and shows its
                // colour choice again.
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (editorView != null) {
                        PipelineRequest loadRequest;
                        if (freeBackgroundLayer != null) {
                            freeBackgroundLayer.setShowColor(false);
                            FreeBackgroundLayer shape = freeBackgroundLayer;
                            shape.customImage = true;
                            shape.setPath(uri.toString());
                            loadRequest = new BackgroundTask(shape.context, uri, shape.radius, shape.customImage);
                            loadRequest.callback = shape;
                        } else {
                            (freeBackgroundLayer = new FreeBackgroundLayer(this, editorConfig)).setShowColor(false);
                            FreeBackgroundLayer shape = freeBackgroundLayer;
                            shape.customImage = true;
                            shape.setPath(uri.toString());
                            loadRequest = new BackgroundTask(shape.context, uri, shape.radius, shape.customImage);
                            loadRequest.callback = shape;
                            editLayerStack.addLayer(shape);
                            editLayerStack.refreshLayers(1);
                        }
                        EnabledListener listener = menuListener;
                        if (listener != null) {
                            listener.setEnabled(true);
                        }
                        FreeBackgroundFragment panel = freeBackgroundPanel;
                        if (panel != null) {
                            panel.showColor = false;
                            FreeItemAdapter backgroundAdapter = panel.backgroundAdapter;
                            if (backgroundAdapter != null) {
                                backgroundAdapter.selectedPosition = -1;
                                backgroundAdapter.previousPosition = -1;
                                backgroundAdapter.notifyDataSetChanged();
                            }
                            BrushColorAdapter colorAdapter = panel.colorAdapter;
                            if (colorAdapter != null) {
                                colorAdapter.setSelectedPosition(panel.colorPosition);
                            }
                            panel.setColorListVisible(panel.showColor);
                        }
                        setCurrentFilter(loadRequest);
                    }
                }
            } else if (requestCode == 8 && freeSplicingLayer != null) {
                // 8: replaces the selected free collage image; only the first matching path in
                // imageUris changes. The selected item's bounds and mirror are reset. Unlike 4, 10
                // and 11, a URI that is already open is still applied to the layer. The selected
                // item must exist.
                List<Uri> selectUris = data.getParcelableArrayListExtra("key-select-uris");
                if (selectUris != null && selectUris.size() > 0) {
                    Uri uri = selectUris.get(0);
                    if (!this.imageUris.contains(uri) && selectedFreeImage != null) {
                        for (int j = 0; j < this.imageUris.size(); j++) {
                            if (selectedFreeImage.imageUri.getPath().equals(this.imageUris.get(j).getPath())) {
                                this.imageUris.set(j, uri);
                                break;
                            }
                        }
                    }
                    FreeSplicingLayer freeSplicing = freeSplicingLayer;
                    MirrorImageLayer imageLayer = freeSplicing.selectedItem;
                    imageLayer.bounds = null;
                    Uri imageUri = imageLayer.imageUri;
                    for (; index < freeSplicing.imageUris.size(); index++) {
                        if (imageUri.equals(freeSplicing.imageUris.get(index))) {
                            ImageEffect oldHistory = loadBitmap(imageLayer.imageUri);
                            imageLayer.imageUri = uri;
                            imageLayer.resetMirror = true;
                            freeSplicing.imageUris.set(index, uri);
                            freeSplicing.layers.set(index, imageLayer);
                            ImageEffect newHistory = loadBitmap(uri);
                            if (newHistory.history.size() > 0) {
                                newHistory.history.clear();
                            }
                            PresetTask loadTask = new PresetTask(ProcessStage.Preview, 1);
                            loadTask.uri = uri;
                            loadTask.callback = imageLayer;
                            setCurrentFilter(loadTask);
                            TaskGroup chain = new TaskGroup<>(ProcessStage.Preview);
                            List<BitmapHolder> entries = oldHistory.history;
                            if (entries.size() > 0) {
                                // Replay the edits of the replaced image on the new one
                                for (int i = entries.size() - 1; i >= 0; i--) {
                                    PipelineRequest request = entries.get(i).source;
                                    if (request instanceof PresetTask) {
                                        PresetTask presetItem = (PresetTask) request;
                                        int processType = presetItem.processType;
                                        PresetTask task = new PresetTask(ProcessStage.Preview, processType);
                                        task.uri = uri;
                                        task.setFilters(presetItem.filters);
                                        task.notifyChange = true;
                                        task.callback = freeSplicing.selectedItem;
                                        task.finished = true;
                                        if (processType != 1) {
                                            chain.addChild(task);
                                        }
                                    }
                                }
                                setCurrentFilter(chain);
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        } else if (resultCode == RESULT_CANCELED && data == null && (requestCode == 7 || requestCode == 5)) {
            EnabledListener listener = menuListener;
            if (listener != null) {
                listener.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        TextStyle textStyle2;
        if (fragmentCallback != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragmentCallback);
            fragmentTransaction.commit();
            fragmentCallback = null;
        } else if (rootLayout.getVisibility() == View.VISIBLE) {
            if (bannerAdLayout.getVisibility() != View.VISIBLE) {
                bannerAdLayout.setVisibility(View.VISIBLE);
            }
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
            textStyle2 = null;
            // When the typing belongs to an open text panel, its style is carried into a panel
            // (creating one if needed). Otherwise the selected text item is redrawn with its own
            // loader and the buttons are recomputed.
            if (editingText) {
                if (textEditorPanel != null && editingText) {
                    textStyle2 = textEditorPanel.buildTextStyle();
                }
                if (textEditorPanel == null) {
                    textEditorPanel = new TextEditorFragment();
                    showPanel(textEditorPanel);
                }
                if (textStyle2 != null) {
                    textEditorPanel.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            } else {
                if (editLayerStack != null) {
                    EditLayer editLayer = editLayerStack.selected;
                    if (editLayer instanceof EditItem) {
                        EditItem editItem = (EditItem) editLayer;
                        FontLoader fontLoader = editItem.getFontLoader();
                        editItem.setFontLoader(fontLoader);
                        editItem.refresh();
                    }
                }
                setControlsVisible(false);
            }
            isAnimating = false;
            hasChanges2 = false;

        } else if (freeOperateFragment != null) {
            // Cancels the pending edit of the free-splicing layer and drops the selected element
            // together with the panel.
            removeFragmentAnimated(freeOperateFragment);
            if (freeSplicingLayer != null) {
                freeSplicingLayer.cancel();
            }
            selectedCollageCell = null;
            freeOperateFragment = null;
        } else if (posterOperatingFragment != null) {
            removeFragmentAnimated(posterOperatingFragment);
            if (posterController != null) {
                posterController.deselectAll();
            }
            posterOperatingFragment = null;
            selectedPosterCell = null;
        } else if (splicingFragment != null) {
            removeFragmentAnimated(splicingFragment);
            if (splicingController != null) {
                splicingController.cancel();
            }
            splicingFragment = null;
            currentLayer = null;
            scrollView.setCanScroll(true);
        } else if (currentFragment != null && !(currentFragment instanceof CategoryFragment)) {
            fragmentChanged = false;
            if (currentFragment instanceof StickerFragment) {
                removeFragment(currentFragment);
            } else if (currentFragment instanceof TuneFragment) {
                ((TuneFragment) currentFragment).cancelEdit();
            } else {
                removeFragmentAnimated(currentFragment);
                if (collageController != null && collageFragment != null) {
                    collageController.clearSelection();
                    collageFragment = null;
                }
            }
        } else if (collageLayoutFragment != null || borderPanel != null || ratioPanel != null || freeLayoutFragment != null || posterFragment != null || splicingLayoutFragment != null) {
            if (collageLayoutFragment != null) {
                removeFragmentWithAnimation(collageLayoutFragment);
                collageLayoutFragment = null;
            }

            if (borderPanel != null) {
                removeFragmentWithAnimation(borderPanel);
                borderPanel = null;
            }
            if (ratioPanel != null) {
                removeFragmentWithAnimation(ratioPanel);
                ratioPanel = null;
            }
            if (freeLayoutFragment != null) {
                removeFragmentWithAnimation(freeLayoutFragment);
                freeLayoutFragment = null;
            }
            if (posterFragment != null) {
                setControlsVisible(false);
                removeFragmentWithAnimation(posterFragment);
                posterFragment = null;

            }
            if (splicingLayoutFragment != null) {
                setControlsVisible(false);
                removeFragmentWithAnimation(splicingLayoutFragment);
                splicingLayoutFragment = null;
            }

        } else if (collageFragment != null) {
            removeFragmentAnimated(collageFragment);
            if (collageController != null) {
                collageController.clearSelection();
            }
            collageFragment = null;
        } else {
            // exit only when no ad was shown for the exit
            if (!AdsHelper.getInstance().showExitAd(new AdCallback(this))) {
                confirmExit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Selected means the history list is hidden.
        if (id == R.id.editor_historyExpandBtn) {
            if (backButton.isSelected()) {
                backButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                backButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (id == R.id.editor_historyUndoBtn) {

            // Steps every image of the current mode back by one. The last image's history size and
            // position decide the buttons.
            ImageFilterSource uris = getCropParams();
            if (uris != null) {
                if (processingService != null) {
                    List<Uri> list = uris.getUris();
                    ImageCache collection = processingService.bitmapCache;
                    if (collection != null) {
                        int historySize = 0, size = 0;
                        for (Uri uri : list) {
                            ImageEffect undoEffect = collection.entryFor(uri);
                            undoEffect.undo();
                            historySize = undoEffect.getHistorySize();
                            size = undoEffect.position;
                        }

                        // Example: history size 3 and historyIndex 1 raise the index to 2, the
                        // most it can reach for that size.
                        if (historyIndex < historySize - 1) {
                            historyIndex++;
                        }
                        if (historyIndex > historySize) {
                            historyIndex = historySize;
                        }
                        redoButton.setEnabled(true);

                        // undoButton acts as the undo control here. It is disabled once the
                        // position reaches the last history entry, for example position 2 of a
                        // size-3 history.
                        if (size >= historySize - 1) {
                            undoButton.setEnabled(false);
                        }
                    }
                }
            }
        } else if (id == R.id.editor_historyRedoBtn) {
            // Moves each image's position one step toward 0 and hands its current bitmap back to
            // the request that produced it, so the image shows that step again. Unlike undo, this
            // needs a bound service.
            ImageFilterSource redoeffect = getCropParams();
            if (redoeffect != null) {
                List<Uri> list = redoeffect.getUris();
                ImageCache collection = processingService.bitmapCache;
                if (collection != null) {

                    for (Uri uri : list) {
                        ImageEffect redoEffect = collection.entryFor(uri);
                        redoEffect.position--;
                        if (redoEffect.position < 0) {
                            redoEffect.position = 0;
                        }
                        BitmapHolder bitmapHolder = redoEffect.getCurrent();
                        if (bitmapHolder != null) {
                            PipelineRequest pipelineRequest = bitmapHolder.source;
                            if (pipelineRequest != null) {
                                ResultCallback result = pipelineRequest.callback;
                                if (result != null) {
                                    result.onResult(bitmapHolder);
                                }
                            }
                        }

                    }
                    if (--historyIndex < 0) {
                        historyIndex = 0;
                    }

                    redoButton.setEnabled(historyIndex != 0);
                    undoButton.setEnabled(true);
                }
            }

        } else if (id == R.id.iv_text_clear) {
            textInput.setText("");
        } else if (id == R.id.iv_text_keyboard_ok) {
            // Closes the overlay and applies the typed text: in Poster to the selected poster
            // text, in Splicing (when not animating or editing text) to the cover. Otherwise it
            // goes to the selected text item, with a placeholder for blank input, and a text panel
            // opens if none was open.
            bannerAdLayout.setVisibility(View.VISIBLE);
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            Editable editableText = textInput.getText();
            TextStyle textStyle2 = null;
            if (editMode == EditorCallback.CropMode.Poster) {
                PosterBackgroundLayer posterDelegate = posterBackgroundLayer;
                if (posterDelegate != null) {
                    posterDelegate.setSelectedText(editableText.toString());
                }
                textInput.setText("");
            } else if (editMode == EditorCallback.CropMode.Splicing && !isAnimating && !editingText) {
                SplicingCoverLayer coverLayer = splicingCoverLayer;
                if (coverLayer != null) {
                    coverLayer.updateText(editableText.toString());
                }
                textInput.setText("");
            } else {
                hasFilters = true;
                previewImage.setVisibility(View.VISIBLE);
                if (textEditorPanel != null) {
                    if (editingText) {
                        textStyle2 = textEditorPanel.buildTextStyle();
                    }
                }

                // lastToolPanel holds the panel as it was before this press. Only when it is
                // null is a new text panel created and shown.
                lastToolPanel = textEditorPanel;
                fragmentChanged = true;
                if (lastToolPanel == null) {
                    textEditorPanel = new TextEditorFragment();
                    showPanel(textEditorPanel);
                }
                if (TextUtils.isEmpty(editableText.toString().trim())) {
                    editableText = new SpannableStringBuilder(getResources().getString(R.string.fenvaro_type_something));
                }
                EditLayer editLayer = editLayerStack.selected;
                if (editLayer instanceof EditItem) {
                    EditItem editItem = (EditItem) editLayer;
                    FontLoader fontLoader = editItem.getFontLoader();
                    editItem.setOverlay(posterPanelListener);
                    if (fontLoader != null) {
                        // Only a loader of type 8 takes the new text.
                        if (fontLoader.type == 8) {
                            fontLoader.hasCollage = collageController != null;
                            fontLoader.clear();
                            if (!TextUtils.isEmpty(editableText)) {
                                fontLoader.append(editableText);
                            }
                        }
                    }
                }
                if (textStyle2 != null) {
                    textEditorPanel.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            }

            isAnimating = false;

        } else if (id == R.id.iv_text_keyboard_cancel) {
            // Closes the overlay without applying the text. An open text panel keeps its style;
            // otherwise the category panel is shown and the selected text item is redrawn.
            isAnimating = false;
            bannerAdLayout.setVisibility(View.VISIBLE);
            rootLayout.setAlpha(0);
            rootLayout.setVisibility(View.GONE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
            TextStyle textStyle2 = null;
            if (editingText) {
                if (textEditorPanel != null && editingText) {
                    textStyle2 = textEditorPanel.buildTextStyle();
                }
                if (textEditorPanel == null) {
                    textEditorPanel = new TextEditorFragment();
                    showPanel(textEditorPanel);
                }
                if (textStyle2 != null) {
                    textEditorPanel.applyTextStyle(textStyle2);
                }
                fragmentChanged = true;
                editingText = false;
            } else {
                if (activePanel != null) {
                    showPanel(activePanel);
                }

                currentFragment = null;
                if (editLayerStack != null) {
                    EditLayer editLayer = editLayerStack.selected;
                    if (editLayer instanceof EditItem) {
                        EditItem editItem = (EditItem) editLayer;
                        if (editItem != null) {
                            FontLoader fontLoader = editItem.getFontLoader();
                            if (fontLoader != null) {
                                editItem.setFontLoader(fontLoader);
                                editItem.refresh();
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.editor_toolbar_title || id == R.id.editor_toolbar) {
            // Opens the dialog for switching the editor type. A switch hides the history controls
            // and empties every image's history. The title arrow turns 180 degrees.
            hasTouched = true;
            TypeSwitchDialog typeSwitchDialog = new TypeSwitchDialog(this, imageUris, editMode, toolbarTitleView, editStyle, logTag, sourcePath, lastPath, cacheName, imagePath, cachePath, selectedIndex, initialText, isLocked2);
            typeSwitchDialog.show();
            typeSwitchDialog.listener = new TypeSwitchDialog.ActionCallback() {
                @Override
                public void onTypeChanged() {
                    redoButton.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);
                    previewImage.setVisibility(View.GONE);

                    // drop the edit history of every image
                    if (processingService != null) {
                        ImageCache collection = processingService.bitmapCache;
                        for (Uri uri : imageUris) {

                            List<BitmapHolder> pool = collection.entryFor(uri).history;
                            if (pool != null) {

                                pool.clear();
                            }
                        }
                    }
                }
            };
            toolbarTitleView.setRotation(180);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps old panels from being restored; onCreate
            // builds the panels fresh.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setupSystemBars();
        setContentView(R.layout.editor_activity_photo);

        // The editorConfig must exist before any layer is created, because the Free and Splicing
        // layers below are built against it and added to its layer stack.
        editorConfig = new ProjectDocument(this, this);
        editLayerStack = editorConfig.layerStack;

        // Read the launch extras
        Intent intent = getIntent();
        if (intent != null) {
            imageUris = intent.getParcelableArrayListExtra("extra-image-uris");
            savePath = intent.getStringExtra("key-save-path");
            functionType = intent.getStringExtra("key_function_type");
            intentUri = intent.getStringExtra("key_intent_uri");
            intentFrom = intent.getStringExtra("key_intent_from");
            downloadTipTitle = intent.getStringExtra("key_download_tip_title");
            downloadTipContent = intent.getStringExtra("key_down_load_tip_content");
            jumpAppTipTitle = intent.getStringExtra("key_jump_app_tip_title");
            jumpAppIcon = intent.getIntExtra("key_jump_app_icon", -1);
            intentAction = intent.getStringExtra("key_intent_action");
            loadAds = intent.getBooleanExtra("key_load_ads", true);
            keepExif = intent.getBooleanExtra("key_keep_exif", false);
            isLocked2 = intent.getBooleanExtra("key_private_directory", false);
            selectPosition = intent.getIntExtra("key_select_position", 0);
            selectPath = intent.getStringExtra("key_select_path");
            showSetting = intent.getBooleanExtra("key_show_setting", true);
            isLayoutInitLoad = true;
            if (TextUtils.isEmpty(downloadTipContent)) {
                downloadTipContent = getResources().getString(R.string.editor_go_shop_tip);
            }
            removePromotion = intent.getBooleanExtra("key_remove_promotion", false);
            // Without an image list, the intent's data URI becomes the only image; the list can
            // still end up empty.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri videoUri = intent.getData();
                if (videoUri != null) {
                    imageUris.add(videoUri);
                }
            }
            if (TextUtils.isEmpty(functionType)) {
                functionType = "photoEditor";
            }
            if (TextUtils.isEmpty(intentUri)) {
                intentUri = "collage.photocollage.editor.collagemaker";
            }
            hasPendingSave = intent.getBooleanExtra("key-contain-eraser", false);
            isAnimating2 = intent.getBooleanExtra("key_is_show_style", false);
            // Only WHITE changes the colours; any other value keeps the default ones.
            if ("WHITE".equals(intent.getStringExtra("key_editor_style"))) {
                editStyle = EditorCallback.BackgroundMode.WHITE;
                foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
                backgroundColor = getResources().getColor(R.color.editor_white);
            } else {
                editStyle = EditorCallback.BackgroundMode.DEFAULT;
                foregroundColor = getResources().getColor(R.color.editor_colorBackground);
                backgroundColor = getResources().getColor(R.color.editor_colorPrimary);
            }
            if (imageUris != null) {
                String type = intent.getStringExtra("key_editor_type");
                if ("Poster".equals(type)) {
                    editMode = EditorCallback.CropMode.Poster;
                } else if ("Splicing".equals(type)) {
                    editMode = EditorCallback.CropMode.Splicing;
                } else {
                    // Otherwise the count decides: 1 gives Single, 2 to 9 give Free or Collage,
                    // and 0 or more than 9 leave editMode at None.
                    if (imageUris.size() == 1) {
                        editMode = EditorCallback.CropMode.Single;
                    } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                        String stringType = intent.getStringExtra("key_editor_type");
                        if ("Free".equals(stringType)) {
                            editMode = EditorCallback.CropMode.Free;
                        } else {
                            editMode = EditorCallback.CropMode.Collage;
                        }
                    }
                }
            }
            stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }

        // Initialize the views
        mainLayout = findViewById(R.id.editor_main_constrain);
        categoryFloatLayout = findViewById(R.id.editor_categoryFloatFragment);
        categoryPanelLayout = findViewById(R.id.editor_categoryPanel);
        toolbar = findViewById(R.id.editor_toolbar);
        toolbarTitleView = findViewById(R.id.editor_toolbar_title);
        toolbarTitleView.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        if (toolbar.getMenu() != null) {
            MenuItem item = toolbar.getMenu().findItem(R.id.editor_toolbar_detail);
            if (item != null) {
                // editMode must already be set here. The detail item is shown only in single
                // mode.
                if (this.editMode == CropMode.Single) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            MenuItem settingItem = toolbar.getMenu().findItem(R.id.editor_toolbar_setting);
            if (settingItem != null) {
                if (!showSetting) {
                    settingItem.setVisible(false);
                }
            }
        }
        gestureLayout = findViewById(R.id.editor_gesture);

        editorContainer = findViewById(R.id.editor_container);
        saveContentLayout = findViewById(R.id.editor_save_content);
        editorView = findViewById(R.id.editor_editorView);

        curveView = findViewById(R.id.editor_curveView);
        cropView = findViewById(R.id.editor_cropView);
        touchPointView = findViewById(R.id.editor_touch_point);

        backButton = findViewById(R.id.editor_historyExpandBtn);

        undoButton = findViewById(R.id.editor_historyUndoBtn);
        undoButton.setEnabled(false);

        redoButton = findViewById(R.id.editor_historyRedoBtn);
        redoButton.setEnabled(false);

        previewImage = findViewById(R.id.editor_original_comparsion);
        categoryFragmentLayout = findViewById(R.id.editor_categoryFragment);
        categoryContentLayout = findViewById(R.id.editor_category_content);
        stickerFragmentLayout = findViewById(R.id.editor_sticker_fragment_layout);
        // bottomContainer2 and freeFragmentLayout are the same view.
        bottomContainer2 = freeFragmentLayout = findViewById(R.id.editor_free_fragment_layout);

        fxSeekBar = findViewById(R.id.editor_fx_seekBar);
        fxSeekBar.setOnSeekChangeListener(this);

        fxTextView = findViewById(R.id.editor_fx_text);
        fxLinearLayout = findViewById(R.id.editor_fx_linear);

        clearTextView = findViewById(R.id.iv_text_clear);
        keyboardOkView = findViewById(R.id.iv_text_keyboard_ok);
        textSizeView = findViewById(R.id.tv_text_size);

        clearTextView.setOnClickListener(this);
        keyboardOkView.setOnClickListener(this);
        // editMode is final by this point, so the editor view gets the mode that was settled from
        // the extras.
        editorView.setTypeOfEditor(editMode);
        editorContainer.addOnLayoutChangeListener(this);
        scrollView = findViewById(R.id.editor_scrollView);
        if (imageUris.size() > 1) {
            // With several images, the preview button starts hidden.
            previewImage.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        curveView.setController(this);

        // The editorConfig and the view hold references to each other. The crop controller is layered
        // over the editor view.
        ProjectDocument editor = editorConfig;
        editor.editorView = editorView;
        editor.boundsMapper = editorView;
        editorView.setEditor(editor);
        editorView.setLayerOverEditor(cropView);
        recyclerView = findViewById(R.id.editor_historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts item 0 of the history list at the bottom.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        LayerHistoryAdapter layerHistoryAdapter = new LayerHistoryAdapter(this, editLayerStack);
        recyclerView.setAdapter(layerHistoryAdapter);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleListener, true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The category panel is the base of the bottom area, and activePanel refers to it.
        activePanel = new CategoryFragment();
        transaction.replace(R.id.editor_categoryFragment, activePanel);
        transaction.commit();
        rootLayout = this.findViewById(R.id.editor_text_input);
        rootLayout.setOnClickListener(this);
        bottomBar = this.findViewById(R.id.editor_text_tab);
        textInput = this.findViewById(R.id.editor_text_input_edit);
        keyboardCancelView = findViewById(R.id.iv_text_keyboard_cancel);
        keyboardCancelView.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAdLayout = findViewById(R.id.editor_bannerAd);

        bannerAdBottomLayout = findViewById(R.id.editor_bannerAdBottom);
        // The device level chosen here decides the single image's load limit, the save size bound
        // and processingScale.
        maxSampleSize = DeviceLevelHelper.getDeviceLevel(PhotoEditorActivity.this);
        Log.e("PhotoEditorActivity", "deviceLevel =" + maxSampleSize);
        bindService(new Intent(this, ProcessingService.class), processingConnection, Context.BIND_AUTO_CREATE);
        defaultFreeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        scrollValue = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        handler = new MessageHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // saveBackgroundItems sets this flag, so the loader starts at each launch until one save
        // of the backgrounds has run.
        if (!sharedPreferences.getBoolean("prefs_background_loaded_key", false)) {
            // Load the backgrounds once on a worker thread
            BackgroundLoader backgroundLoader = new BackgroundLoader(PhotoEditorActivity.this, PhotoEditorActivity.this);
            if (!backgroundLoader.started) {
                backgroundLoader.started = true;
                new Thread(backgroundLoader).start();
            }
        }
        if (sharedPreferences != null) {
            // Stored settings override the save path from the launch extra. The default size
            // depends on the mode: Splicing 1080, Single 1920 (1080 at device level 0), everything
            // else 1920.
            savePath = sharedPreferences.getString("save_path", savePath);
            if (editMode == EditorCallback.CropMode.Splicing) {
                maxImageSize = sharedPreferences.getInt("save_image_size", 1080);
            } else if (editMode == EditorCallback.CropMode.Single) {
                // Level exactly 0 reads the shared size key; any other level, including negative
                // ones, reads the single image key.
                if (this.maxSampleSize == 0) {
                    maxImageSize = sharedPreferences.getInt("save_image_size", 1080);
                } else {
                    maxImageSize = sharedPreferences.getInt("save_single_image_size", 1920);
                    Uri uri = imageUris.get(0);
                    WindowManager wm = (WindowManager) this
                            .getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    try {
                        // The photo's EXIF size decides processingScale. When the long side
                        // exceeds 1.5 screen widths, level 2 uses 2, level 1 keeps 1.5 and any
                        // other level uses 1. Example: a 4000 px photo on a 1080 px screen exceeds
                        // 1620, so a level 2 device gets 2. Missing attributes throw, and the
                        // exception is only printed.
                        imagePath = EditorUtils.getFilePath(this, uri);
                        ExifInterface exifInterface = new ExifInterface(imagePath);
                        imageLength = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                        int imageWidth = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        float maxSize = Math.max(imageLength, imageWidth);
                        if (maxSize > screenWidth * 1.5f) {
                            float scale = 1.5f;
                            if (editMode == EditorCallback.CropMode.Single) {
                                if (maxSampleSize == 2) {
                                    scale = 2f;
                                } else if (maxSampleSize != 1) {
                                    scale = 1.0f;
                                }
                            } else {
                                scale = 1.0f;
                            }
                            processingScale = scale;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                maxImageSize = sharedPreferences.getInt("save_image_size", 1920);
            }
            outputQuality = sharedPreferences.getInt("save_image_quality", 100);
            outputFormat = sharedPreferences.getString("save_image_format", "JPEG");
        }
        int resourceId = this.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // The status bar height comes from the platform's status_bar_height dimension, or 0 when
        // that dimension is missing.
        if (resourceId > 0) {
            statusBarHeight = this.getResources()
                    .getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        toolbar.setNavigationOnClickListener(new EditorClickListener(this));

        previewImage.setOnTouchListener(new EditorTouchListener(this));

        int onePixel = getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        // The editor gets the real screen height less the status bar and three action bar heights.
        editorView.setScreenHeight(realMetrics.heightPixels - statusBarHeight - onePixel * 3);

        // Mode-specific start-up: the title, whether the canvas and scroll view take gestures, and
        // the initial background layers.
        if (editMode == EditorCallback.CropMode.Collage) {
            addTextLayer();
            toolbar.setTitle(R.string.fenvaro_collage);
            gestureLayout.setCanOperate(false);
            scrollView.setCanScroll(false);
            matchParent(gestureLayout);
            matchParent(scrollView);
        } else if (editMode == EditorCallback.CropMode.Free) {
            // The null check on freeBackgroundLayer keeps a second background layer from being added
            // if this path runs again.
            if (editorConfig != null && editLayerStack != null && freeBackgroundLayer == null) {
                freeBackgroundLayer = new FreeBackgroundLayer(this, editorConfig);
                freeBackgroundLayer.setShowColor(true);
                freeBackgroundLayer.setColor(Color.WHITE);
                if (imageUris != null && imageUris.get(0) != null) {
                    freeBackgroundLayer.setPath(imageUris.get(0).toString());
                }
                editLayerStack.addLayer(freeBackgroundLayer);
                editLayerStack.refreshLayers(1);
            }
            toolbar.setTitle(R.string.editor_free_collage);
            scrollView.setCanScroll(false);
            gestureLayout.setCanOperate(false);
            matchParent(gestureLayout);
            matchParent(scrollView);
        } else if (editMode == EditorCallback.CropMode.Single) {
            toolbar.setTitle(R.string.fenvaro_whichEdit);
            toolbar.setClickable(false);
            toolbarTitleView.setVisibility(View.GONE);
            matchParent(gestureLayout);
            matchParent(scrollView);
            gestureLayout.setCanOperate(true);
            scrollView.setCanScroll(false);
        } else if (editMode == EditorCallback.CropMode.Poster) {
            hasTouched = true;
            gestureLayout.setCanOperate(false);
            toolbar.setTitle(R.string.editor_poster);
            if (imageUris != null && imageUris.size() == 1) {
                toolbarTitleView.setVisibility(View.GONE);
                toolbar.setClickable(false);
            }
            scrollView.setCanScroll(false);
            matchParent(scrollView);
            matchParent(gestureLayout);
        } else if (editMode == EditorCallback.CropMode.Splicing) {
            hasTouched = true;
            gestureLayout.setCanOperate(false);
            // Splicing starts with a white colour background that knows the image count, and the
            // editor view fills the width from the top.
            if (editorConfig != null && editLayerStack != null && splicingBackgroundLayer == null) {
                SplicingBackgroundLayer backgroundLayer = new SplicingBackgroundLayer(this, editorConfig);
                splicingBackgroundLayer = backgroundLayer;
                backgroundLayer.showColor = true;
                backgroundLayer.customImage = false;
                backgroundLayer.color = Color.WHITE;
                backgroundLayer.notifyChanged();
                if (imageUris != null) {
                    splicingBackgroundLayer.imageSize = imageUris.size();
                }
                editLayerStack.addLayer(splicingBackgroundLayer);
                editLayerStack.refreshLayers(1);
            }
            toolbar.setTitle(R.string.intl_function_name_filmstrip);
            matchParent(scrollView);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(editorView.getLayoutParams());
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            editorView.setLayoutParams(params);

        }
        // Dragging items in the history list is handled by EditorTouchCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new EditorTouchCallback(this));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Banner ads are skipped when the caller asked for promotions to be removed.
        if (!removePromotion) {
            bannerAdView = AdsHelper.getInstance().createBannerAdView(PhotoEditorActivity.this, bannerAdBottomLayout, null, new BannerLayoutCallback(this));
        }
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        textInput.addTextChangedListener(new CharCountWatcher(this));
        textInput.setOnEditorActionListener(new TextSubmitListener(this));

        scrollView.setOnScrollChangedListener(new EditorScrollListener(this));
        // setupWindow first ran before the extras set editStyle, so it runs again here.
        // Everything below recolours the screen for the non-default style.
        if (BackgroundMode.DEFAULT != editStyle) {
            setupSystemBars();
            int color_black_five = getResources().getColor(R.color.editor_black_five);
            toolbar.setTitleTextColor(foregroundColor);
            toolbarTitleView.setColorFilter(foregroundColor);
            mainLayout.setBackgroundColor(backgroundColor);
            toolbar.setBackgroundColor(backgroundColor);
            editorContainer.setBackgroundColor(color_black_five);
            categoryFloatLayout.setBackgroundColor(backgroundColor);
            categoryPanelLayout.setBackgroundColor(color_black_five);
            categoryContentLayout.setBackgroundColor(backgroundColor);
            categoryFragmentLayout.setBackgroundColor(backgroundColor);
            textSizeView.setTextColor(foregroundColor);
            bannerAdBottomLayout.setBackgroundColor(backgroundColor);
            curveView.setTypeStyle(editStyle);
            bottomBar.setBackgroundColor(backgroundColor);
            keyboardCancelView.setColorFilter(foregroundColor);
            keyboardOkView.setColorFilter(foregroundColor);
            textInput.setHintTextColor(getResources().getColor(R.color.editor_black_ten));
            textInput.setTextColor(foregroundColor);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        Drawable menuIcon = menu.getItem(i).getIcon();
                        if (menuIcon != null) {
                            menuIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
            previewImage.setImageResource(R.mipmap.ic_contrast_white);
            redoButton.setImageResource(R.drawable.editor_btn_redo_white);
            undoButton.setImageResource(R.drawable.editor_btn_undo_white);
        } else {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                navigationIcon.clearColorFilter();
            }
            if (toolbar.getMenu() != null) {
                for (int i = 0; i < toolbar.getMenu().size(); i++) {
                    Menu menu = toolbar.getMenu();
                    if (menu != null) {
                        Drawable menuIcon = menu.getItem(i).getIcon();
                        menuIcon.clearColorFilter();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the scroll view's pending auto-scroll callbacks
        EditorScrollView view = scrollView;
        Handler scrollHandler = view.autoScrollHandler;
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            view.autoScrollHandler = null;
        }

        // Matches the bindService in onCreate.
        unbindService(processingConnection);
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (bannerAdView != null) {
            bannerAdView.setAdListener(null);
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (bannerAdLayout != null) {
            bannerAdLayout.removeAllViews();
            bannerAdLayout = null;
        }
        if (textEditorPanel != null) {
            removeFragment(textEditorPanel);
            textEditorPanel = null;
        }
        if (curveFragment != null) {
            removeFragment(curveFragment);
            curveFragment = null;
        }
        if (cropPanel != null) {
            removeFragment(cropPanel);
            cropPanel = null;
        }
        if (posterOperatingFragment != null) {
            removeFragment(posterOperatingFragment);
            posterOperatingFragment = null;
        }
        if (detailPopup != null) {
            if (detailPopup.isShowing()) {
                detailPopup.dismiss();
            }
        }
        if (shareCallback != null) {
            shareCallback = null;
        }
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleListener);
        }
        SingleImageLayer singleLayer = adjustDelegate;
        if (singleLayer != null) {
            Handler layerHandler = singleLayer.handler;
            if (layerHandler != null) {
                layerHandler.removeCallbacksAndMessages(null);
                singleLayer.handler = null;
            }
            adjustDelegate = null;
        }
        if (adjustmentHost != null) {
            adjustmentHost = null;
        }
        if (stickerSelection != null) {
            stickerSelection = null;
        }
        if (brushListener != null) {
            brushListener = null;
        }
        if (seekListener != null) {
            seekListener = null;
        }
        EditorViewBase document = bitmapHolder;
        if (document != null) {
            if (document.listener != null) {
                document.listener = null;
            }
            bitmapHolder = null;
        }
        if (borderPanel != null) {
            removeFragment(borderPanel);
            borderPanel = null;
        }
        if (bridge != null) {
            bridge = null;
        }
        if (filterListener != null) {
            filterListener = null;
        }
        if (posterPanelListener != null) {
            posterPanelListener = null;
        }
        if (freeSplicingLayer != null) {
            freeSplicingLayer = null;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Restore the old bounds and re-center the editor and curve views when the container moved above the top
        if (v.getId() == R.id.editor_container) {
            if (top < 0) {
                editorContainer.setTop(oldTop);
                editorContainer.setBottom(oldBottom);

                // Example: old top 0 and bottom 1000 give a half height of 500. An editor 600 high
                // is placed from 200 to 800, and the curve view ends 10 px above the container's
                // bottom.
                int oldHeight = (oldBottom - oldTop) / 2;
                int top1 = oldHeight - editorView.getHeight() / 2;
                int bottom1 = top1 + editorView.getHeight();
                editorView.setTop(top1);
                editorView.setBottom(bottom1);

                int i = editorContainer.getHeight() - curveView.getHeight() - 10;
                int i1 = i + curveView.getHeight();
                curveView.setTop(i);
                curveView.setBottom(i1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDirty) {
            if (adjustDelegate != null) {
                isDirty = false;
                adjustDelegate.reloadBitmap();
            }
            setLayersHidden(false);
        }
        if (inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keep the screen on when the system screen-off timeout is shorter than three minutes
        if (!isTimeoutQueried) {
            isTimeoutQueried = true;
            int sleepTime = 0;
            try {
                sleepTime = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
            }
            isTimeoutQueried = false;
            // Example: a 30 s system timeout is below 180000 ms, so the screen is kept on and
            // message 3 starts checking after one second.
            if ((this.screenTimeoutMs = sleepTime) < 180000L && handler != null) {
                lastClickTime = System.currentTimeMillis();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 1000L);
            }
        }
        // While the text bar is shown, a change in the visible frame height since the last resume
        // becomes its bottom margin: 2000 then 1300 gives 700.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            Rect contentRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(contentRect);
            int i = contentRect.height();
            int height = this.contentHeight;
            if (height == 0) {
                this.contentHeight = i;
            } else if (height != i) {
                ConstraintLayout.LayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) bottomBar.getLayoutParams();
                int deltaHeight = contentHeight - i;
                this.contentHeight = i;
                marginLayoutParams.bottomMargin = deltaHeight;
                bottomBar.setLayoutParams(marginLayoutParams);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the single image, refreshes the collage cells and shows the hidden layers after
        // isRestartPending was set.
        if (isRestartPending) {

            if (adjustDelegate != null) {
                isDirty = false;
                adjustDelegate.reloadBitmap();
            }

            if (collageController != null) {
                collageController.refreshElements();
            }

            setLayersHidden(false);
            isRestartPending = false;
            hasChanges = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasSelected;
        CollageLayer collage;
        PosterLayer poster;
        LayerController splicing;
        hasTouched = true;
        if (editorConfig != null && editMode == EditorCallback.CropMode.Single && adjustDelegate != null && !adjustDelegate.focusEnabled && !adjustDelegate.straightenMode) {
            if (hasEffectLayer()) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            } else {
                gestureLayout.setCanOperate(true);
            }
        }
        if (splicingController != null && hasTouched2) {
            if (splicingController.scrollLocked) {
                scrollView.setCanScroll(false);
            } else {
                scrollView.setCanScroll(true);
            }
        }
        if (shapeView != null) {
            if (hasTouched2 && !hasChanges) {
                // While dragging, mark the element under the finger as the swap target
                if (editMode == EditorCallback.CropMode.Collage) {
                    if (collageFragment != null) {
                        collageFragment.busy = hasTouched2;
                    }
                    if (collageController != null && editorView != null) {
                        // touchOffsetY from the drag start moves the finger point onto the cells'
                        // coordinates.
                        float x = event.getX();
                        float y = event.getY() - touchOffsetY;
                        collageController.swapMode = false;
                        // A cell under the finger gets state 8. If it is not the active cell, it
                        // becomes the swap target and lights its border; cells not under the
                        // finger, other than the active one, go back to state 32.
                        for (ImageOverlay imageOverlay : collageController.elements) {
                            if (imageOverlay.containsPoint(x, y)) {
                                imageOverlay.state = 8;
                                if (imageOverlay == collageController.activeElement) {
                                    imageOverlay.updateBorderColor(false);
                                    continue;
                                }
                                collageController.swapMode = true;
                                imageOverlay.updateBorderColor(true);
                                if (collageController.previousElement != imageOverlay) {
                                    collageController.previousElement = imageOverlay;
                                }
                                continue;
                            }
                            if (imageOverlay != collageController.activeElement) {
                                imageOverlay.state = 32;
                                imageOverlay.updateBorderColor(false);
                            }
                        }
                        isFirstLoad = collageController.swapMode;
                    }
                } else if (editMode == EditorCallback.CropMode.Poster) {
                    if (posterController != null && editorView != null) {
                        if (posterOperatingFragment != null) {
                            posterOperatingFragment.busy = hasTouched2;
                        }
                        float x = event.getX();
                        float y = event.getY() - touchOffsetY;
                        posterController.hitSelected = false;
                        for (TransformLayer transform : posterController.elements) {
                            if (transform.containsPoint(x, y)) {
                                transform.state = 8;
                                if (transform == posterController.selected) {
                                    transform.setSwapBorderColor(false);
                                    continue;
                                }
                                posterController.hitSelected = true;
                                transform.setSwapBorderColor(true);
                                if (posterController.targetElement != transform) {
                                    posterController.targetElement = transform;
                                }
                                continue;
                            }
                            if (transform != posterController.selected) {
                                transform.state = 32;
                                transform.setSwapBorderColor(false);
                            }
                        }
                        isFirstLoad = posterController.hitSelected;
                    }
                } else if (editMode == EditorCallback.CropMode.Splicing && splicingController != null && editorView != null) {
                    if (splicingFragment != null) {
                        splicingFragment.inputLocked = hasTouched2;
                    }
                    // Splicing adds the scroll offset instead, because its cells are laid out in
                    // scrolled content.
                    float y = event.getY() + scrollView.getScrollY();
                    float x = event.getX();
                    splicingController.hitSelected = false;
                    for (ImageLayer transform : splicingController.elements) {
                        if (transform.containsPoint(x, y)) {
                            transform.state = 8;
                            if (transform == splicingController.activeElement) {
                                transform.setHighlight(false);
                                continue;
                            }
                            splicingController.hitSelected = true;
                            transform.setHighlight(true);
                            if (splicingController.targetElement != transform) {
                                splicingController.targetElement = transform;
                            }
                            continue;
                        }
                        if (transform != splicingController.activeElement) {
                            transform.state = 32;
                            transform.setHighlight(false);
                        }
                    }
                    isFirstLoad = splicingController.hitSelected;
                    autoScroll(event);
                }
                shapeView.handleTouch(event, isFirstLoad);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On the lift that ends a drag, borders are reset and the active cell keeps state 8,
            // then the layer swaps the active and target images. The drag copy is dropped
            // afterwards.
            if (hasTouched2 && !hasChanges) {
                if (editMode == EditorCallback.CropMode.Collage) {
                    if (collageFragment != null) {
                        collageFragment.busy = false;
                    }
                    if (collageController != null && processingService != null) {
                        for (ImageOverlay imageOverlay : collageController.elements) {
                            if (imageOverlay == collageController.activeElement) {
                                imageOverlay.state = 8;
                                imageOverlay.updateBorderColor(false);
                                collageController.activeElement.notifyChanged();
                            } else {
                                imageOverlay.state = 32;
                                imageOverlay.updateBorderColor(false);
                            }

                        }
                        if (collageController.swapElements(processingService.bitmapCache)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (editMode == EditorCallback.CropMode.Poster) {
                    if (posterOperatingFragment != null) {
                        posterOperatingFragment.busy = false;
                    }
                    if (posterController != null) {
                        for (TransformLayer transform : posterController.elements) {
                            if (transform == posterController.selected) {
                                transform.state = 8;

                                transform.setSwapBorderColor(false);
                                posterController.selected.notifyHost();
                            } else {
                                transform.state = 32;

                                transform.setSwapBorderColor(false);
                            }
                        }

                        if (posterController.swapSelected(this)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }


                    }
                } else if (editMode == EditorCallback.CropMode.Splicing) {
                    if (splicingFragment != null) {
                        splicingFragment.inputLocked = false;
                    }
                    if (splicingController != null) {
                        for (ImageLayer transform : splicingController.elements) {
                            if (transform == splicingController.activeElement) {
                                transform.state = 8;
                                transform.setHighlight(false);
                                splicingController.activeElement.invalidateHost();
                            } else {
                                transform.state = 32;

                                transform.setHighlight(false);
                            }
                        }
                        if (splicingController.swapSelected(this)) {
                            previewImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                hasTouched2 = false;
                shapeView = null;
            } else if (categoryFragmentLayout != null && editorView != null) {
                // A tap outside the editor area closes the open panels
                float rawY = event.getRawY();
                int bottomHeight = categoryFragmentLayout.getHeight();
                int totalHeight = getWindow().getDecorView().getHeight();
                // Outside means below the editor bottom plus the bar height but above the content
                // panel, or above the editor top plus the bar height. Example: editor 200 to 1400,
                // bar 300, panel 500, window 2400: y 1800 counts and y 1600 does not.
                if ((rawY > ((float) editorView.getBottom()) + bottomHeight && rawY < ((float) (totalHeight - categoryContentLayout.getHeight())))
                        || rawY < ((float) editorView.getTop()) + bottomHeight) {
                    if (editMode == EditorCallback.CropMode.Poster) {
                        if (posterOperatingFragment != null) {
                            showFragment(posterOperatingFragment);
                            posterOperatingFragment = null;
                        }
                        if (posterController != null) {
                            posterController.deselectAll();
                        }
                    } else {
                        if (collageFragment != null) {
                            showFragment(collageFragment);
                            collageFragment = null;
                        }
                        if (collageController != null) {
                            collageController.clearSelection();
                        }
                        for (EditLayer layer : editLayerStack.layers) {
                            // Text, item and brush layers that have an element get that element
                            // set to state 16, and the active layer is forgotten.
                            if (((layer instanceof BaseTextLayer) || (layer instanceof EditItem) || (layer instanceof BrushLayer)) && ((BaseLayer) layer).element != null) {
                                activeLayer = null;
                                ((BaseLayer) layer).element.setState(16);
                            }
                        }
                        if (textEditorPanel != null && fragmentChanged) {
                            showFragment(textEditorPanel);
                            textEditorPanel = null;
                            fragmentChanged = false;
                            pendingFragmentState = null;
                            if (editMode == EditorCallback.CropMode.Splicing) {
                                scrollView.setCanScroll(true);
                            }
                        }
                    }
                }
            }
            // After a plain tap (no drag, no swap target), an operate panel closes when some cell
            // is in state 8 but none was modified, and the modified flags are reset. The poster
            // and splicing blocks below do the same.
            if (collageFragment != null && (collage = collageController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<ImageOverlay> elements = collage.elements;
                boolean hasSelected1 = false;
                if (elements != null) {
                    Iterator<ImageOverlay> it = elements.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().state == 8) {
                            hasSelected1 = true;
                            break;
                        }
                    }
                }
                if (hasSelected1) {
                    List<ImageOverlay> elements2 = collageController.elements;
                    boolean hasDirty = false;
                    if (elements2 != null) {
                        Iterator<ImageOverlay> it2 = elements2.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                break;
                            } else if (it2.next().isModified) {
                                hasDirty = true;
                                break;
                            }
                        }
                    }
                    if (!hasDirty) {
                        List<ImageOverlay> elements3 = collageController.elements;
                        if (elements3 != null) {
                            for (ImageOverlay imageOverlay2 : elements3) {
                                imageOverlay2.isModified = false;
                            }
                        }
                        showFragment(collageFragment);
                        collageFragment = null;
                    }
                }
            }
            if (posterOperatingFragment != null && (poster = posterController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<TransformLayer> elements4 = poster.elements;
                boolean hasSelected2 = false;
                if (elements4 != null) {
                    Iterator<TransformLayer> it3 = elements4.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        } else if (it3.next().state == 8) {
                            hasSelected2 = true;
                            break;
                        }
                    }
                }
                if (hasSelected2) {
                    List<TransformLayer> elements5 = posterController.elements;
                    boolean hasDirty2 = false;
                    if (elements5 != null) {
                        Iterator<TransformLayer> it4 = elements5.iterator();
                        while (true) {
                            if (!it4.hasNext()) {
                                break;
                            } else if (it4.next().dirty) {
                                hasDirty2 = true;
                                break;
                            }
                        }
                    }
                    if (!hasDirty2) {
                        List<TransformLayer> elements6 = posterController.elements;
                        if (elements6 != null) {
                            for (TransformLayer transform2 : elements6) {
                                transform2.dirty = false;
                            }
                        }
                        showFragment(posterOperatingFragment);
                        posterOperatingFragment = null;
                    }
                }
            }
            if (splicingFragment != null && (splicing = splicingController) != null && !hasTouched2 && !hasChanges && !isFirstLoad) {
                List<ImageLayer> elements7 = splicing.elements;
                boolean hasSelected3 = false;
                if (elements7 != null) {
                    Iterator<ImageLayer> it5 = elements7.iterator();
                    while (true) {
                        if (!it5.hasNext()) {
                            break;
                        } else if (it5.next().state == 8) {
                            hasSelected3 = true;
                            break;
                        }
                    }
                }
                if (hasSelected3) {
                    List<ImageLayer> elements8 = splicingController.elements;
                    boolean hasTransformed = false;
                    if (elements8 != null) {
                        Iterator<ImageLayer> it6 = elements8.iterator();
                        while (true) {
                            if (!it6.hasNext()) {
                                break;
                            } else if (it6.next().transformDirty) {
                                hasTransformed = true;
                                break;
                            }
                        }
                    }
                    if (!hasTransformed) {
                        LayerController poster2 = splicingController;
                        List<ImageLayer> elements9 = poster2.elements;
                        if (elements9 != null) {
                            for (ImageLayer transform3 : elements9) {
                                transform3.state = 32;
                                transform3.transformDirty = false;
                                transform3.setHighlight(false);
                            }
                            if (poster2.activeElement != null) {
                                poster2.activeElement = null;
                            }
                        }
                        scrollView.setCanScroll(true);
                        showFragment(splicingFragment);
                        splicingFragment = null;
                    }
                }
            }
            // isFirstLoad only carries the swap-target result into this lift, and is cleared for
            // the next gesture.
            isFirstLoad = false;
            // With a free operate panel and a background element, the free layer takes state 8
            // when any of its items is in state 8.
            if (freeOperateFragment != null && backgroundElement != null) {
                FreeSplicingLayer freeLayer = freeSplicingLayer;
                if (freeLayer != null) {
                    List elements10 = freeLayer.items;
                    hasSelected = false;
                    if (elements10 != null) {
                        Iterator it7 = elements10.iterator();
                        while (it7.hasNext()) {
                            if (((ElementBase) it7.next()).getState() == 8) {
                                hasSelected = true;
                                break;
                            }
                        }
                    }
                    if (hasSelected) {
                        freeSplicingLayer.state = 8;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public EditorOperateHost getRotateParams() {
        return editorCallback;
    }

    @Override
    public MaskListener getFlipState() {
        return operateTarget;
    }

    @Override
    public void setFlipped(boolean flipped) {
        if (editorView != null) {
            editorView.setWBalanceMode(flipped);
        }
        if (flipped) {
            if (gestureLayout.active) {
                gestureLayout.cancelGesture();
                gestureLayout.setCanOperate(false);
            }
        }
        if (flipped && previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
            ambientHidden = true;
        } else if (ambientHidden) {
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCanvasSize(int width, int height) {
        if (editorConfig != null) {
            if (backgroundLayer != null) {
                backgroundLayer.useColor = true;
                backgroundLayer.useBlur = false;
                backgroundLayer.color = width;
                backgroundLayer.refresh();
                backgroundLayer.colorPosition = height;
            } else {
                addTextLayer();
            }
        }
    }

    @Override
    public CropEditor getMosaicParams() {
        return cropView;
    }

    @Override
    public EditorCallback.BackgroundMode getBackgroundMode() {
        return editStyle;
    }

    @Override
    public FilterListener getSplicingParams() {
        return filterListener;
    }

    @Override
    public EditorToolListener getCollageParams() {
        return categoryPanelListener;
    }

    @Override
    public void onUpdate() {

    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is gone does
     * nothing.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<PhotoEditorActivity> activityRef;

        public MessageHandler(PhotoEditorActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhotoEditorActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // 等待编辑器服务绑定成功后执行后续操作
                    try {
                        // A failure to open the images is only logged.
                        openImages(activity);
                    } catch (Exception e) {
                        Log.e("PhotoEditorActivity", "handleMessage service conn e=" + e.getMessage());
                    }
                    break;
                case 2:
                    // 复用或创建 FreeCropLayer 图层并绑定变换层
                    Uri uri = (Uri) msg.obj;
                    // The layer is chosen from the stack's selection: a selected FreeCropLayer
                    // gets a new transform view; otherwise a new crop layer is added and gets one.
                    EditLayer lastLayer = activity.editLayerStack.selected;
                    if (lastLayer instanceof FreeCropLayer) {
                        CanvasBoundsLayer transform = new CanvasBoundsLayer(activity.imageCount, activity.imageCount, (FreeCropLayer) lastLayer);
                        ((FreeCropLayer) lastLayer).setTransformView(transform);
                        transform.collage = activity.collageController != null;
                        ((FreeCropLayer) lastLayer).setOverlay(activity.posterPanelListener);
                    } else {
                        FreeCropLayer cropLayer = new FreeCropLayer(activity, activity.editorConfig);
                        cropLayer.setOverlay(activity.posterPanelListener);
                        activity.editLayerStack.addLayer(cropLayer);
                        CanvasBoundsLayer transform = new CanvasBoundsLayer(activity.imageCount, activity.imageCount, cropLayer);
                        cropLayer.setTransformView(transform);
                        transform.collage = activity.collageController != null;
                    }
                    break;
                case 3:
                    // 超时后取消屏幕常亮，否则 2 秒后再次检查
                    if (System.currentTimeMillis() - activity.lastClickTime < (180000L - activity.screenTimeoutMs)) {
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 2000L);
                    } else {
                        activity.hasChanges2 = true;
                        activity.getWindow().clearFlags(128);
                    }
                    break;
                case 4:
                    // Hides the touch point indicator; posted 100 ms after a brush change.
                    activity.touchPointView.setVisibility(View.GONE);
                    break;
                case 5:
                    // Ends cropMode; the splicing and poster panel buttons post this 500 ms out.
                    activity.cropMode = false;
                    break;
                case 6:
                    // Applies bottomInset to the text bar.
                    applyBottomInset(activity);
                    break;
            }
        }
    }

    @Override
    public void onSeekBarChanged(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onEditingDone() {
    }


    /**
     * Receives save progress and the final result; both paths assume fragmentCallback is a
     * SaveFragment.
     */
    public class ImageSaveListener implements ProgressListener, ResultCallback {

        @Override
        public void onFailure() {
            Toast.makeText(PhotoEditorActivity.this.getApplication(), "Saved Image failed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(PipelineRequest request, int progressPercentage) {
            if (fragmentCallback != null && !isDestroyed()) {
                SaveFragment save = fragmentCallback;
                TextView progressText = save.progressText;
                if (progressText != null) {
                    progressText.setVisibility(View.VISIBLE);
                    save.progressText.setText(save.savingLabel + "...  " + progressPercentage + "%");
                    save.progressBar.setProgress(progressPercentage);
                }
            }
        }

        @Override
        public void onResult(Object result) {
            Uri uri = (Uri) result;
            if (fragmentCallback == null || isDestroyed()) {
                return;
            }
            SaveFragment save = fragmentCallback;
            if (save.progressText == null || save.getActivity() == null) {
                return;
            }
            save.progressText.setVisibility(View.GONE);
            save.homeButton.setVisibility(View.VISIBLE);
            save.progressBar.setVisibility(View.GONE);
            save.maskingView.setVisibility(View.GONE);
            save.fileUri = uri;
            File outputFile = null;
            if (save.getActivity() != null) {
                save.saveFailed = false;
                int rectWidth = EditorUtils.dpToPx(save.getActivity(), 300.0F);
                String mFilePath = null;
                Cursor cursor = save.getActivity().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            int column = cursor.getColumnIndex("_data");
                            mFilePath = cursor.getString(column);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    if (TextUtils.isEmpty(mFilePath)) {
                        outputFile = null;
                    } else {
                        outputFile = new File(mFilePath);
                    }
                }
                // Above Android 10, the file must exist and its bounds must decode. Below that, it
                // must exist and be non-empty. A valid file goes to showFailedPreview and an
                // invalid one to onSaveVideoFailed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (outputFile == null || !outputFile.exists()) {
                        save.onSaveVideoFailed(rectWidth, outputFile);
                    } else {
                        boolean valid = false;
                        if (!TextUtils.isEmpty(mFilePath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds reads only the size; outWidth stays -1 when the
                            // file cannot be decoded.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(mFilePath, options);
                            if (options.outWidth != -1) {
                                valid = true;
                            }
                        }
                        if (valid) {
                            save.showFailedPreview(rectWidth);
                        } else {
                            save.onSaveVideoFailed(rectWidth, outputFile);
                        }
                    }
                } else if (outputFile == null || !outputFile.exists() || outputFile.length() <= 0) {
                    save.onSaveVideoFailed(rectWidth, outputFile);
                } else {
                    save.showFailedPreview(rectWidth);
                }
            }
            save.savedImage.setVisibility(View.VISIBLE);
            if (save.saveType == 1) {
                save.playButton.setVisibility(View.VISIBLE);
            }
            // The saved image view is the shared element named zoomImage for a later scene
            // transition.
            save.activityOptions = ActivityOptions.makeSceneTransitionAnimation(save.getActivity(), save.savedImage, "zoomImage");
        }
    }
}
