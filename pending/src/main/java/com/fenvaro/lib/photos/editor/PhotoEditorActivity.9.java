package com.fenvaro.lib.photos.editor;


import editor.layers.SingleImageLayer;
import editor.layers.BackgroundLayer2;
import editor.layers.FreeBackgroundLayer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;

import app.editor.layer.FontLoader;
import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import app.editor.ui.CategoryFragment;
import app.editor.ui.SaveFragment;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import app.background.BackgroundProvider;
import app.background.BackgroundLoader;

import editor.EditorCallback;
import editor.EditorCallback4;
import editor.EditorEventListener;
import editor.ImageProcessListener;

import z4.EditorViewListener;

import app.editor.EditorController;
import app.editor.ProjectDocument;
import app.editor.EditorClickListener;
import app.editor.EditorTouchListener;
import app.editor.KeyboardLayoutListener;
import app.editor.CharCountWatcher;
import app.editor.TextSubmitListener;
import app.editor.EditorScrollListener;
import app.filter.LayerStack;
import app.filter.Editor;
import app.editor.utils.EditorUtils;
import q7.DeviceLevelHelper;
import e5.PosterText;

/**
 * Hosts every editor mode (single image, collage, free collage, poster, splicing). The mode is
 * fixed once in onCreate from the launch extras, and most of the setup below branches on it.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorCallback,
        BackgroundLoader.Listener, BackgroundProvider, View.OnClickListener, View.OnLayoutChangeListener, EditorCallback4,
        ImageProcessListener, SingleImageLayer.EditorHost, EditorViewListener {

    /**
     * Editor type
     */
    public EditorCallback.CropMode editorType = EditorCallback.CropMode.None;

    /**
     * Editor colour style.
     */
    public EditorCallback.BackgroundMode editorStyle = EditorCallback.BackgroundMode.DEFAULT;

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
     * The image size is saved by default
     */
    public int saveImageSize = 1920;

    /**
     * The image format is saved by default
     */
    public String saveImageFormat = "JPEG";

    /**
     * Image save quality
     */
    public int saveImageQuality = 100;

    /**
     * scroll distance
     */
    public int scrollValue = 0;

    /**
     * Select picture subscript
     */
    public int selectPosition = 0;

    /**
     * Replaced in onCreate by a resource colour that depends on key_editor_style. It is used for
     * text, icon tints and the toolbar title.
     */
    public int foregroundColor = Color.BLACK;
    /**
     * Replaced in onCreate together with foregroundColor. It fills the main layout, toolbar and
     * panels when the style is not DEFAULT.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Whether to show advertising
     */
    public boolean loadAds = true;

    /**
     * Read from the "key-contain-eraser" extra and false when that extra is absent.
     */
    public boolean hasPendingSave;
    public String intentAction;

    /**
     * Is it necessary to choose a private directory
     */
    public boolean isLocked2 = false;

    /**
     * device_level
     */
    public int maxSampleSize = 3;
    /**
     * Select save path
     */
    public String savePath;

    /**
     * Set to true at start-up only for the Poster and Splicing modes.
     */
    public boolean hasTouched = false;

    /**
     * Whether to save the exif information of the image
     */
    public boolean keepExif = false;

    /**
     * Whether the Layout is first loaded
     */
    public boolean isLayoutInitLoad = true;

    // Path information
    /**
     * pick select path
     */
    public String selectPath;

    /**
     * The path of image: [Single]
     */
    public String imagePath;

    /**
     * Collage or free collage pictures' list : [Collage, Free, Splice]
     */
    public ArrayList<Uri> imageUris;

    /**
     * Whether the settings menu item is shown
     */
    public boolean showSetting = true;

    /**
     * Sticker group to show
     */
    public String stickerGroupName;

    /**
     * Image height read from EXIF in single mode. It stays 0 when the tags cannot be read.
     */
    public int imageLength = 0;

    // Banner ad
    public AdView bannerAdView;

    /**
     * Created in onCreate, so it is null before then.
     */
    public Handler handler;

    public EditorController presenter;
    public LayerStack taskManager;
    public FreeBackgroundLayer freeCollageLayer;
    public BackgroundLayer2 splicingLayer;
    public ImageButton historyExpandButton;
    public ImageButton historyUndoButton;
    public ImageButton historyRedoButton;
    public int screenWidth;
    public int statusBarHeight;
    public AppCompatImageView originalComparisonView;
    public CurveView curveView;
    public CropControllerView cropControllerView;
    public SaveFragment saveFragment;
    public ImageView touchPointView;
    public EditText textInput;
    public ImageView clearTextView;
    public ImageView keyboardOkView;
    public AppCompatImageView keyboardCancelView;
    public AppCompatTextView textSizeView;
    public LinearLayout bottomBar;
    public IndicatorSeekBar fxSeekBar;
    public ConstraintLayout rootLayout;
    public AppCompatTextView fxTextView;
    public LinearLayout fxLinearLayout;
    public InputMethodManager inputMethodManager;
    public EditorScrollView scrollView;
    public CategoryFragment categoryFragment;
    public boolean isAnimating2;
    public FrameLayout bannerAdLayout;
    public FrameLayout bannerAdBottomLayout;
    public FrameLayout categoryFragmentLayout;
    public FrameLayout categoryContentLayout;
    public PosterText posterText;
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
    public Toolbar toolbar;
    public String downloadTipContent;
    public AppCompatImageView toolbarTitleView;
    public String jumpAppTipTitle;
    public FragmentManager fragmentManager;
    public EditorView editorView;
    public RecyclerView historyListView;
    public FrameLayout editorContainer;
    public FrameLayout saveContentLayout;
    public EditorGestureFrameLayout gestureLayout;
    /**
     * Scale applied when a large single image is processed
     */
    public float processingScale = 1.0F;
    /**
     * No-op default, so callers can invoke it without a null check.
     */
    public EditorEventListener editorEventListener = new EditorEventListener() {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment state is dropped before super.onCreate restores it. Without this, a
        // recreated activity would bring back old fragments on top of the CategoryFragment that is
        // added fresh below.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.editor_activity_photo);

        // The presenter must exist before any layer is created, because the Free and Splicing
        // layers below are built against it and added to its layer stack.
        presenter = new ProjectDocument(this, this);
        taskManager = presenter.layerStack;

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
            // With no URI list extra, the list falls back to the intent data URI, giving zero or
            // one entries. From here on imageUris is non-null, which the later size() and get(0)
            // calls rely on.
            if (imageUris == null) {
                imageUris = new ArrayList<>();
                Uri videoUri = intent.getData();
                if (videoUri != null) {
                    imageUris.add(videoUri);
                }
            }
            // An empty string is treated the same as a missing extra, for both this value and
            // intentUri.
            if (TextUtils.isEmpty(functionType)) {
                functionType = "photoEditor";
            }
            if (TextUtils.isEmpty(intentUri)) {
                intentUri = "collage.photocollage.editor.collagemaker";
            }
            hasPendingSave = intent.getBooleanExtra("key-contain-eraser", false);
            isAnimating2 = intent.getBooleanExtra("key_is_show_style", false);
            // Any value other than "WHITE", including null, selects the DEFAULT style and its
            // colours.
            if ("WHITE".equals(intent.getStringExtra("key_editor_style"))) {
                editorStyle = EditorCallback.BackgroundMode.WHITE;
                foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
                backgroundColor = getResources().getColor(R.color.editor_white);
            } else {
                editorStyle = EditorCallback.BackgroundMode.DEFAULT;
                foregroundColor = getResources().getColor(R.color.editor_colorBackground);
                backgroundColor = getResources().getColor(R.color.editor_colorPrimary);
            }
            if (imageUris != null) {
                String type = intent.getStringExtra("key_editor_type");
                // An explicit Poster or Splicing type wins over the image count.
                if ("Poster".equals(type)) {
                    editorType = EditorCallback.CropMode.Poster;
                } else if ("Splicing".equals(type)) {
                    editorType = EditorCallback.CropMode.Splicing;
                } else {
                    // Otherwise the count decides: 1 gives Single, 2 to 9 give Free or Collage,
                    // and 0 or more than 9 leave editorType at None.
                    if (imageUris.size() == 1) {
                        editorType = EditorCallback.CropMode.Single;
                    } else if (imageUris.size() > 1 && imageUris.size() <= 9) {
                        String stringType = intent.getStringExtra("key_editor_type");
                        if ("Free".equals(stringType)) {
                            editorType = EditorCallback.CropMode.Free;
                        } else {
                            editorType = EditorCallback.CropMode.Collage;
                        }
                    }
                }
            }
            stickerGroupName = intent.getStringExtra("key_sticker_group_name");
        }

        // Initialize the views
        mainLayout = findViewById(R.id_2.editor_main_constrain);
        categoryFloatLayout = findViewById(R.id_2.editor_categoryFloatFragment);
        categoryPanelLayout = findViewById(R.id_2.editor_categoryPanel);
        toolbar = findViewById(R.id_2.editor_toolbar);
        toolbarTitleView = findViewById(R.id_2.editor_toolbar_title);
        toolbarTitleView.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        toolbar.setTitleTextAppearance(this, R.style.EditorTheme_Toolbar_Title);
        toolbar.inflateMenu(R.menu.editor_toolbar_menu);
        if (toolbar.getMenu() != null) {
            MenuItem item = toolbar.getMenu().findItem(R.id_2.editor_toolbar_detail);
            if (item != null) {
                // editorType must already be set here. The detail item is shown only in single
                // mode.
                if (this.editorType == CropMode.Single) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            MenuItem settingItem = toolbar.getMenu().findItem(R.id_2.editor_toolbar_setting);
            if (settingItem != null) {
                if (!showSetting) {
                    settingItem.setVisible(false);
                }
            }
        }
        gestureLayout = findViewById(R.id_2.editor_gesture);

        editorContainer = findViewById(R.id_2.editor_container);
        saveContentLayout = findViewById(R.id_2.editor_save_content);
        editorView = findViewById(R.id_2.editor_editorView);

        curveView = findViewById(R.id_2.editor_curveView);
        cropControllerView = findViewById(R.id_2.editor_cropView);
        touchPointView = findViewById(R.id_2.editor_touch_point);

        historyExpandButton = findViewById(R.id_2.editor_historyExpandBtn);

        historyUndoButton = findViewById(R.id_2.editor_historyUndoBtn);
        // Undo and redo start disabled because the history is still empty.
        historyUndoButton.setEnabled(false);

        historyRedoButton = findViewById(R.id_2.editor_historyRedoBtn);
        historyRedoButton.setEnabled(false);

        originalComparisonView = findViewById(R.id_2.editor_original_comparsion);
        categoryFragmentLayout = findViewById(R.id_2.editor_categoryFragment);
        categoryContentLayout = findViewById(R.id_2.editor_category_content);
        stickerFragmentLayout = findViewById(R.id_2.editor_sticker_fragment_layout);
        freeFragmentLayout = findViewById(R.id_2.editor_free_fragment_layout);

        fxSeekBar = findViewById(R.id_2.editor_fx_seekBar);
        fxSeekBar.setOnSeekChangeListener(this);

        fxTextView = findViewById(R.id_2.editor_fx_text);
        fxLinearLayout = findViewById(R.id_2.editor_fx_linear);

        clearTextView = findViewById(R.id_2.iv_text_clear);
        keyboardOkView = findViewById(R.id_2.iv_text_keyboard_ok);
        textSizeView = findViewById(R.id_2.tv_text_size);

        clearTextView.setOnClickListener(this);
        keyboardOkView.setOnClickListener(this);
        // The view needs the final editor type, so this call must stay after the extras are
        // parsed.
        editorView.setTypeOfEditor(editorType);
        editorContainer.addOnLayoutChangeListener(this);
        scrollView = findViewById(R.id_2.editor_scrollView);
        // The before/after comparison is hidden whenever more than one image is edited.
        if (imageUris.size() > 1) {
            originalComparisonView.setVisibility(View.GONE);
        }
        historyExpandButton.setOnClickListener(this);
        historyUndoButton.setOnClickListener(this);
        historyRedoButton.setOnClickListener(this);

        curveView.setController(this);

        // The presenter and the view hold references to each other. The crop controller is layered
        // over the editor view.
        Editor editor = presenter;
        editor.editorView = editorView;
        editorView.setEditor(editor);
        editorView.setLayerOverEditor(cropControllerView);
        historyListView = findViewById(R.id_2.editor_historyList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.s1(LinearLayoutManager.VERTICAL);
        layoutManager.t1(true);
        historyListView.setLayoutManager(layoutManager);
        LayerHistoryAdapter layerHistoryAdapter = new LayerHistoryAdapter(this, taskManager);
        historyListView.setAdapter(layerHistoryAdapter);

        fragmentManager = getSupportFragmentManager();
        // Passing true also reports the lifecycle of nested child fragments to the listener.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleListener, true);
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        categoryFragment = new CategoryFragment();
        transaction.l(R.id_2.editor_categoryFragment, categoryFragment);
        // Adds the category fragment into its container. Old fragment state was removed at the
        // top, so this is the only instance.
        transaction.f();
        rootLayout = this.findViewById(R.id_2.editor_text_input);
        rootLayout.setOnClickListener(this);
        bottomBar = this.findViewById(R.id_2.editor_text_tab);
        textInput = this.findViewById(R.id_2.editor_text_input_edit);
        keyboardCancelView = findViewById(R.id_2.iv_text_keyboard_cancel);
        keyboardCancelView.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        bannerAdLayout = findViewById(R.id_2.editor_bannerAd);

        bannerAdBottomLayout = findViewById(R.id_2.editor_bannerAdBottom);
        // Overwrites the default of 3 with the measured device level. The save-size and
        // processing-scale choices below depend on it, so this must run first.
        maxSampleSize = DeviceLevelHelper.getDeviceLevel(PhotoEditorActivity.this);
        Log.e("PhotoEditorActivity", "deviceLevel =" + maxSampleSize);
        bindService(new Intent(this, ProcessingService.class), processingConnection, Context.BIND_AUTO_CREATE);
        defaultFreeImageSize = getResources().getDimensionPixelSize(R.dimen.editor_defaultFreeImageSize);
        scrollValue = getResources().getDimensionPixelSize(R.dimen.editor_scroll_value);
        handler = new MessageHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference flag makes the background import happen only once across launches. The
        // started flag keeps this loader from being launched twice.
        if (!sharedPreferences.getBoolean("prefs_background_loaded_key", false)) {
            // Load the backgrounds once on a worker thread
            BackgroundLoader backgroundLoader = new BackgroundLoader(PhotoEditorActivity.this, PhotoEditorActivity.this);
            if (!backgroundLoader.started) {
                backgroundLoader.started = true;
                new Thread(backgroundLoader).start();
            }
        }
        if (sharedPreferences != null) {
            // A save path stored in preferences overrides the one passed in the intent.
            savePath = sharedPreferences.getString("save_path", savePath);
            // Default save size by mode: 1080 for Splicing and for Single on level-0 devices, 1920
            // otherwise. Single on other devices reads its own key, save_single_image_size.
            if (editorType == EditorCallback.CropMode.Splicing) {
                saveImageSize = sharedPreferences.getInt("save_image_size", 1080);
            } else if (editorType == EditorCallback.CropMode.Single) {
                if (this.maxSampleSize == 0) {
                    saveImageSize = sharedPreferences.getInt("save_image_size", 1080);
                } else {
                    saveImageSize = sharedPreferences.getInt("save_single_image_size", 1920);
                    Uri uri = imageUris.get(0);
                    WindowManager wm = (WindowManager) this
                            .getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    try {
                        imagePath = EditorUtils.getFilePath(this, uri);
                        ExifInterface exifInterface = new ExifInterface(imagePath);
                        // A missing EXIF dimension makes Integer.valueOf throw. The catch below
                        // then leaves imageLength and processingScale unchanged.
                        imageLength = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                        int imageWidth = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        float maxSize = Math.max(imageLength, imageWidth);
                        // The scale applies only when the longer side exceeds 1.5 times the screen
                        // width. With a 1080 px wide screen the limit is 1620, so a 4000x3000
                        // photo qualifies.
                        if (maxSize > screenWidth * 1.5f) {
                            float scale = 1.5f;
                            if (editorType == EditorCallback.CropMode.Single) {
                                // Device level 2 gets scale 2, level 1 keeps 1.5, and any other
                                // level gets 1.0.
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
                saveImageSize = sharedPreferences.getInt("save_image_size", 1920);
            }
            saveImageQuality = sharedPreferences.getInt("save_image_quality", 100);
            saveImageFormat = sharedPreferences.getString("save_image_format", "JPEG");
        }
        // The status bar height is looked up from the platform dimension resource. It falls back
        // to 0 when that resource is not found.
        int resourceId = this.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources()
                    .getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        toolbar.setNavigationOnClickListener(new EditorClickListener(this));

        originalComparisonView.setOnTouchListener(new EditorTouchListener(this));

        // The editor height is the real screen height minus the status bar minus three of this bar
        // height. For example, 2340 - 80 - 3*168 = 1756 px.
        int onePixel = getResources().getDimensionPixelOffset(R.dimen.editor_heightActionBar);
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        editorView.setScreenHeight(realMetrics.heightPixels - statusBarHeight - onePixel * 3);

        if (editorType == EditorCallback.CropMode.Collage) {
            addTextLayer();
            toolbar.setTitle(R.string.fenvaro_collage);
            gestureLayout.setCanOperate(false);
            scrollView.setCanScroll(false);
            matchParent(gestureLayout);
            matchParent(scrollView);
        } else if (editorType == EditorCallback.CropMode.Free) {
            // The null check on freeCollageLayer keeps a second background layer from being added
            // if this path runs again.
            if (presenter != null && taskManager != null && freeCollageLayer == null) {
                freeCollageLayer = new FreeBackgroundLayer(this, presenter);
                freeCollageLayer.setShowColor(true);
                freeCollageLayer.setColor(Color.WHITE);
                // The first picked image becomes the free-collage background source.
                if (imageUris != null && imageUris.get(0) != null) {
                    freeCollageLayer.setPath(imageUris.get(0).toString());
                }
                taskManager.addLayer(freeCollageLayer);
                taskManager.refreshLayers(1);
            }
            toolbar.setTitle(R.string.editor_free_collage);
            scrollView.setCanScroll(false);
            gestureLayout.setCanOperate(false);
            matchParent(gestureLayout);
            matchParent(scrollView);
        } else if (editorType == EditorCallback.CropMode.Single) {
            toolbar.setTitle(R.string.fenvaro_whichEdit);
            toolbar.setClickable(false);
            toolbarTitleView.setVisibility(View.GONE);
            matchParent(gestureLayout);
            matchParent(scrollView);
            gestureLayout.setCanOperate(true);
            scrollView.setCanScroll(false);
        } else if (editorType == EditorCallback.CropMode.Poster) {
            // Poster mode starts with hasTouched already true and gesture operation disabled.
            hasTouched = true;
            gestureLayout.setCanOperate(false);
            toolbar.setTitle(R.string.editor_poster);
            // With a single image, the clickable title is hidden and the toolbar stops reacting to
            // clicks.
            if (imageUris != null && imageUris.size() == 1) {
                toolbarTitleView.setVisibility(View.GONE);
                toolbar.setClickable(false);
            }
            scrollView.setCanScroll(false);
            matchParent(scrollView);
            matchParent(gestureLayout);
        } else if (editorType == EditorCallback.CropMode.Splicing) {
            hasTouched = true;
            gestureLayout.setCanOperate(false);
            if (presenter != null && taskManager != null && splicingLayer == null) {
                BackgroundLayer2 backgroundLayer = new BackgroundLayer2(this, presenter);
                splicingLayer = backgroundLayer;
                backgroundLayer.showColor = true;
                // The background starts as plain white with no custom image. applySettings runs
                // after these fields are set.
                backgroundLayer.customImage = false;
                backgroundLayer.color = Color.WHITE;
                backgroundLayer.applySettings();
                if (imageUris != null) {
                    // The splicing layer is told how many images it will join.
                    splicingLayer.imageSize = imageUris.size();
                }
                taskManager.addLayer(splicingLayer);
                taskManager.refreshLayers(1);
            }
            toolbar.setTitle(R.string.intl_function_name_filmstrip);
            matchParent(scrollView);

            // The editor view fills the container, anchored top-centre.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(editorView.getLayoutParams());
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            editorView.setLayoutParams(params);

        }
        // Attaches drag and swipe handling to the history list.
        u_2 itemTouchHelper = new u_2(new EditorTouchCallback(this));
        itemTouchHelper.i(historyListView);

        // The banner is created only when promotion is not removed. It goes into the bottom
        // layout.
        if (!removePromotion) {
            bannerAdView = AdsHelper.getInstance().createBannerAdView(PhotoEditorActivity.this, bannerAdBottomLayout, null, new BannerLayoutCallback(this));
        }
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        textInput.addTextChangedListener(new CharCountWatcher(this));
        textInput.setOnEditorActionListener(new TextSubmitListener(this));

        scrollView.setOnScrollChangedListener(new EditorScrollListener(this));
        // setupWindow first ran before the extras set editorStyle, so it runs again here.
        // Everything below recolours the screen for the non-default style.
        if (BackgroundMode.DEFAULT != editorStyle) {
            setupWindow();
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
            curveView.setTypeStyle(editorStyle);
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
                // Every toolbar menu icon gets the foreground tint, matching the navigation icon.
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
            // The comparison, undo and redo icons switch to their white-style drawables.
            originalComparisonView.setImageResource(R.mipmap.ic_contrast_white);
            historyRedoButton.setImageResource(R.drawable.editor_btn_redo_white);
            historyUndoButton.setImageResource(R.drawable.editor_btn_undo_white);
        } else {
            // In the default style, tints are cleared so the icons show their own colours.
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
}
