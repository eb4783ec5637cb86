package com.fenvaro.lib.photos.editor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.background.BackgroundLoader;
import app.background.BackgroundProvider;
import app.camera.preview.BrushElement;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import config.EditorConfig;
import config.ExportConfig;
import controllers.BlurController;
import controllers.DoodleController;
import controllers.FrameController;
import controllers.MosaicController;
import controllers.ShapeController;
import controllers.TextController;
import controllers.WatermarkController;
import editor.AdjustListener;
import editor.DefaultEditorListener;
import editor.EditorCallback;
import editor.EditorCallback4;
import editor.EditorToolListener;
import editor.EnabledListener;
import editor.ImageProcessListener;
import editor.LayerListener;
import editor.ShareCallback;
import filters.FilterItem;
import fragments.BackgroundFragment;
import app.editor.ui.BorderFragment;
import app.editor.ui.BrushFragment;
import fragments.CropFragment;
import fragments.DoodleFragment;
import app.editor.ui.EditorLayoutFragment;
import fragments.FilterFragment;
import fragments.FrameFragment;
import app.editor.ui.LayoutPageFragment;
import fragments.MosaicFragment;
import app.editor.ui.PosterFragment;
import app.editor.ui.RatioFragment;
import app.editor.ui.SplicingFragment;
import fragments.StickerFragment;
import app.editor.ui.TextEditorFragment;
import fragments.TextFragment;
import fragments.ToneFragment;
import frames.FrameItem;
import host.AdjustmentHost;
import imaging.ImageCache;
import java.util.ArrayList;
import editor.layers.BackgroundLayer;
import editor.layers.CollageLayer;
import editor.layers.FreeBackgroundLayer;
import editor.layers.FreeSplicingLayer;
import app.editor.layer.MirrorImageLayer;
import editor.layers.PosterBackgroundLayer;
import editor.layers.PosterLayer;
import editor.layers.SingleImageLayer;
import editor.layers.SplicingCoverLayer;
import layers.SplicingLayer;
import panels.TabListener;
import stickers.StickerItem;
import textures.TextureItem;
import textures.TextureLoader;
import app.editor.utils.PageList;
import views.EditorViewListener;

/**
 * Hosts the photo editor and acts as the callback target for its layers, panels, views and the
 * image processing service. Each floating panel is held in its own field, and a non-null field
 * means that panel was added and has not yet been removed or destroyed.
 */
public class PhotoEditorActivity extends AppCompatActivity
        implements EditorCallback, BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener,
        View.OnLayoutChangeListener, EditorCallback4, ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {
    /**
     * An anonymous subclass with no overrides, so every callback keeps DefaultEditorListener's
     * behaviour.
     */
    public DefaultEditorListener dataProvider = new DefaultEditorListener() {};
    public static final int REQUEST_CODE;
    public EditorConfig editorConfig;
    public ExportConfig exportConfig;
    public BackgroundLayer backgroundLayer;
    public String outputFileName;
    public ImageCache imageCache;
    public FreeBackgroundLayer freeBackgroundLayer;
    public ImageButton backButton;
    public ShapeController shapeController;
    public int imageCount;
    public PosterLayer posterLayer;
    public TabListener activeFragment;
    public PosterBackgroundLayer posterBackgroundLayer;
    public String lastFragmentTag;
    public SplicingCoverLayer splicingCoverLayer;
    public FreeSplicingLayer freeSplicingLayer;
    public AdjustmentHost adjustmentHost;
    public SplicingLayer splicingLayer;
    public ShareCallback shareCallback;
    public ImageButton applyButton;
    public AdjustListener adjustListener;
    public ImageButton compareButton;
    public CollageLayer collageController;
    public int panelOffset;
    public AppCompatImageView backgroundImage;
    public SingleImageLayer singleImageLayer;
    public ProcessingService processingService;
    public DoodleFragment doodleFragment;
    public CurveView curveView;
    public LayerListener layerListener;
    public CropControllerView cropView;
    public ToneFragment toneFragment;
    public ImageView loadingImage;
    public Handler handler;
    public ImageView fillImage;
    public EditText textInput;
    public ImageView previewImage;
    public AppCompatImageView textColorIcon;
    public AppCompatTextView titleView;
    public LinearLayout bottomBar2;
    public IndicatorSeekBar seekBar;
    public ConstraintLayout contentLayout;
    public FrameController frameController;
    public AppCompatTextView hintView;
    public TextEditorFragment activeOverlay;
    public LinearLayout bottomBar;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public boolean isKeyboardShown;
    public FilterFragment filterFragment;
    public boolean isTextEditing;
    public RatioFragment borderFragment;
    public FrameLayout bannerAdLayout;
    public BorderFragment adjustFragment;
    public FrameLayout bannerAdBottomLayout;
    public LayoutPageFragment adjustTool;
    public AdView adView;
    public CropFragment colorFragment;
    public MosaicFragment mosaicFragment;
    public BrushFragment curveFragment;
    public FrameLayout bottomFrame;
    public EnabledListener enabledListener;
    public EditorLayoutFragment adjustFragment2;
    public FrameLayout overlayContainer;
    public TextureLoader textureLoader;
    public StickerFragment stickerFragment;
    public FrameLayout rootContainer;
    public BlurController blurController;
    public FrameLayout borderContainer;
    public TextFragment textFragment;
    public int historyIndex;
    public PosterFragment adjustFragment3;
    public Fragment currentFragment;
    public BackgroundFragment backgroundFragment;
    public SplicingFragment collageFragment2;
    public FrameLayout fragmentContainer;
    public FrameFragment frameFragment;
    public FrameLayout bottomContainer;
    public MirrorImageLayer mirrorImageLayer;
    public String initialText;
    public String lastEditKey;
    public ArrayList<Uri> imageUris;
    public int pendingCount;
    public String imagePath;
    public SharedPreferences preferences;
    public String sourcePath;
    public ConstraintLayout rootLayout;
    public String cancelPath;
    public Toolbar toolbar;
    public String savedFilePath;
    public DoodleController doodleController;
    public AppCompatImageView toolbarLogo;
    public String cachePath;
    public MosaicController mosaicController;
    public FragmentManager fragmentManager;
    public WatermarkController watermarkController;
    public EditorView editorView;
    public float scaleFactor;
    public RecyclerView recyclerView;
    public PageList<FilterItem> filterItems;
    public ShapeView layerEditor;
    public FrameLayout container;
    public PageList<FrameItem> frameItems;
    public String lastPath;
    public FrameLayout bottomContainer2;
    public PageList<TextureItem> textureItems;
    public TextController textController;
    public EditorGestureFrameLayout gestureLayout;
    public PageList<StickerItem> stickerItems;
    /**
     * These fields carry their initial state. Those with no initializer stay null, 0 or false
     * until set elsewhere.
     */
    public boolean restored = false;
    public Fragment activeFragment2 = null;
    public EditorCallback.Type editorType = EditorCallback.Type.None;
    public EditorCallback.Style editorStyle = EditorCallback.Style.DEFAULT;
    public String editorTag = "photoEditor";
    /**
     * Starts at -1, outside any valid list index.
     */
    public int selectedIndex = -1;
    public boolean isBackgroundAlphaChanged = false;
    public boolean isProcessing = false;
    public long lastClickTime = -1L;
    public boolean hasLoaded = false;
    public boolean isExiting = false;
    public boolean isSaving = false;
    public boolean isSharing = false;
    public int maxImageSize = 1920;
    public String imageFormat = "JPEG";
    public int imageQuality = 100;
    public boolean isMirrored = false;
    public boolean isRotating = false;
    public float rotationAngle = 0.0F;
    public int rotationCount = 0;
    public boolean isFlipHorizontal = false;
    public boolean isFlipVertical = false;
    public int currentIndex = 0;
    public boolean isLayoutChanged = false;
    public int currentIndex2 = 0;
    public int currentTab = 0;
    public int currentIndex3 = 0;
    public int contentHeight = 0;
    public boolean backgroundNeedRefresh = true;
    public boolean isBackgroundSelected = false;
    public boolean isTextureSelected = false;
    public boolean isBlurSelected = false;
    public boolean isColorSelected = false;
    public long lastSaveTime = 0L;
    public boolean isPosterLoaded = false;
    public int columnCount = 1;
    public boolean isSplicingLoaded = false;
    public boolean isCollageLoaded = false;
    public boolean isPicking = false;
    public boolean isFreeMode = false;
    public boolean isSaved = true;
    public boolean bannerAdSet = false;
    public boolean isShowingDialog = false;
    public boolean cropMode = false;
    /**
     * -16777216 is 0xFF000000 as an ARGB int, which is opaque black.
     */
    public int backgroundColor = -16777216;
    /**
     * -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
     */
    public int textColor = -1;
    public int backgroundColorIndex = 0;
    public boolean isFirstResume = true;
    public boolean isWatermarkRemoved = false;
    public int layerIndex = 0;
    public boolean isAdLoaded = false;
    public boolean isAdShowing = false;
    public boolean isTemplateMode = false;
    public int layoutIndex = 3;
    public boolean isImmersive = false;
    public boolean isLayoutInitLoad = true;
    public boolean isAutoSave = true;
    public boolean isStyleChanged = false;
    public int clickedIntensity = 0;
    public float displayScale = 1.0F;
    /**
     * Keeps the bound ProcessingService. When no picking is in progress it posts message 1.
     * handler is not null-checked here, so it must exist before the service connects.
     */
    public ServiceConnection processingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ProcessingService.ServiceBinder binder = (ProcessingService.ServiceBinder) service;
            processingService = binder.getService();

            if (!isPicking) {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // processingService is null again after a disconnect, so any user of it has to check
            // for null.
            processingService = null;
        }
    };

    /**
     * Clears the stored reference for whichever panel fragment the manager reports, so that the
     * next toggle or show call builds a fresh one instead of reusing a dead fragment. The three
     * shared "current" fields are cleared too, but only when they point at this exact fragment.
     */
    public FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void a(FragmentManager fm, Fragment fragment) {
            // A TextEditorFragment passing through here also removes the overlay held in
            // activeOverlay. That may be a different instance from the one reported.
            if (fragment instanceof TextEditorFragment) {
                if (activeOverlay != null) {
                    removeFragment(activeOverlay);
                    activeOverlay = null;
                }
            } else if (fragment instanceof RatioFragment) {
                borderFragment = null;
            } else if (fragment instanceof BorderFragment) {
                adjustFragment = null;
            } else if (fragment instanceof CropFragment) {
                colorFragment = null;
            } else if (fragment instanceof BrushFragment) {
                curveFragment = null;
                adjustmentHost = null;
            } else if (fragment instanceof LayoutPageFragment) {
                adjustTool = null;
            }
            if (currentFragment == fragment) {
                currentFragment = null;
            }
            if (activeFragment2 == fragment) {
                activeFragment2 = null;
            }
            if (activeFragment == fragment) {
                activeFragment = null;
            }
        }

    };

    public EditorToolListener categoryPanelListener = new EditorToolListener() {

        @Override
        public void showSplicingPanel(boolean isCollage) {
            // While crop mode is on, the panel is not opened. Message 5 is scheduled for 500 ms
            // later instead. Pending copies are removed first, so repeated taps leave only one
            // queued message.
            if (cropMode && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }

            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            // An existing SplicingFragment is reused. With isCollage true its panel is toggled and
            // the controls are shown. Otherwise the controls are hidden and the panel is forced
            // open.
            if (collageFragment2 != null) {
                if (isCollage) {
                    collageFragment2.togglePanel(200);
                    setControlsVisible(true);
                } else {
                    setControlsVisible(false);
                    collageFragment2.showPanel(200, true);
                }
            } else {
                setControlsVisible(true);
                collageFragment2 = new SplicingFragment();
                activeFragment2 = collageFragment2;
                fragmentContainer.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                if (imageUris != null) {
                    bundle.putInt("splicingImageSize", imageUris.size());
                }

                collageFragment2.k1(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, collageFragment2);
            }
            // Committed on every path. When the fragment already existed, nothing was added to
            // this transaction.
            transaction.f();
        }

        @Override
        public void toggleRatioPanel() {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);

            if (borderFragment != null) {
                // Removal plays only the exit animation, because the enter animation is 0.
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.k(borderFragment);
                // Cleared at once so that a second call adds a new fragment rather than removing
                // this one again. The lifecycle callback would clear it later anyway.
                borderFragment = null;
            } else {
                borderFragment = new RatioFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("radioSelectPosition", currentTab);
                borderFragment.k1(bundle);

                activeFragment2 = borderFragment;
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, borderFragment);
            }
            transaction.f();

            // Runs after the commit, on both the add and remove paths, with whatever
            // activeFragment2 holds at that moment.
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, activeFragment2);
        }

        @Override
        public void toggleBorderPanel() {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);

            if (adjustFragment != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.k(adjustFragment);
                adjustFragment = null;
            } else {
                adjustFragment = new BorderFragment();
                activeFragment2 = adjustFragment;

                // The current border sizes and the fitToBounds flag are handed over only when a
                // collage controller exists. Otherwise the fragment is added with no arguments.
                if (collageController != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("outerBorderWidth", collageController.outerBorderSize);
                    bundle.putInt("innerBorderWidth", collageController.innerBorderSize);
                    bundle.putInt("filletBorderWidth", collageController.filletBorderSize);
                    bundle.putBoolean("isRegular", collageController.fitToBounds);

                    adjustFragment.k1(bundle);
                }

                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, adjustFragment);
            }
            transaction.f();
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, activeFragment2);
        }

        @Override
        public void showPosterPanel(boolean isPoster) {
            // Same crop-mode deferral as showSplicingPanel: one message 5 is pending at most, 500
            // ms after the last call.
            if (cropMode && handler != null) {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 500L);
                return;
            }

            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            if (adjustFragment3 != null) {
                if (isPoster) {
                    adjustFragment3.togglePanel(200);
                    setControlsVisible(true);
                } else {
                    setControlsVisible(false);
                    adjustFragment3.showPanel(200, true);
                }
            } else {
                setControlsVisible(true);
                adjustFragment3 = new PosterFragment();
                activeFragment2 = adjustFragment3;
                fragmentContainer.setBackgroundColor(Color.TRANSPARENT);

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                if (imageUris != null) {
                    bundle.putInt("posterImageSize", imageUris.size());
                }
                // layoutInitLoad is true only for the first PosterFragment this activity creates.
                // The flag is cleared right after, so every later PosterFragment gets false.
                bundle.putBoolean("layoutInitLoad", isLayoutInitLoad);
                isLayoutInitLoad = false;
                adjustFragment3.k1(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, adjustFragment3);
            }
            transaction.f();
        }

        @Override
        public void toggleLayoutPanel() {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);

            if (adjustTool != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.k(adjustTool);
                adjustTool = null;
            } else {
                adjustTool = new LayoutPageFragment();
                activeFragment2 = adjustTool;

                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                adjustTool.k1(bundle);
                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, adjustTool);
            }
            transaction.f();
            PhotoEditorActivity.updateButtonsForFragment(PhotoEditorActivity.this, activeFragment2);
        }

        @Override
        public void toggleEditorLayoutPanel() {
            BackStackRecord transaction = new BackStackRecord(fragmentManager);

            // Same add-or-remove toggle as the other panels, all sharing the
            // editor_categoryFloatFragment container. Unlike them, no button update follows the
            // commit here.
            if (adjustFragment2 != null) {
                transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                transaction.k(adjustFragment2);
                adjustFragment2 = null;
            } else {
                adjustFragment2 = new EditorLayoutFragment();
                activeFragment2 = adjustFragment2;
                Bundle bundle = new Bundle();
                bundle.putInt("layoutSelectPosition", currentIndex);
                adjustFragment2.k1(bundle);

                transaction.setCustomAnimations(R.anim.editor_anim_category_float_enter, R.anim.editor_anim_category_float_exit);
                transaction.l(R.id.editor_categoryFloatFragment, adjustFragment2);
            }
            transaction.f();
        }
    };

    /**
     * Forwards brush state to the BrushFragment held in adjustmentHost. Each callback does nothing
     * while no such fragment is attached.
     */
    public BrushElement.BrushListener indicatorListener = new BrushElement.BrushListener() {
        @Override
        public void onDrawingStateChanged(boolean enable) {
            if (adjustmentHost != null) {
                BrushFragment fragment = (BrushFragment) (adjustmentHost);
                // While drawing is active, the size and magic adapters and every tool button are
                // disabled. When drawing stops, all of them are re-enabled, so both branches must
                // list the same controls.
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
            // The indicator is only ever made visible here, never hidden.
            if (loadingImage.getVisibility() == View.GONE) {
                loadingImage.setVisibility(View.VISIBLE);
            }
            float transX;
            float transY;
            // With no banner shown, its height is left out of the vertical offset. Horizontally
            // both branches compute the same value. Example: focus x 500, editorView left 0 and
            // width 1000, gestureLayout left 0 gives 500 - 0 - 500 - 0 = 0, so the indicator stays
            // at the view's centre. Width and height are halved as ints, so a width of 1001 also
            // subtracts 500.
            if (bannerAdLayout.getHeight() == 0) {
                transX = mFocusX - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = mFocusY - editorView.getTop() - gestureLayout.getTop() - panelOffset - (editorView.getHeight()) / 2;
            } else {
                transX = mFocusX - editorView.getLeft() - editorView.getWidth() / 2 - gestureLayout.getLeft();
                transY = mFocusY - editorView.getTop() - gestureLayout.getTop() - panelOffset - (bannerAdLayout.getHeight()) - (editorView.getHeight()) / 2;
            }
            loadingImage.setTranslationX(transX);
            loadingImage.setTranslationY(transY);
        }

        @Override
        public void onStepChanged(int mStep) {
            if (adjustmentHost != null) {
                BrushFragment fragment = (BrushFragment) (adjustmentHost);
                // Step 1 enables only next, step 2 only last, step 3 neither. Any other step
                // enables both.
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
    };
}
