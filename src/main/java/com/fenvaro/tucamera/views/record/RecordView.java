/*
 * Builds the camera screen's control layer and routes user actions to the camera, the host
 * activity and a chain of live preview filters. Taps, panel toggles and camera callbacks come in
 * through the listener methods. Photo capture and segment video recording are passed to
 * CameraActivity tasks. Beauty, face-shape, sticker and colour filters are added to and removed
 * from the FilterPipe at fixed slot ids on executorService, and filterInstances keeps each added
 * Filter so it can be released. layoutPreview works out where the preview and controls go and
 * layoutCameraViews applies that layout, while delayed recording start/pause and the exposure bar
 * run as uiHandler messages whose codes RecordHandler handles.
 */
package com.fenvaro.tucamera.views.record;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.camera.ui.CameraModeAdapter;
import app.camera.ui.CameraOptionAdapter;
import app.camera.ui.FilterGroupAdapter;
import app.camera.ui.FilterPageAdapter;
import app.camera.ui.SelectedStateRunnable;
import com.fenvaro.tucamera.CameraActivity;
import com.fenvaro.tucamera.DiscardLastSegmentTask;
import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.RecordPauseTask;
import com.fenvaro.tucamera.RecordStartTask;
import com.fenvaro.tucamera.SaveVideoTask;
import com.fenvaro.tucamera.views.BeautyConfigSeekbar;
import com.fenvaro.tucamera.views.CountDownView;
import com.fenvaro.tucamera.views.GuideLineView;
import com.fenvaro.tucamera.views.ParamsConfigView;
import com.fenvaro.tucamera.views.ProgressRecordImageButton;
import com.fenvaro.tucamera.views.ShutterButton;
import com.fenvaro.tucamera.views.TabPagerIndicator;
import com.fenvaro.tucamera.views.filter.TuGroupRecycleView;
import com.google.android.material.tabs.TabLayout;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.FilterPipe;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import editor.EditorState;
import app.editor.state.EditorStateHolder;
import filtering.FilterChangeListener;
import functions.Action;
import callbacks.Callback;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import promotion.GiftBean;
import gift.GiftLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import logging.ErrorLogger;
import mainthread.MainScheduler;
import math.IntMath;
import imageUris.BeautyConfig;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterGroup;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.struct.ViewSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.image.AlbumHelper;
import org.lasque.tusdkpulse.core.utils.json.JsonHelper;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlHelper;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdkpulse.core.view.TuSdkViewHelper;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;
import org.lasque.tusdkpulse.impl.view.widget.RegionDefaultHandler;
import org.lasque.tusdkpulse.impl.view.widget.RegionHandler;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerGroup;

import app.media.DelegatingPreferences;
import app.media.MenuMode;
import aspect.AspectRatio;
import ratio.RatioSize;
import recordview.ApplyFilterCallable;
import recordview.BottomMarginAnimatorListener;
import recordview.DeleteStickerFilterCallable;
import recordtask.EditFinallyAction;
import recordview.ErrorToastCallback;
import recordview.FileBitmapSaver;
import recordview.LayoutAnimatorListener;
import recordview.PlasticFaceCallable;
import recordview.ReshapeFilterCallable;
import recordview.ShareErrorToastCallback;
import recordview.ShareFileCallback;
import recordtask.ShareFinallyAction;
import recordview.UriBitmapSaver;
import recordview.UriSuccessCallback;
import recordview.VisibilityAnimationListener;
import schedulers.BackgroundScheduler;
import filter.FilterSdkHolder;
import editor.EditorState;
import settings.OpenSettingsAction;
import single.AsyncResult;
import tasks.SaveResult;
import tasks.SaveTask;
import sticker.StickerListAdapter;
import app.props.ui.StickerPageFragment;
import app.props.ui.StickerPagerAdapter;
import app.props.ui.ReloadableStickerAdapter;
import stickerdata.StickerCategory;
import stickerdata.StickerGroupCategory;
import stickerdata.StickerGroupItem;
import stickerdata.StickerItem;
import camera.tasks.OpenGalleryCallback;
import camera.tasks.AspectRatioChangeTask;
import camera.tasks.ResetRecordingTask;
import utils.Encoding;
import utils.PermissionUtils;
import utils.StorageUtils;
import utils.TimeUtils;
import app.size.CropSizeCalculator;
import widget.FadeInterpolator;
import widget.PivotLayoutAnimation;
import app.beauty.BeautyAdapter;
import app.beauty.BeautyController;

/**
 * The view acts as the listener for nine sources: camera status, filter and group choice, gift
 * loading, the shutter, the sticker list, the option grid, clicks, and both the scrolling and the
 * item-change events of the mode scroller. Most handlers cast delegate to CameraActivity, so the
 * host must be that activity.
 */
public class RecordView extends RelativeLayout implements TuCamera.TuCameraListener, FilterChangeListener, GiftLoadListener,
        ShutterButton.ShutterListener, StickerListAdapter.Delegate<StickerItem>, CameraOptionAdapter.OptionSelectionListener,
        View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<CameraModeAdapter.ModeViewHolder>,
        DiscreteScrollView.OnItemChangedListener<CameraModeAdapter.ModeViewHolder> {
    /**
     * Gives each filter model the slot id used with filterPipe.addFilter, deleteFilter and
     * getFilter, so each model holds at most one slot. Callers unbox the looked-up Integer with
     * intValue(), so looking up a model that has no entry here throws NullPointerException.
     */
    public static final HashMap<SelesParameters.FilterModel, Integer> FILTER_MODEL_IDS = new HashMap<SelesParameters.FilterModel, Integer>() {{
        put(SelesParameters.FilterModel.SkinFace, 12);
        put(SelesParameters.FilterModel.Reshape, 13); // 塑性
        put(SelesParameters.FilterModel.PlasticFace, 16);
        put(SelesParameters.FilterModel.StickerFace, 17);
        put(SelesParameters.FilterModel.Filter, 18);
    }};
    /**
     * Index of the active skin beauty mode. Zero means none: onReset sets it to 0, and showSubMenu
     * shows the seekbar on the skin tab only when it is non-zero.
     */
    public int beautyMode;
    public ImageView filterTabIcon;
    /**
     * Key of the skin parameter currently bound to beautyConfigSeekbar. It is null after onReset.
     */
    public String beautySkinMode;
    public TextView beautyResetText;
    public ParamsConfigView paramsConfigView;
    public ImageView subMenuExitIcon;
    public BeautyConfigSeekbar beautyConfigSeekbar;
    public ViewGroup recordInfoGroup;
    public ImageView settingsIcon;
    public ImageView touchShutterIcon;
    public ImageView gridLineIcon;
    public ImageView moreAdIcon;
    public View beautyPanelView;
    public ImageView exposureIcon;
    public ViewGroup recordActionGroup;
    public ImageView recordRollbackIcon;
    /**
     * Tab titles for the sticker pager, read from a string array in loadStickerCategories.
     * selectStickerCategory searches them by name.
     */
    public List<String> categoryTitles;
    public ImageView recordCancelIcon;
    public ViewGroup speedGroup;
    public TuGroupRecycleView filterGroupView;
    /**
     * Settings store behind every "pref_" key and every "PLASTIC_<key>" slider value read or
     * written in this class.
     */
    public DelegatingPreferences preferenceHelper;
    public TextView recordTimeText;
    public FragmentActivity hostActivity;
    public ImageView flashIcon;
    public RecordDelegate delegate;
    public View resultView;
    public View flashBackground;
    public View stickerDivider;
    public ImageView recordingSwitchButton;
    public ImageView recordingConfirmButton;
    public ImageView previewBackButton;
    public ImageView previewEditButton;
    public ImageView previewShareButton;
    /**
     * Bitmap of the last shot, written to the album by saveCapturedImage. recycleSnapshot frees it
     * and sets it to null.
     */
    public Bitmap snapshotBitmap;
    public GuideLineView guideLineView;
    /**
     * Result and EXIF metadata of the last shot. saveCapturedImage stamps its date tags and clears
     * it once the save finishes.
     */
    public TuSdkResult captureResult;
    public TuCamera camera;
    public View stickerPanelView;
    public ImageView stickerNoneIcon;
    public FilterPipe filterPipe;
    public View stickerNoneButton;
    public ViewPager2 categoryPager;
    public TabPagerIndicator categoryIndicator;
    public View stickerTabView;
    /**
     * Executor for all filter-chain changes. Almost every caller blocks on future.get(), so each
     * change to the pipe is finished before the UI state that depends on it is updated;
     * setBeautyPreviewEnable does not wait.
     */
    public ExecutorService executorService;
    public LorviNiaVideoFocusTouchView focusTouchView;
    public View topBarView;
    public RecyclerView optionRecyclerView;
    public ReloadableStickerAdapter<StickerPageFragment> stickerAdapter;
    public CameraOptionAdapter ratioSelector;
    public ImageView closeIcon;
    public CameraOptionAdapter timerSelector;
    public ImageView switchCameraIcon;
    public SeekBar exposureBar;
    public ImageView ratioIcon;
    public View exposureView;
    public ImageView speedIcon;
    public ImageView previewImage;
    public CountDownView countDownView;
    public View subMenuPanel;
    public View previewOverlay;
    public ImageView countdownIcon;
    public ImageView moreSettingIcon;
    public View previewContainer;
    public View moreSettingsPanel;
    public ImageView recordBeautyIcon;
    public View touchShutterButton;
    public ImageView recordFilterIcon;
    public Handler uiHandler;
    public View gridLineButton;
    public ImageView recordStickerIcon;
    /**
     * Top-bar tint saved by setUITintTop so the ratio and timer option grids can be tinted the
     * same way when they are created later.
     */
    public ColorStateList tintTopColors;
    public View moreSettingsButton;
    public PivotLayoutAnimation layoutAnimation;
    public View moreAdButton;
    public DiscreteScrollView discreteScrollView;
    public TextView giftCountText;
    public CameraModeAdapter modeAdapter;
    public SwitchCompat guideSwitch;
    public View beautyPanel;
    public RecyclerView tabRecyclerView;
    public TabLayout beautyTabLayout;
    public TextView filterNameText;
    /**
     * Animator shared by showSubMenu and hideSubMenu. Each of them cancels a running one first, so
     * a quick toggle stops the previous slide before starting the opposite one.
     */
    public AnimatorSet panelAnimator;
    public ViewGroup filterModeGroup;
    public BeautyController skinAdapter;
    public View saveProgressView;
    public BeautyAdapter plasticAdapter;
    public ProgressRecordImageButton shutterButton;
    public SelesParameters filterParameters;
    public ImageView galleryIcon;
    public SelesParameters plasticParameters;//塑形
    public ImageView beautyTabIcon;
    public SelesParameters skinParameters;//美颜
    public ImageView stickerTabIcon;
    public int statusBarPx = 0;
    public int bottomMarginPx = 0;
    public int navigationBarPx = 0;
    /**
     * Record duration in milliseconds last drawn by updateRecordProgress. It is reset to 0 or to
     * the remaining duration when segments are cleared, saved or rolled back.
     */
    public long lastRecordMillis = 0L;
    public LinkedHashMap<AspectRatio, RatioSize> ratioSizes = new LinkedHashMap<>();
    public List<AspectRatio> ratioList = new ArrayList<>();
    /**
     * True until the first onFilterSelected call. That first call only places the params view;
     * later calls show the filter name fading out.
     */
    public boolean firstFilterSelect = true;
    /**
     * Set by onHostPause and cleared by onHostResume. setFlashMode does nothing while it is true.
     */
    public boolean paused = false;
    /**
     * Menu mode for each position of the mode scroller; onCurrentItemChanged indexes into it.
     */
    public final List<MenuMode> modeList = new ArrayList<>();
    public MenuMode currentMode = MenuMode.CAMERA;
    /**
     * One-shot override: the next switchMode call uses this mode instead of its argument and
     * clears it.
     */
    public MenuMode pendingMode = null;
    /**
     * Filter objects currently added to the pipe, keyed by model. Code that deletes a slot
     * releases and removes the matching entry, so a Filter is released only once its slot is gone.
     */
    public final HashMap<SelesParameters.FilterModel, Filter> filterInstances = new HashMap<>();
    /**
     * Property builders for PlasticFace and Reshape, stored by ensurePlasticFilter.
     * isReshapeActive reads the Reshape builder, so it needs that method to have run first.
     */
    public final HashMap<SelesParameters.FilterModel, Object> filterBuilders = new HashMap<>();
    public int selectedFilterIndex = 0;
    public final List<StickerCategory> stickerCategories = new ArrayList<>();
    /**
     * Computes the preview region. It is shared with the focus view and gives getWrapSize its
     * result.
     */
    public final RegionHandler regionHandler = new RegionDefaultHandler();
    /**
     * Last camera state, written on the UI thread by onStatusChanged. Photo capture and recording
     * both require START_PREVIEW.
     */
    public CameraConfigs.CameraState cameraState = CameraConfigs.CameraState.STOP;
    /**
     * True from the confirm tap until SaveCompleted or SaveFailed. While it is set, photo capture
     * and recording presses are ignored.
     */
    public boolean saving = false;
    /**
     * Whether the user opened the speed group. switchMode to VIDEO uses it to restore the group.
     */
    public boolean speedVisible = false;
    /**
     * Set by setFlashMode when the front camera has no flash hardware but a flashing mode was
     * chosen. capturePhoto then runs the brightness animation.
     */
    public boolean frontFlash = false;
    public int defaultBgColor;
    /**
     * The chained assignment starts both colours at the full-screen background. Only filterBgColor
     * is changed by layoutCameraViews, while the sticker panel always uses defaultBgColor.
     */
    public int filterBgColor = defaultBgColor = R.color.color_Filter_bg_full;
    public boolean categoriesLoaded = false;
    /**
     * Group id of the sticker currently in the StickerFace slot. isStickerSelected compares items
     * against it.
     */
    public long selectedGroupId = 0L;
    public int maxExposure = 0;
    public int minExposure = 0;
    public int exposureValue = 0;
    /**
     * Top of the preview as a fraction of the view height: a top of 200 px in a 2000 px view gives
     * 0.1.
     */
    public float previewOffsetPercent = 0.0F;
    /**
     * Height of the view minus the preview and its top offset. showSubMenu and onFilterSelected
     * use it to lift the seekbars above the sub menu.
     */
    public int bottomAreaHeight = 0;
    /**
     * Bottom padding of the sub menu for panels other than stickers, computed in
     * layoutCameraViews.
     */
    public int bottomPaddingPx = 0;
    /**
     * Handles taps on the skin beauty list with three cases: a new mode, a new parameter in the
     * same mode, or the same item tapped again.
     */
    public BeautyController.OnSkinItemListener skinItemListener = new BeautyController.OnSkinItemListener() {
        public void onSkinSelected(View view, String skinMode, int mode) {
            // A different mode saves both preferences and rebuilds the skin filter through
            // applyBeautyMode, which blocks until the executor finishes.
            if (mode != beautyMode) {
                preferenceHelper.setString("pref_beauty_mode", BeautyConfig.getKeyPrefix(mode));
                preferenceHelper.setString("pref_beauty_skin_mode", skinMode);
                applyBeautyMode(RecordView.this, mode);
                if (beautyPanel.getVisibility() == VISIBLE) {
                    beautyConfigSeekbar.setVisibility(VISIBLE);
                }
            } else if (beautySkinMode != skinMode) {
                preferenceHelper.setString("pref_beauty_skin_mode", skinMode);
                if (beautyPanel.getVisibility() == VISIBLE) {
                    beautyConfigSeekbar.setVisibility(VISIBLE);
                }
            } else if (beautyPanel.getVisibility() == VISIBLE) {
                int newVisibility = beautyConfigSeekbar.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                beautyConfigSeekbar.setVisibility(newVisibility);
            }
            // In every case the seekbar is rebound to the chosen parameter of skinParameters, and
            // the key is remembered for the next tap.
            SelesParameters.FilterArg filterArg = skinParameters.getFilterArg(skinMode);
            beautyConfigSeekbar.setFilterArg(filterArg);
            beautySkinMode = skinMode;
        }

        // Hides the seekbar, clears the stored skin key, and deletes the SkinFace slot on the
        // executor. The Filter is released only when the delete reports true.
        public void onReset() {
            beautyConfigSeekbar.setVisibility(INVISIBLE);
            preferenceHelper.setString("pref_beauty_skin_mode", "");
            ExecutorService executor = executorService;
            if (executor == null) {
                return;
            }
            // The delete runs on the executor and this thread waits for it, so the Filter is never
            // released while it is still in the pipe.
            Future future = executor.submit(new Callable() {
                @Override
                public Object call() {
                    FilterPipe pipe = filterPipe;
                    return pipe == null ? Boolean.FALSE
                            : Boolean.valueOf(pipe.deleteFilter(FILTER_MODEL_IDS.get(SelesParameters.FilterModel.SkinFace)
                            .intValue()));
                }
            });
            try {
                if ((Boolean) future.get()) {
                    SelesParameters.FilterModel model = SelesParameters.FilterModel.SkinFace;
                    Filter filter = filterInstances.get(model);
                    if (filter != null) {
                        filter.release();
                    }
                    filterInstances.remove(model);
                }
            } catch (Exception e) {
                ErrorLogger.error("RecordView", " Exception ", e);
            }
            // The mode is reset even when the delete failed. These lines are skipped only when
            // there is no executor.
            beautyMode = 0;
            beautySkinMode = null;
        }
    };
    public PlasticItemListener plasticItemListener = new PlasticItemListener();
    /**
     * Relies only on the listener interface's default methods. getFocusTouchView attaches it the
     * first time the view is looked up.
     */
    public final LorviNiaVideoFocusTouchViewBase.GestureListener gestureListener = new LorviNiaVideoFocusTouchViewBase.GestureListener() {};

    public RecordView(Context context) {
        this(context, null);
    }

    /**
     * Looks up the focus view lazily and attaches the region handler and gesture listener on first
     * use. The layout must already be inflated, which the constructor does.
     */
    private LorviNiaVideoFocusTouchView getFocusTouchView() {
        if (focusTouchView == null) {
            focusTouchView = (LorviNiaVideoFocusTouchView) findViewById(R.id.lsq_focus_touch_view);
            focusTouchView.setRegionHandler(regionHandler);
            focusTouchView.setGestureListener(gestureListener);
        }
        return focusTouchView;
    }

    /**
     * Puts a new reshape Filter into the Reshape slot and records it, without setting any
     * properties. ensurePlasticFilter either gives it parameters or removes it again.
     */
    public static void addReshapeFilter(RecordView view) {
        FilterPipe pipe = view.filterPipe;
        if (pipe != null) {
            Filter filter = new Filter(pipe.getContext(), "LorviniaFaceReshape");
            SelesParameters.FilterModel model = SelesParameters.FilterModel.Reshape;
            view.filterPipe.addFilter(FILTER_MODEL_IDS.get(model).intValue(), filter);
            view.filterInstances.put(model, filter);
        }
    }

    /**
     * Tests the sum of the six opacities, not each one, against zero: eyelid 0.3 with all others 0
     * gives true. The cast builder must already be in filterBuilders, otherwise the field read
     * throws.
     */
    public static boolean isReshapeActive(RecordView view) {
        LorviniaReshapeFilter.PropertyBuilder builder = (LorviniaReshapeFilter.PropertyBuilder) view.filterBuilders.get(SelesParameters.FilterModel.Reshape);
        return builder.eyelidOpacity + builder.eyemazingOpacity + builder.whitenTeethOpacity
                + builder.removePouchOpacity + builder.removeWrinklesOpacity + builder.eyeDetailOpacity != 0.0;
    }

    /**
     * Deletes the Reshape slot without checking the result, then releases and forgets the recorded
     * instance.
     */
    public static void removeReshapeFilter(RecordView view) {
        FilterPipe pipe = view.filterPipe;
        if (pipe != null) {
            SelesParameters.FilterModel model = SelesParameters.FilterModel.Reshape;
            pipe.deleteFilter(FILTER_MODEL_IDS.get(model).intValue());
            Filter filter = view.filterInstances.get(model);
            if (filter != null) {
                filter.release();
            }
            view.filterInstances.remove(model);
        }
    }

    /**
     * Searches the titles linearly. If no title matches, i ends at size and the clamp picks the
     * last category: with 4 titles and no match the pager goes to index 3. Returns 0 without
     * moving the pager when the titles or pager are not set up.
     */
    public static int selectStickerCategory(RecordView view, String categoryName) {
        List<String> titles = view.categoryTitles;
        int index = 0;
        if (titles != null && view.categoryPager != null) {
            int i;
            for (i = 0; i < view.categoryTitles.size() && !categoryName.equals(view.categoryTitles.get(i)); i++) {}
            index = IntMath.clamp(i, 0, view.categoryTitles.size() - 1);
            view.categoryPager.setCurrentItem(index);
        }
        return index;
    }

    /**
     * Applies one face-shape slider value. It saves it as "PLASTIC_<key>", copies it into the
     * builder field for that key, updates the bound argument, then reapplies the builder on the
     * executor and waits. Nothing happens at all when there is no executor.
     */
    public static void applyPlasticValue(RecordView view, double value, String key,
            LorviniaFacePlasticFilter.PropertyBuilder builder) {
        if (view.executorService != null) {
            float floatValue = (float) value;
            view.preferenceHelper.setFloat("PLASTIC_" + key, floatValue);
            // Slider keys do not always match builder fields: "jawSize" sets chinThickness and
            // "chinSize" sets cheekThin. An unknown key changes no field but is still saved and
            // passed on.
            switch (key) {
                case "philterum":
                    builder.philterumThickness = value;
                    break;
                case "jawSize":
                    builder.chinThickness = value;
                    break;
                case "smallFace":
                    builder.faceSmall = value;
                    break;
                case "eyeAngle":
                    builder.eyeAngle = value;
                    break;
                case "eyeSize":
                    builder.eyeEnlarge = value;
                    break;
                case "eyeDis":
                    builder.eyeDistance = value;
                    break;
                case "archEyebrow":
                    builder.browThickness = value;
                    break;
                case "cheekNarrow":
                    builder.cheekNarrow = value;
                    break;
                case "eyeHeight":
                    builder.eyeHeight = value;
                    break;
                case "lips":
                    builder.lipsThickness = value;
                    break;
                case "forehead":
                    builder.foreheadHeight = value;
                    break;
                case "eyeInnerConer":
                    builder.eyeInnerConer = value;
                    break;
                case "cheekBoneNarrow":
                    builder.cheekBoneNarrow = value;
                    break;
                case "browPosition":
                    builder.browHeight = value;
                    break;
                case "noseHeight":
                    builder.noseHeight = value;
                    break;
                case "cheekLowBoneNarrow":
                    builder.cheekLowBoneNarrow = value;
                    break;
                case "eyeOuterConer":
                    builder.eyeOuterConer = value;
                    break;
                case "noseSize":
                    builder.noseWidth = value;
                    break;
                case "chinSize":
                    builder.cheekThin = value;
                    break;
                case "mouthWidth":
                    builder.mouthWidth = value;
                    break;
                default:
                    break;
            }
            // plasticParameters must already hold this key, which is only true after
            // ensurePlasticFilter has run.
            view.plasticParameters.getFilterArg(key).setValue(floatValue);
            Future future = view.executorService.submit(new PlasticFaceCallable(view, builder));
            try {
                future.get();
            } catch (Exception e) {
                ErrorLogger.error("RecordView", " Exception ", e);
            }
        }
    }

    /**
     * Same flow as applyPlasticValue for the six opacity sliders, applied through the reshape
     * callable. Here the preference is written even when there is no executor.
     */
    public static void applyReshapeValue(RecordView view, double value, String key,
            LorviniaReshapeFilter.PropertyBuilder builder) {
        float floatValue = (float) value;
        view.preferenceHelper.setFloat("PLASTIC_" + key, floatValue);
        if (view.executorService != null) {
            switch (key) {
                case "eyemazingAlpha":
                    builder.eyemazingOpacity = value;
                    break;
                case "eyeDetailAlpha":
                    builder.eyeDetailOpacity = value;
                    break;
                case "removeWrinklesAlpha":
                    builder.removeWrinklesOpacity = value;
                    break;
                case "eyelidAlpha":
                    builder.eyelidOpacity = value;
                    break;
                case "removePouchAlpha":
                    builder.removePouchOpacity = value;
                    break;
                case "whitenTeethAlpha":
                    builder.whitenTeethOpacity = value;
                    break;
                default:
                    break;
            }
            view.plasticParameters.getFilterArg(key).setValue(floatValue);
            Future future = view.executorService.submit(new ReshapeFilterCallable(view, builder));
            try {
                future.get();
            } catch (Exception e) {
                ErrorLogger.error("RecordView", " Exception ", e);
            }
        }
    }

    /**
     * 设置ActionBar可见性
     *
     * @param visible
     */
    private void setActionbarVisible(boolean visible) {
        // Showing the bar also hides the recording info and time. In both directions the option
        // grid and the more-settings panel are closed.
        int visible1 = visible ? VISIBLE : INVISIBLE;
        topBarView.setVisibility(visible1);
        if (visible) {
            recordInfoGroup.setVisibility(GONE);
            recordTimeText.setVisibility(INVISIBLE);
        }
        optionRecyclerView.setVisibility(GONE);
        moreSettingsPanel.setVisibility(INVISIBLE);

    }

    /**
     * Enables or disables the skin, reshape and face-shape filters without waiting. Slots that
     * have no recorded instance are skipped.
     */
    private void setBeautyPreviewEnable(final boolean enable) {
        ExecutorService executor = this.executorService;
        if (executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Filter skinFilter = filterInstances.get(SelesParameters.FilterModel.SkinFace);
                    if (skinFilter != null) {
                        skinFilter.setEnable(enable);
                    }
                    Filter reshapeFilter = filterInstances.get(SelesParameters.FilterModel.Reshape);
                    if (reshapeFilter != null) {
                        reshapeFilter.setEnable(enable);
                    }
                    Filter plasticFilter = filterInstances.get(SelesParameters.FilterModel.PlasticFace);
                    if (plasticFilter != null) {
                        plasticFilter.setEnable(enable);
                    }
                }
            });
        }
    }

    /**
     * The bar flags are read first and written once at the end. From API 26 only the
     * light-navigation flag changes; older versions set the bar colour instead, because that flag
     * does not exist there.
     */
    private void setNavigationBarMode(boolean showNavigationBar) {
        int sdkInt = Build.VERSION.SDK_INT;
        Window window = hostActivity.getWindow();
        View decorView = window.getDecorView();
        int visible = decorView.getSystemUiVisibility();
        if (sdkInt >= 26) {
            if (showNavigationBar) {
                visible |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                visible &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else if (showNavigationBar) {
            window.setNavigationBarColor(getResources().getColor(R.color.color_camera_navigation_background));
        } else {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        decorView.setSystemUiVisibility(visible);
    }

    /**
     * The flag is kept apart from the group's visibility so that switchMode and
     * setViewVisibleOnRecordStatus can restore the group later.
     */
    private void setSpeedViewVisible(boolean visible) {
        speedVisible = visible;
        if (visible) {
            speedGroup.setVisibility(VISIBLE);
        } else {
            speedGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the light-status-bar flag on or off and leaves the other system UI flags as they were.
     */
    private void setStatusBarMode(boolean showStatusBar) {
        View decorView = hostActivity.getWindow().getDecorView();
        int visible = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(showStatusBar ? visible | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : visible & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Hides or shows the controls around a countdown. The mode scroller is left alone while a sub
     * menu is open, so the panel is not covered.
     */
    private void setViewVisibleOnCountDownStatus(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        setActionbarVisible(visible);
        filterModeGroup.setVisibility(visibility);
        View scrollView = discreteScrollView;
        if (scrollView != null && subMenuPanel.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(visibility);
        }
    }

    /**
     * Rebuilds the skin filter for the given mode on the executor and waits, so the caller sees
     * the new filter in place.
     */
    public static void applyBeautyMode(RecordView view, int mode) {
        ExecutorService executor = view.executorService;
        if (executor != null) {
            Future future = executor.submit(new SkinFilterTask(view, mode));
            try {
                future.get();
            } catch (Exception e) {
                ErrorLogger.error("RecordView", " Exception ", e);
            }
        }
    }

    /**
     * Shows the beauty panel when it is hidden, otherwise closes whichever sub menu is open.
     */
    public void toggleBeautyPanel() {
        if (beautyPanel.getVisibility() != VISIBLE) {
            showSubMenu(beautyPanel);
        } else {
            hideSubMenu();
        }
    }

    /**
     * Groups are reloaded right after the show animation starts, so the list reflects the latest
     * filter history.
     */
    public void toggleFilterPanel() {
        if (filterGroupView.getVisibility() != VISIBLE) {
            showSubMenu(filterGroupView);
            filterGroupView.reloadGroups();
        } else {
            hideSubMenu();
        }
    }

    /**
     * The first opening parses the sticker categories and shows the panel 800 ms later, giving the
     * pager time to create its pages. Later openings show it immediately.
     */
    public void toggleStickerPanel() {
        if (stickerPanelView.getVisibility() != VISIBLE) {
            if (!categoriesLoaded) {
                loadStickerCategories();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSubMenu(stickerPanelView);
                    }
                }, 800L);
            } else {
                showSubMenu(stickerPanelView);
            }
        } else {
            hideSubMenu();
        }
    }

    /**
     * 隐藏子菜单
     */
    public final boolean hideSubMenu() {
        if (hostActivity == null || subMenuPanel.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        // 设置动画效果
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(shutterButton, "scaleX", 0.7f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(shutterButton, "scaleY", 0.7f, 1f);
        ObjectAnimator filterModeGroupAnimator = ObjectAnimator.ofFloat(filterModeGroup, "alpha", 0f, 1f);
        ObjectAnimator recordActionGroupAnimator = ObjectAnimator.ofFloat(recordActionGroup, "alpha", 0f, 1f);
        ObjectAnimator recordInfoGroupAnimator = ObjectAnimator.ofFloat(recordInfoGroup, "alpha", 0f, 1f);
        ObjectAnimator discreteScrollViewAnimator = ObjectAnimator.ofFloat(discreteScrollView, "alpha", 0f, 1f);
        ObjectAnimator recordTimeTextAnimator = ObjectAnimator.ofFloat(recordTimeText, "alpha", 0f, 1f);
        // The panel slides down by this dimension while the shutter returns from its raised offset
        // to 0 and grows back from 0.7 to full scale.
        int transY = getResources().getDimensionPixelSize(R.dimen.camera_sub_menu_trans_y);
        ObjectAnimator transYObjectAnimator = ObjectAnimator.ofFloat(subMenuPanel, "translationY", 0f, transY);
        ObjectAnimator shutterTransYObjectAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY", shutterButton.getTranslationY(), 0f);

        panelAnimator = new AnimatorSet();
        panelAnimator.setDuration(200);
        panelAnimator.playTogether(
                scaleXAnimator, scaleYAnimator, shutterTransYObjectAnimator,
                filterModeGroupAnimator, discreteScrollViewAnimator, recordTimeTextAnimator,
                recordActionGroupAnimator, recordInfoGroupAnimator, transYObjectAnimator
        );
        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At the start, recording controls come back when segments exist and mode controls
                // come back otherwise. Neither is restored while recording (pause showing). The
                // gallery button stays disabled until the animation ends.
                paramsConfigView.setVisibility(INVISIBLE);
                beautyConfigSeekbar.setVisibility(INVISIBLE);
                beautyPanelView.setVisibility(View.INVISIBLE);
                if (!shutterButton.getShowPause()) {
                    if (((CameraActivity) delegate).ownImageCount > 0) {
                        recordTimeText.setVisibility(View.VISIBLE);
                        recordInfoGroup.setVisibility(View.VISIBLE);
                        recordActionGroup.setVisibility(View.VISIBLE);
                    } else {
                        filterModeGroup.setVisibility(View.VISIBLE);
                        discreteScrollView.setVisibility(View.VISIBLE);
                    }
                }
                galleryIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Every panel is set to GONE, not just the one that was shown, and the shutter's
                // target scale goes back to 1 so later size changes use full size.
                subMenuPanel.setVisibility(View.GONE);
                filterGroupView.setVisibility(View.GONE);
                beautyPanel.setVisibility(View.GONE);
                stickerPanelView.setVisibility(View.GONE);
                galleryIcon.setEnabled(true);
                shutterButton.targetScaleX = 1f;
                shutterButton.targetScaleY = 1f;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        panelAnimator.start();
        return true;
    }

    /**
     * Creates the face-shape filter when its slot is empty. It loads each slider's saved or
     * default value, splits the values between the face-shape and reshape builders, and stores the
     * builders and plasticParameters. The reshape filter is kept only when one of its opacities is
     * non-zero. The caller blocks until this is done.
     */
    public final void ensurePlasticFilter() {
        ExecutorService executor = this.executorService;
        if (executor == null) {
            return;
        }
        Future future = executor.submit(new Callable() {
            @Override
            public Object call() {
                FilterPipe pipe = filterPipe;
                Boolean result;
                if (pipe == null) {
                    result = Boolean.FALSE;
                } else {
                    SelesParameters.FilterModel model = SelesParameters.FilterModel.PlasticFace;
                    // When the slot is already filled nothing is rebuilt and the result is false,
                    // so saved slider values are not reloaded.
                    if (pipe.getFilter(FILTER_MODEL_IDS.get(model).intValue()) == null) {
                        Filter filter = new Filter(filterPipe.getContext(), "LorviniaFacePlastic");
                        LorviniaFacePlasticFilter.PropertyBuilder plasticBuilder = new LorviniaFacePlasticFilter.PropertyBuilder();
                        SelesParameters parameters = new SelesParameters();
                        boolean addFilter = filterPipe.addFilter(FILTER_MODEL_IDS.get(model).intValue(), filter);
                        filterInstances.put(model, filter);
                        LorviniaReshapeFilter.PropertyBuilder reshapeBuilder = new LorviniaReshapeFilter.PropertyBuilder();
                        if (filterInstances.get(SelesParameters.FilterModel.Reshape) == null) {
                            addReshapeFilter(RecordView.this);
                        }
                        // For each slider key the saved "PLASTIC_<key>" value wins over the
                        // adapter default, and the adapter level is updated to match before the
                        // filter is built.
                        for (String key : plasticAdapter.defaultLevels.keySet()) {
                            float defaultValue = plasticAdapter.defaultLevels.get(key).floatValue();
                            float value = preferenceHelper.getFloat("PLASTIC_" + key, defaultValue);
                            plasticAdapter.setLevel(key, value);
                            // Keys in alphaKeys feed the reshape builder and use appendFloatArg's
                            // default range. All other keys feed the face-shape builder.
                            boolean isReshapeKey = plasticAdapter.alphaKeys.contains(key);
                            if (isReshapeKey) {
                                parameters.appendFloatArg(key, value);
                                switch (key) {
                                    case "eyemazingAlpha":
                                        reshapeBuilder.eyemazingOpacity = value;
                                        break;
                                    case "eyeDetailAlpha":
                                        reshapeBuilder.eyeDetailOpacity = value;
                                        break;
                                    case "removeWrinklesAlpha":
                                        reshapeBuilder.removeWrinklesOpacity = value;
                                        break;
                                    case "eyelidAlpha":
                                        reshapeBuilder.eyelidOpacity = value;
                                        break;
                                    case "removePouchAlpha":
                                        reshapeBuilder.removePouchOpacity = value;
                                        break;
                                    case "whitenTeethAlpha":
                                        reshapeBuilder.whitenTeethOpacity = value;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                switch (key) {
                                    case "philterum":
                                        // Keys that can move in both directions get a range of -1
                                        // to 1; the rest use the two-argument appendFloatArg and
                                        // its default range.
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.philterumThickness = value;
                                        break;
                                    case "jawSize":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.chinThickness = value;
                                        break;
                                    case "smallFace":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.faceSmall = value;
                                        break;
                                    case "eyeAngle":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.eyeAngle = value;
                                        break;
                                    case "eyeSize":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.eyeEnlarge = value;
                                        break;
                                    case "eyeDis":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.eyeDistance = value;
                                        break;
                                    case "archEyebrow":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.browThickness = value;
                                        break;
                                    case "cheekNarrow":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.cheekNarrow = value;
                                        break;
                                    case "eyeHeight":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.eyeHeight = value;
                                        break;
                                    case "lips":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.lipsThickness = value;
                                        break;
                                    case "forehead":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.foreheadHeight = value;
                                        break;
                                    case "eyeInnerConer":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.eyeInnerConer = value;
                                        break;
                                    case "cheekBoneNarrow":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.cheekBoneNarrow = value;
                                        break;
                                    case "browPosition":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.browHeight = value;
                                        break;
                                    case "noseHeight":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.noseHeight = value;
                                        break;
                                    case "cheekLowBoneNarrow":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.cheekLowBoneNarrow = value;
                                        break;
                                    case "eyeOuterConer":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.eyeOuterConer = value;
                                        break;
                                    case "noseSize":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.noseWidth = value;
                                        break;
                                    case "chinSize":
                                        parameters.appendFloatArg(key, value);
                                        plasticBuilder.cheekThin = value;
                                        break;
                                    case "mouthWidth":
                                        parameters.appendFloatArg(key, value, -1.0F, 1.0F);
                                        plasticBuilder.mouthWidth = value;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Recording the default lets a later reset return each slider to its
                            // starting level.
                            SelesParameters.FilterArg filterArg = parameters.getFilterArg(key);
                            if (filterArg != null) {
                                filterArg.setDefaultValue(defaultValue);
                            }
                        }
                        // The face-shape properties are applied once, after every key has been
                        // read.
                        filter.setProperty("parameters", plasticBuilder.makeProperty());
                        parameters.setListener(new PlasticParamListener(plasticItemListener, reshapeBuilder, plasticBuilder));
                        filterBuilders.put(SelesParameters.FilterModel.PlasticFace, plasticBuilder);
                        SelesParameters.FilterModel reshapeModel = SelesParameters.FilterModel.Reshape;
                        filterBuilders.put(reshapeModel, reshapeBuilder);
                        plasticParameters = parameters;
                        // The reshape builder must be stored before this check, because
                        // isReshapeActive reads it from filterBuilders. If all six opacities are
                        // zero the reshape filter added above is removed again.
                        if (isReshapeActive(RecordView.this)) {
                            filterInstances.get(reshapeModel).setProperty("parameters", reshapeBuilder.makeProperty());
                        } else {
                            removeReshapeFilter(RecordView.this);
                        }
                        result = addFilter;
                    } else {
                        result = Boolean.FALSE;
                    }
                }
                return result;
            }
        });
        try {
            future.get();
        } catch (Exception e) {
            ErrorLogger.error("RecordView", " Exception ", e);
        }
    }

    /**
     * Builds the sticker categories once. It reads a cached JSON file from the data directory,
     * falls back to the raw resource, and then connects the pager and indicator.
     */
    public void loadStickerCategories() {
        if (categoriesLoaded) {
            return;
        }
        Context context = getContext();
        ArrayList<StickerCategory> categories = new ArrayList<>();
        try {
            File file = new File(StorageUtils.getDataDir(context), "propsSticker/camerastickercategories.json");
            JSONObject json = null;
            if (file.exists()) {
                try (InputStream is = new FileInputStream(file)) {
                    // The buffer is sized by available(), and a single read() fills it.
                    byte[] buf = new byte[is.available()];
                    if (is.read(buf) > 0) {
                        json = JsonHelper.json(new String(buf, Encoding.CHARSET));
                    }
                }
            }
            // 如果本地缓存不存在，尝试从资源文件读取
            if (json == null) {
                try (InputStream is = context.getResources().openRawResource(R.raw.camerastickercategories)) {
                    byte[] buf = new byte[is.available()];
                    if (is.read(buf) > 0) {
                        json = JsonHelper.json(new String(buf, Encoding.CHARSET));
                    }
                }
            }
            // Each category becomes a list of sticker groups built from the id, previewImage and
            // name fields. A parse error stops the loop but keeps the categories already added.
            if (json != null) {
                JSONArray categoriesArray = json.getJSONArray("categories");
                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject categoryJson = categoriesArray.getJSONObject(i);
                    ArrayList<StickerGroupItem> stickerItems = new ArrayList<>();
                    JSONArray stickersArray = categoryJson.getJSONArray("stickers");
                    for (int j = 0; j < stickersArray.length(); j++) {
                        JSONObject stickerJson = stickersArray.getJSONObject(j);
                        StickerGroup stickerGroup = new StickerGroup();
                        stickerGroup.groupId = stickerJson.optLong("id");
                        stickerGroup.previewName = stickerJson.optString("previewImage");
                        stickerGroup.name = stickerJson.optString("name");
                        stickerItems.add(new StickerGroupItem(stickerGroup));
                    }
                    StickerGroupCategory category = new StickerGroupCategory(stickerItems);
                    categoryJson.getString("categoryName");
                    categories.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stickerCategories.addAll(categories);

        stickerAdapter = new ReloadableStickerAdapter<>(hostActivity.getSupportFragmentManager(), hostActivity.getLifecycle(), new StickerPageProvider());
        // ViewPager2 rejects an offscreen limit of 0, so with no categories the limit is still 1.
        categoryPager.setOffscreenPageLimit(Math.max(1, stickerCategories.size()));
        categoryPager.setAdapter(stickerAdapter);

        TabPagerIndicator indicator = categoryIndicator;
        ViewPager2 pager = categoryPager;
        // The indicator follows the pager through its own page-change callback. The first page is
        // selected before the tab items are set.
        indicator.viewPager = pager;
        pager.registerOnPageChangeCallback(indicator.pageChangeCallback);
        pager.setCurrentItem(0);
        categoryIndicator.setDefaultVisibleCounts(stickerCategories.size());// 一个屏幕可以显示几个分类
        // Tab titles come from a string array resource, not from the JSON, so their order must
        // match the categories in the file.
        List<String> titles = categoryTitles = Arrays.asList(getContext().getResources().getStringArray(R.array.sticker_category_title));
        categoryIndicator.setTabItems(titles);
        categoriesLoaded = true;
    }

    /**
     * Handles back in order of priority: close a sub menu, cancel a countdown, pause recording,
     * leave the photo preview, then discard every recorded segment. Returns true when one of these
     * happened.
     */
    public boolean handleBackPress() {
        if (hideSubMenu()) {
            return true;
        }
        if (countDownView.isCounting()) {
            shutterButton.setShowStop(false);
            countDownView.cancelCountDown();
            setViewVisibleOnCountDownStatus(true);
            return true;
        }
        if (shutterButton.getShowPause()) {
            // Pending start and pause messages are removed before an immediate pause, so a delayed
            // start cannot fire after back.
            uiHandler.removeMessages(0);
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(1);
            return true;
        }
        if (previewOverlay.getVisibility() == View.VISIBLE) {
            setPreviewOverlayVisible(false);
            recycleSnapshot();
            camera.resumePreview();
            return true;
        }
        // With unsaved segments and no recording running, all segments are discarded. The wait is
        // capped at 500 ms, and the UI is reset even if the task timed out.
        if (((CameraActivity) getDelegate()).ownImageCount > 0) {
            CameraActivity activity = (CameraActivity) getDelegate();
            Future<?> future = activity.processExecutor.submit(new ResetRecordingTask(activity));
            try {
                future.get(500L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                ErrorLogger.error("CameraActivity", " Exception ", e);
            }
            shutterButton.clearProgress();
            recordTimeText.setText(TimeUtils.formatDuration(0L, true));
            lastRecordMillis = 0L;
            setActionbarVisible(true);
            setViewVisibleOnRecordStatus(true);
            return true;
        }
        return false;
    }

    /**
     * Stops a running countdown, drops a pending start, pauses a recording in progress, and
     * removes any pending exposure-bar show.
     */
    public void onHostPause() {
        paused = true;
        if (countDownView.isCounting()) {
            countDownView.cancelCountDown();
            shutterButton.setShowStop(false);
            setViewVisibleOnCountDownStatus(true);
        }
        uiHandler.removeMessages(0);
        if (shutterButton.getShowPause()) {
            uiHandler.removeMessages(1);
            uiHandler.sendEmptyMessage(1);
        }
        uiHandler.removeMessages(2);
    }

    /**
     * Applies the layout that layoutPreview computed. It sets the preview margin, animates the
     * shutter, sets the focus region and camera aspect, and picks the light or dark tint for each
     * part of the UI.
     */
    public void layoutCameraViews(RatioSize viewSize, RatioSize size, int width, int previewHeight, boolean topFull,
            boolean bottomFull, boolean subBottomFull, boolean fullScreenPreview, boolean transparentNavigation,
            int top, int bottomOffset, int areaHeight, int navigation, int barMargin) {
        bottomMarginPx = navigation;
        this.bottomAreaHeight = areaHeight;
        // Example: top 240 with a view height of 2000 gives 0.12.
        this.previewOffsetPercent = (float) top / viewSize.height;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.previewContainer.getLayoutParams();
        int margin = bottomMarginPx;
        Integer payload = 0;
        params.bottomMargin = margin + 0 + bottomOffset;
        this.previewContainer.setLayoutParams(params);
        ConstraintLayout.LayoutParams shutterLayoutParams = (ConstraintLayout.LayoutParams) shutterButton.getLayoutParams();
        int minPaddingTop = hostActivity.getResources().getDimensionPixelSize(R.dimen.camera_sub_menu_margin);
        int bottomMargin = bottomMarginPx;
        // Sub-menu padding for non-sticker panels: with a 40 px menu margin, 0 navigation, a 30 px
        // offset and a 30 px bar margin it is 40.
        bottomPaddingPx = minPaddingTop + bottomMargin + bottomOffset - barMargin;
        // Animates the shutter's bottom margin from its current value to the navigation plus
        // offset over 500 ms; the listeners apply each step and the final top.
        ValueAnimator animator = ValueAnimator.ofInt(shutterLayoutParams.bottomMargin, bottomMargin + 0 + bottomOffset);
        animator.addUpdateListener(new BottomMarginAnimatorListener(this, shutterLayoutParams, minPaddingTop, barMargin));
        animator.addListener(new LayoutAnimatorListener(this, top));
        animator.setDuration(500L);
        animator.start();
        float offsetPercent = this.previewOffsetPercent;
        // The focus region runs from the preview top to its bottom as fractions: offset 0.1 with a
        // 1500 px preview in a 2000 px view gives 0.1 to 0.85.
        getFocusTouchView().setRegionPercent(new RectF(0.0F, offsetPercent, 1.0F, (float) previewHeight / viewSize.height + offsetPercent));
        ratioIcon.setImageResource(CameraOptionAdapter.getRatioIcon(size.aspectRatio));
        // The camera aspect is changed only when a camera exists and the ratio is non-zero. The
        // region takes the inverse ratio, and the preview size is built height-first before going
        // to the camera executor.
        if (camera != null && size.ratio != 0.0F) {
            regionHandler.setOffsetTopPercent(this.previewOffsetPercent);
            regionHandler.changeWithRatio(1.0F / size.ratio, new RegionRectListener(this));
            RecordDelegate recordDelegate = delegate;
            TuSdkSize previewSize = TuSdkSize.create(size.height, size.width);
            CameraActivity activity = (CameraActivity) recordDelegate;
            ExecutorService cameraExecutor = activity.cameraExecutor;
            if (cameraExecutor != null) {
                cameraExecutor.submit(new AspectRatioChangeTask(activity, previewSize));
            }
        }
        setNavigationBarMode(!transparentNavigation);
        setUITintTop(topFull ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        setUITintBottom(bottomFull ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        setUITintSubBottom(subBottomFull ? R.color.camera_full_screen_color_tint : R.color.camera_color_tint);
        setUIBottomTextColor(bottomFull ? R.color.normal_text_full_screen_color_tint : R.color.normal_text_color_tint);
        int modeTextColorRes = subBottomFull ? R.color.camera_mode_text_full_screen_color_tint : R.color.camera_mode_text_color_tint;
        ColorStateList modeTextColors = hostActivity.getColorStateList(modeTextColorRes);
        CameraModeAdapter modeAdapter = this.modeAdapter;
        modeAdapter.tintList = modeTextColors;
        modeAdapter.showShadow = subBottomFull;
        // The payload marks the rebind as partial, so adapters can repaint colours without
        // rebinding whole rows.
        modeAdapter.notifyItemRangeChanged(0, modeAdapter.getItemCount(), payload);
        int textColorRes = bottomFull ? R.color.normal_text_full_screen_color_tint : R.color.normal_text_color_tint;
        int selectTextColorRes;
        if (bottomFull) {
            selectTextColorRes = R.color.camera_select_text_full_screen_color_tint;
        } else {
            selectTextColorRes = R.color.camera_select_text_color_tint;
        }
        TuGroupRecycleView groupView = filterGroupView;
        ColorStateList textColors = groupView.getContext().getColorStateList(textColorRes);
        FilterGroupAdapter groupAdapter = groupView.titleAdapter;
        groupAdapter.textColor = textColors;
        groupAdapter.notifyItemRangeChanged(0, groupAdapter.getItemCount(), payload);
        FilterPageAdapter filterAdapter = groupView.pageAdapter;
        filterAdapter.textColor = textColors;
        // Selected filter cells get the text colour for the enabled and selected state, and all
        // other cells get transparent 0.
        int selectedColor = textColors.getColorForState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_selected}, textColors.getDefaultColor());
        filterAdapter.backgroundColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, 0});
        filterAdapter.notifyItemRangeChanged(0, filterAdapter.getItemCount(), payload);
        groupView.filterDivider.setBackgroundTintList(textColors);
        ColorStateList selectTextColors = groupView.getContext().getColorStateList(selectTextColorRes);
        groupView.noneFilterView.setImageTintList(selectTextColors);
        BeautyAdapter plasticAdapter = this.plasticAdapter;
        plasticAdapter.textTint = plasticAdapter.context.getColorStateList(selectTextColorRes);
        plasticAdapter.iconTint = plasticAdapter.context.getColorStateList(selectTextColorRes);
        plasticAdapter.notifyItemRangeChanged(0, plasticAdapter.getItemCount(), payload);
        BeautyController skinAdapter = this.skinAdapter;
        skinAdapter.textColors = skinAdapter.context.getColorStateList(selectTextColorRes);
        skinAdapter.iconColors = skinAdapter.context.getColorStateList(selectTextColorRes);
        skinAdapter.notifyItemRangeChanged(0, skinAdapter.getItemCount(), payload);
        setShutterButtonUiTint(bottomFull);
        // The new background is applied now only if the sticker panel is not showing, because that
        // panel always uses defaultBgColor.
        this.filterBgColor = bottomFull ? R.color.color_Filter_bg_full : R.color.color_Filter_bg_normal;
        if (stickerPanelView.getVisibility() != VISIBLE) {
            subMenuPanel.setBackgroundResource(this.filterBgColor);
        }
    }

    /**
     * Reapplies settings that may have changed while away: guide lines, the focus beep (muted
     * unless the preference is true) and the gift count.
     */
    public void onHostResume() {
        paused = false;
        boolean guideLine = getBooleanPref("pref_camera_guide_line", false);
        GuideLineView guideView = guideLineView;
        if (guideView != null) {
            guideView.setGuidesLine(guideLine);
        }
        LorviNiaVideoFocusTouchViewBase touchView = getFocusTouchView();
        SharedPreferences preferences = preferenceHelper.preferencesFor("pref_camera_focusvoice_key");
        touchView.setDisableFocusBeep(!(preferences != null
                ? preferences.getBoolean("pref_camera_focusvoice_key", false) : false));
        updateGiftBadge();
    }

    @Override
    public void onStickerSelected(final StickerItem item) {
        stickerAdapter.notifyPagesChanged();
        ExecutorService executor = this.executorService;
        if (executor == null) {
            return;
        }
        // The slot is cleared before a new LorviniaLiveSticker filter for the item's group is added,
        // and the previous instance is released. selectedGroupId changes only when the add
        // succeeds.
        Future future = executor.submit(new Callable() {
            @Override
            public Object call() {
                Boolean result;
                if (filterPipe == null) {
                    result = Boolean.FALSE;
                } else {
                    SelesParameters.FilterModel model = SelesParameters.FilterModel.StickerFace;
                    int targetFilterId = FILTER_MODEL_IDS.get(model).intValue();
                    filterPipe.deleteFilter(targetFilterId);
                    Filter filter = new Filter(filterPipe.getContext(), "LorviniaLiveSticker");
                    Config config = new Config();
                    // The item must be a StickerGroupItem; its group id is the only configuration
                    // the new sticker filter gets.
                    config.setNumber("group", ((StickerGroupItem) item).group.groupId);
                    filter.setConfig(config);
                    Filter old = filterInstances.get(model);
                    if (old != null) {
                        old.release();
                    }
                    filterInstances.put(model, filter);
                    // The new instance is recorded before the add result is known, so it stays in
                    // filterInstances even when addFilter returns false.
                    result = filterPipe.addFilter(targetFilterId, filter);
                }
                return result;
            }
        });
        try {
            if ((Boolean) future.get()) {
                this.selectedGroupId = ((StickerGroupItem) item).group.groupId;
            }
        } catch (Exception e) {
            ErrorLogger.error("RecordView", " Exception ", e);
        }
    }

    /**
     * 点击拍照
     */
    public void capturePhotoClick() {
        if (!TuSdkViewHelper.isFastDoubleClick() && !saving) {
            if (camera != null && PermissionUtils.hasPermissions(hostActivity, CameraActivity.CAMERA_PERMISSIONS)) {
                // 80 MB
                if (StorageUtils.getAvailableBytes(hostActivity) < 83886080L) {
                    Toast.makeText(hostActivity, R.string.fenvaro_sd_card_space_not_enough_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the live preview in photo mode can shoot. With a timer set, the tap starts
                // the countdown, or cancels it if one is already running; otherwise the photo is
                // taken at once.
                if (cameraState == CameraConfigs.CameraState.START_PREVIEW && currentMode == MenuMode.CAMERA) {
                    int timer = getIntPref("pref_camera_timer_key", 0);
                    if (timer > 0) {
                        if (!countDownView.isCounting()) {
                            shutterButton.setShowStop(true);
                            boolean sound = getBooleanPref("pref_camera_timer_sound_key", true);
                            CountDownView counter = countDownView;
                            if (timer <= 0) {
                                Log.w("CAM_CountDownView", "Invalid input for countdown timer: " + timer + " seconds");
                            } else {
                                counter.setVisibility(VISIBLE);
                                counter.beepEnabled = sound;
                                counter.showCount(timer);
                            }
                            setViewVisibleOnCountDownStatus(false);
                        } else {
                            countDownView.cancelCountDown();
                            shutterButton.setShowStop(false);
                            setViewVisibleOnCountDownStatus(true);
                        }
                        return;
                    }
                    capturePhoto();
                }
                return;
            }
            if (getDelegate() != null) {
                ((CameraActivity) getDelegate()).requestCameraPermission();
            }
        }
    }

    /**
     * 开始录制
     */
    public void handleRecordButton(boolean pressed) {
        if (cameraState == CameraConfigs.CameraState.START_PREVIEW && currentMode == MenuMode.VIDEO && !saving) {
            if (pressed) {
                uiHandler.removeMessages(0);
                // While the pause button shows, the press itself does nothing; the release that
                // follows schedules the pause, so a second tap stops a tap-started recording.
                if (shutterButton.getShowPause()) {
                    return;
                }
                // A press within 300 ms of a release cancels that release's pending pause, so
                // recording continues.
                if (uiHandler.hasMessages(1)) {
                    uiHandler.removeMessages(1);
                }
                Message message = uiHandler.obtainMessage(0, 2, 0);
                uiHandler.sendMessageDelayed(message, 300L);
            } else if (uiHandler.hasMessages(0)) {
                uiHandler.removeMessages(0);
                uiHandler.obtainMessage(0, 1, 0).sendToTarget();
            } else {
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    /**
     * 保存拍照图片到相册
     */
    public void saveCapturedImage() {
        SaveTask<Uri> saveBitmap = new SaveTask<Uri>() {
            @Override
            public void save(SaveResult<Uri> emitter) {
                if (captureResult == null) {
                    return;
                }
                // From Android Q the album file comes from the Q-specific helper, older versions
                // use the classic album path.
                File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? AlbumHelper.getAlbumFileAndroidQ()
                        : AlbumHelper.getAlbumFile();
                if (captureResult.metadata != null) {
                    long time = System.currentTimeMillis();
                    captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME, time, TimeZone.getDefault());
                    captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, time, TimeZone.getDefault());
                    captureResult.metadata.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_DIGITIZED, time, TimeZone.getDefault());
                }
                TuSdkResult result = captureResult;
                result.imageSqlInfo = ImageSqlHelper.saveJpgToAblum(hostActivity, snapshotBitmap, 95, file, result.metadata);
                ImageSqlInfo imageSqlInfo = captureResult.imageSqlInfo;
                // A missing sql info or uri counts as failure and goes to the error callback.
                if (imageSqlInfo != null) {
                    Uri uri = imageSqlInfo.uri;
                    if (uri != null) {
                        emitter.onSuccess(uri);
                        return;
                    }
                }
                Throwable error = new Throwable("save image failed");
                emitter.onError(error);
                Log.e("RecordView", "URI is null.");
            }
        };
        // When the work finishes, with either outcome, the capture result is cleared and the
        // bitmap recycled, so each shot can be saved only once.
        new AsyncResult<>(saveBitmap).runOn(BackgroundScheduler.INSTANCE).deliverOn(MainScheduler.get()).doOnDone(new Action() {
            @Override
            public void run() {
                captureResult = null;
                recycleSnapshot();
            }
        }).start(new Callback<Uri>() {
            @Override
            public void onResult(Uri uri) {
                Toast.makeText(hostActivity, R.string.fenvaro_results_page_save_complete, Toast.LENGTH_SHORT).show();
            }
        }, new Callback<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                Toast.makeText(hostActivity, R.string.fenvaro_save_video_failed_dlg_title, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The view's current size in pixels, wrapped as a RatioSize.
     */
    public RatioSize getPreviewSize() {
        TuSdkSize size = ViewSize.create(this);
        return new RatioSize(size.width, size.height);
    }

    /**
     * Returns the stickers of one category page, or null for a page outside the loaded categories.
     */
    @Override
    public List<StickerItem> getStickers(int page) {
        if (page >= 0 && page < stickerCategories.size()) {
            return stickerCategories.get(page).items;
        }
        return null;
    }

    /**
     * 显示子菜单
     *
     * @return 是否显示成功
     */
    public final boolean showSubMenu(final View target) {
        if (hostActivity == null || subMenuPanel.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (panelAnimator != null && panelAnimator.isRunning()) {
            panelAnimator.cancel();
        }
        // The sticker panel hides the exit and reset buttons and pads only by the navigation
        // margin. Other panels use the padding computed in layoutCameraViews.
        if (target.getId() == stickerPanelView.getId()) {
            subMenuExitIcon.setVisibility(View.INVISIBLE);
            beautyResetText.setVisibility(View.INVISIBLE);
            subMenuPanel.setPadding(subMenuPanel.getPaddingStart(), subMenuPanel.getPaddingTop(), subMenuPanel.getPaddingEnd(), bottomMarginPx);
        } else {
            subMenuExitIcon.setVisibility(View.VISIBLE);
            if (target.getId() == beautyPanel.getId()) {
                // The reset text belongs to the plastic tab (position 1), and
                // plasticAdapter.hasChanges() decides whether it is enabled.
                beautyResetText.setVisibility(beautyTabLayout.getSelectedTabPosition() == 1 ? View.VISIBLE : View.INVISIBLE);
                beautyResetText.setEnabled(plasticAdapter.hasChanges());
            } else {
                beautyResetText.setVisibility(View.INVISIBLE);
            }
            subMenuPanel.setPadding(subMenuPanel.getPaddingStart(), subMenuPanel.getPaddingTop(), subMenuPanel.getPaddingEnd(), bottomPaddingPx);
        }
        // 设置动画效果
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(shutterButton, "scaleX", 1f, 0.7f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(shutterButton, "scaleY", 1f, 0.7f);
        ObjectAnimator filterModeGroupAnimator = ObjectAnimator.ofFloat(filterModeGroup, "alpha", 1f, 0f);
        ObjectAnimator recordActionGroupAnimator = ObjectAnimator.ofFloat(recordActionGroup, "alpha", 1f, 0f);
        ObjectAnimator recordInfoGroupAnimator = ObjectAnimator.ofFloat(recordInfoGroup, "alpha", 1f, 0f);
        ObjectAnimator discreteScrollViewAnimator = ObjectAnimator.ofFloat(discreteScrollView, "alpha", 1f, 0f);
        ObjectAnimator recordTimeTextAnimator = ObjectAnimator.ofFloat(recordTimeText, "alpha", 1f, 0f);
        ObjectAnimator panelTransYObjectAnimator = ObjectAnimator.ofFloat(subMenuPanel, "translationY", subMenuPanel.getTranslationY(), 0f);
        // The shutter drops by the bottom-bar margin and shrinks to 0.7 while the panel slides up
        // from its current offset.
        int transY = hostActivity.getResources().getDimensionPixelSize(R.dimen.camera_bottom_bar_margin) + 0;
        ObjectAnimator shutterTransYObjectAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY", 0f, transY);

        panelAnimator = new AnimatorSet();
        panelAnimator.setDuration(200);
        panelAnimator.playTogether(
                scaleXAnimator, scaleYAnimator, shutterTransYObjectAnimator,
                filterModeGroupAnimator, discreteScrollViewAnimator, recordTimeTextAnimator,
                recordActionGroupAnimator, recordInfoGroupAnimator, panelTransYObjectAnimator
        );
        panelAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The background, panel and target are made visible at the start so they are drawn
                // during the slide.
                subMenuPanel.setBackgroundResource(target.getId() == stickerPanelView.getId() ? defaultBgColor : filterBgColor);
                subMenuPanel.setVisibility(VISIBLE);
                target.setVisibility(View.VISIBLE);
                galleryIcon.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end, whichever control group was showing is hidden: recording controls
                // when segments exist, mode controls otherwise.
                if (((CameraActivity) delegate).ownImageCount > 0) {
                    recordInfoGroup.setVisibility(INVISIBLE);
                    recordActionGroup.setVisibility(INVISIBLE);
                    recordTimeText.setVisibility(INVISIBLE);
                } else {
                    filterModeGroup.setVisibility(INVISIBLE);
                    discreteScrollView.setVisibility(INVISIBLE);
                }
                int margin = getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
                // Seekbars are lifted above the panel: a bottom area of 600 with a 400 px panel
                // and a 40 px margin gives a shift of -160. Zero or less leaves them in place.
                int subMenuPanelHeight = bottomAreaHeight - subMenuPanel.getHeight() - margin;
                paramsConfigView.setTranslationY(subMenuPanelHeight > 0 ? -subMenuPanelHeight : 0.0F);
                beautyConfigSeekbar.setTranslationY(subMenuPanelHeight > 0 ? -subMenuPanelHeight : 0.0F);
                beautyPanelView.setTranslationY(beautyConfigSeekbar.getTranslationY());
                shutterButton.targetScaleX = 0.7f;
                shutterButton.targetScaleY = 0.7f;
                // The filter panel shows its parameter sliders only when a filter is active, which
                // onFilterSelected marks by selecting the filter tab icon.
                if (target.getId() == filterGroupView.getId() && filterTabIcon.isSelected()) {
                    paramsConfigView.setVisibility(View.VISIBLE);
                } else if (target.getId() == beautyPanel.getId()) {
                    beautyPanelView.setVisibility(View.VISIBLE);
                    if (beautyTabLayout.getSelectedTabPosition() == 1) {
                        if (plasticAdapter.selectedIndex != -1) {
                            beautyConfigSeekbar.setVisibility(View.VISIBLE);
                        }
                    } else if (beautyTabLayout.getSelectedTabPosition() == 0) {
                        if (beautyMode != 0) {
                            beautyConfigSeekbar.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        panelAnimator.start();
        return true;
    }

    /**
     * 切换TabSkin Or TabReshape
     *
     * @param position
     */
    public final void switchTabVisibility(int position) {
        if (position == 0) {
            tabRecyclerView.setAdapter(skinAdapter);
            beautyConfigSeekbar.setVisibility(INVISIBLE);
            beautyResetText.setVisibility(INVISIBLE);
        } else if (position == 1) {
            tabRecyclerView.setAdapter(plasticAdapter);

            // Scrolls to one item before the selection so it is not at the edge: a selected index
            // of 5 scrolls to 4.
            int position1 = Math.max(-1, plasticAdapter.selectedIndex - 1);
            tabRecyclerView.scrollToPosition(position1);
            int selected = plasticAdapter.selectedIndex;
            if (selected != -1) {
                bindBeautyArg(selected);
                beautyConfigSeekbar.setVisibility(View.VISIBLE);
            } else {
                beautyConfigSeekbar.setVisibility(INVISIBLE);
            }
            beautyResetText.setVisibility(View.VISIBLE);
            beautyResetText.setEnabled(plasticAdapter.hasChanges());
        }
    }

    /**
     * Builds the face-shape filter first if its slot is empty, because that step is what creates
     * plasticParameters. Then the seekbar is bound to the argument for the key at this list
     * position.
     */
    public final void bindBeautyArg(int position) {
        FilterPipe pipe = filterPipe;
        if (pipe == null) {
            return;
        }
        if (pipe.getFilter(FILTER_MODEL_IDS.get(SelesParameters.FilterModel.PlasticFace).intValue()) == null) {
            ensurePlasticFilter();
        }
        SelesParameters.FilterArg filterArg = plasticParameters.getFilterArg(plasticAdapter.itemKeys.get(position));
        beautyConfigSeekbar.setFilterArg(filterArg);
    }

    /**
     * A pending mode replaces the argument once. Switching to the current mode does nothing. Photo
     * mode shows the countdown icon, video shows the speed icon and the shutter progress, and
     * every other mode forces the flash off.
     */
    public void switchMode(MenuMode mode) {
        MenuMode pending = pendingMode;
        if (pending != null) {
            pendingMode = null;
            mode = pending;
        }
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;
        switch (mode) {
            case CAMERA:
                speedIcon.setVisibility(GONE);
                countdownIcon.setVisibility(VISIBLE);
                speedGroup.setVisibility(GONE);
                shutterButton.setShowProgress(false);
                break;
            case VIDEO:
                speedIcon.setVisibility(VISIBLE);
                countdownIcon.setVisibility(GONE);
                speedGroup.setVisibility(speedVisible ? VISIBLE : GONE);
                shutterButton.setShowProgress(true);
                break;
            default:
                speedGroup.setVisibility(GONE);
                shutterButton.setShowProgress(false);
                break;
        }
        MenuMode current = currentMode;
        if (current != MenuMode.CAMERA && current != MenuMode.VIDEO) {
            setFlashMode(false, CameraConfigs.CameraFlash.Off);
        } else {
            // The flash preference stores an enum ordinal, so the order of the flash constants
            // must not change.
            setFlashMode(false, CameraConfigs.CameraFlash.values()[getIntPref("pref_camera_flashmode_key",
                    CameraConfigs.CameraFlash.Off.ordinal())]);
        }
    }

    /**
     * With front flash, a 500 ms animation brightens the screen while the photo is shot. The
     * filter history is updated after each shot.
     */
    public final void capturePhoto() {
        if (frontFlash) {
            ValueAnimator animator = ValueAnimator.ofInt(1, 2);
            animator.setDuration(500L);
            animator.addListener(new BrightnessAnimatorListener(this));
            animator.start();
        }
        camera.shotPhoto();
        filterGroupView.updateHistory();
    }

    /**
     * Does nothing while paused or before the camera starts. When saved is true the final mode,
     * after any forced Off, is stored as an ordinal.
     */
    public void setFlashMode(boolean saved, CameraConfigs.CameraFlash mode) {
        if (!paused) {
            TuCamera tuCamera = camera;
            if (tuCamera != null && tuCamera.getStatus() != CameraConfigs.CameraState.STOP) {
                try {
                    frontFlash = false;
                    boolean front = camera.getFacing() == CameraConfigs.CameraFacing.Front;
                    boolean flashSupport = camera.cameraParams().canSupportFlash();
                    // Without flash hardware, only the front camera in photo mode keeps the icon,
                    // and Auto, On, Torch and both red-eye modes set frontFlash. Elsewhere the mode is
                    // forced to Off and the icon is hidden.
                    if (!flashSupport) {
                        if (front && currentMode == MenuMode.CAMERA) {
                            flashIcon.setVisibility(VISIBLE);
                            switch (mode) {
                                case Auto:
                                case On:
                                case Torch:
                                case AutoRedEyeReduction:
                                case RedEyeReduction:
                                    frontFlash = true;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            mode = CameraConfigs.CameraFlash.Off;
                            flashIcon.setVisibility(GONE);
                        }
                    } else {
                        flashIcon.setVisibility(VISIBLE);
                    }

                    if (saved) {
                        int ordinal = mode.ordinal();
                        DelegatingPreferences preferenceHelper = this.preferenceHelper;
                        if (preferenceHelper != null) {
                            preferenceHelper.setInt("pref_camera_flashmode_key", ordinal);
                        }
                    }

                    // The hardware mode is set only when the camera supports flash; front flash
                    // relies on the brightness animation in capturePhoto instead.
                    if (flashSupport) {
                        camera.cameraParams().setFlashMode(mode);
                    }

                    ImageView flashButton = flashIcon;
                    int resId;
                    switch (mode) {
                        case Off:
                            resId = R.drawable.ic_flash_off;
                            break;
                        case On:
                            resId = R.drawable.ic_flash_on;
                            break;
                        case Torch:
                            resId = R.drawable.ic_flash_on;
                            break;
                        default:
                            resId = -1;
                            break;
                    }
                    flashButton.setImageResource(resId);
                } catch (Exception e) {
                    ErrorLogger.error("RecordView", " flash error : ", e);
                }
            }
        }
    }

    /**
     * Hides the badge when the count is zero or less; the text is set to the count either way.
     */
    public final void updateGiftBadge() {
        TextView countText = this.giftCountText;
        if (countText != null) {
            countText.setVisibility(AdsHelper.getCount() <= 0 ? View.GONE : View.VISIBLE);
            this.giftCountText.setText("" + AdsHelper.getCount());
        }
    }

    /**
     * Recording needs no work here. Paused keeps the shutter's segment markers matched to the
     * segment count. Completion starts a pause task, and the save results restore the shutter and
     * clear saving.
     */
    public void onRecordStateChanged(RecordState newState) {
        if (newState != RecordState.Recording) {
            if (newState == RecordState.Paused) {
                // More segments than markers adds one at the current progress, clamped and never
                // duplicated: 3 segments with 2 markers adds a third. Fewer segments than markers
                // drops the last marker.
                if (((CameraActivity) getDelegate()).ownImageCount > shutterButton.getHoldProgressSize()) {
                    ProgressRecordImageButton button = shutterButton;
                    int progress = IntMath.clamp(button.getCurrentProgress(), 0, button.maxProgress);
                    if (!button.holdProgresses.contains(progress)) {
                        button.holdProgresses.add(Integer.valueOf(progress));
                        if (button.showProgress) {
                            button.postInvalidate();
                        }
                    }
                } else if (((CameraActivity) getDelegate()).ownImageCount < shutterButton.getHoldProgressSize()) {
                    shutterButton.removeLastHoldProgress();
                }
                shutterButton.setShowPause(false);
                setViewVisibleOnRecordStatus(true);
                // Once no segments are left the top bar comes back, because recording controls are
                // no longer needed.
                if (((CameraActivity) getDelegate()).ownImageCount <= 0) {
                    setActionbarVisible(true);
                }
            } else if (newState == RecordState.RecordCompleted) {
                CameraActivity activity = (CameraActivity) getDelegate();
                activity.processExecutor.execute(new RecordPauseTask(activity));
                shutterButton.setShowPause(false);
                Toast.makeText(hostActivity, R.string.video_recording_stopped, Toast.LENGTH_SHORT).show();
            } else if (newState == RecordState.Saving) {
                Toast.makeText(hostActivity, R.string.saving, Toast.LENGTH_SHORT).show();
            } else if (newState == RecordState.SaveCompleted) {
                Toast.makeText(hostActivity, R.string.lsq_video_save_ok, Toast.LENGTH_SHORT).show();
                setViewVisibleOnRecordStatus(true);
                saving = false;
                shutterButton.setVisibility(VISIBLE);
                saveProgressView.setVisibility(View.GONE);
            } else if (newState == RecordState.SaveFailed) {
                Toast.makeText(hostActivity, R.string.fenvaro_save_video_failed_dlg_title, Toast.LENGTH_SHORT).show();
                setViewVisibleOnRecordStatus(true);
                shutterButton.setVisibility(VISIBLE);
                saveProgressView.setVisibility(View.GONE);
                saving = false;
            } else if (newState == RecordState.RecordTimeOut) {
                Toast.makeText(hostActivity, R.string.lsq_max_audio_record_time, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 预览截图, 再次拍摄时恢复预览图片
     *
     * @param visible
     */
    public final void setPreviewOverlayVisible(boolean visible) {
        if (!visible) {
            previewImage.setImageDrawable(null);
        }
        previewOverlay.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Redraws at most every 100 ms of recorded time. It always redraws when the duration went
     * backwards or reached exactly 300000. Example: with last 1000, a duration of 1050 is skipped
     * and 1120 redraws. A progress of 0.25 sets the shutter to 90.
     */
    public void updateRecordProgress(float progress, long duration) {
        long last = this.lastRecordMillis;
        if (last > duration || duration - last > 100L || duration == 300000L) {
            shutterButton.setCurrentProgress((int) (progress * 360.0F));
            recordTimeText.setText(TimeUtils.formatDuration(duration, true));
            this.lastRecordMillis = duration;
        }
    }

    @Override
    public void onParamsToggle(boolean init) {
        if (filterGroupView.getVisibility() == VISIBLE) {
            paramsConfigView.setVisibility(paramsConfigView.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public void onScrollStart(CameraModeAdapter.ModeViewHolder holder, int adapterPos) {
        holder.binding.button.setSelected(false);
        holder.binding.button.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100)
                .start();
    }

    @Override
    public boolean isStickerSelected(StickerItem item) {
        Object filter = filterInstances.get(SelesParameters.FilterModel.StickerFace);
        if (filter == null) {
            return false;
        }
        long groupId = ((StickerGroupItem) item).group.groupId;
        return selectedGroupId == groupId;
    }

    @Override
    public void onScrollEnd(CameraModeAdapter.ModeViewHolder holder, int adapterPos) {
        if (holder != null) {
            holder.binding.button.setPivotX(holder.binding.button.getWidth() * 0.5f);
            holder.binding.button.setPivotY(holder.binding.button.getHeight() * 0.5f);
            holder.binding.button.animate()
                    .scaleX(1.1f)
                    .withEndAction(new SelectedStateRunnable(holder))
                    .scaleY(1.1f)
                    .setDuration(100)
                    .start();
        }
    }

    @Override
    public void onFilterSelected(FilterOption option, int groupIndex, boolean firstOption) {
        if (camera != null) {
            ExecutorService executor = this.executorService;
            if (executor != null && !executor.isShutdown()) {
                if (option != null && groupIndex != -1) {
                    filterParameters = new SelesParameters(option.code, SelesParameters.FilterModel.Filter);
                    ExecutorService filterExecutor = this.executorService;
                    if (filterExecutor != null) {
                        Future future = filterExecutor.submit(new ApplyFilterCallable(this, option));
                        try {
                            future.get();
                        } catch (Exception e) {
                            ErrorLogger.error("RecordView", " Exception ", e);
                        }
                        filterParameters.setListener(new FilterParametersListener(this));
                        paramsConfigView.setFilterArgs(filterParameters.getArgs());
                        float transY = 0.0F;
                        if (!firstFilterSelect) {
                            // After the first selection the filter's display name, looked up as
                            // "lsq_filter_<code>", fades out over 2500 ms.
                            String filterName = TuSdkContext.getString("lsq_filter_" + option.code);
                            AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
                            alpha.setAnimationListener(new VisibilityAnimationListener(this));
                            alpha.setDuration(2500L);
                            alpha.setInterpolator(new FadeInterpolator(0.7F));
                            filterNameText.setText(filterName);
                            filterNameText.startAnimation(alpha);
                        } else {
                            // The first selection only aligns the sliders with the open panel,
                            // using the same lift as showSubMenu.
                            if (paramsConfigView.getVisibility() == View.VISIBLE) {
                                int margin = getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
                                int subMenuPanelHeight = bottomAreaHeight - subMenuPanel.getHeight() - margin;
                                paramsConfigView.setTranslationY(subMenuPanelHeight > 0 ? -subMenuPanelHeight : transY);
                            }
                            firstFilterSelect = false;
                        }
                    }
                    filterTabIcon.setSelected(true);
                    if (filterGroupView.getVisibility() == VISIBLE) {
                        paramsConfigView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Future future = this.executorService.submit(new Callable() {
                        @Override
                        public Object call() {
                            FilterPipe pipe = filterPipe;
                            return pipe == null ? Boolean.FALSE
                                    : Boolean.valueOf(pipe.deleteFilter(FILTER_MODEL_IDS.get(SelesParameters.FilterModel.Filter)
                                    .intValue()));
                        }
                    });
                    try {
                        // The colour filter is released only after its slot delete succeeds; the
                        // sliders and tab icon are turned off either way.
                        if ((Boolean) future.get()) {
                            SelesParameters.FilterModel model = SelesParameters.FilterModel.Filter;
                            Filter filter = filterInstances.get(model);
                            if (filter != null) {
                                filter.release();
                            }
                            filterInstances.remove(model);
                        }
                    } catch (Exception e) {
                        ErrorLogger.error("RecordView", " Exception ", e);
                    }
                    if (filterGroupView.getVisibility() == VISIBLE) {
                        paramsConfigView.setVisibility(View.INVISIBLE);
                    }
                    filterTabIcon.setSelected(false);
                }
            }
        }
    }

    @Override
    public void onCurrentItemChanged(CameraModeAdapter.ModeViewHolder holder, int adapterPos) {
        if (modeList.size() > adapterPos) {
            switchMode(modeList.get(adapterPos));
        }
    }

    public RecordDelegate getDelegate() {
        return delegate;
    }

    public TuSdkSize getWrapSize() {
        return regionHandler.getWrapSize();
    }

    @Override
    public void onStickerDeselected(StickerItem item) {
        if (isStickerSelected(item)) {
            ExecutorService executor = this.executorService;
            if (executor == null) {
                return;
            }
            Future future = executor.submit(new Callable() {
                @Override
                public Object call() {
                    Boolean result;
                    if (filterPipe == null) {
                        result = Boolean.FALSE;
                    } else {
                        int targetFilterId = FILTER_MODEL_IDS.get(SelesParameters.FilterModel.StickerFace).intValue();
                        result = filterPipe.deleteFilter(targetFilterId);
                    }
                    return result;
                }
            });
            try {
                if ((Boolean) future.get()) {
                    SelesParameters.FilterModel model = SelesParameters.FilterModel.StickerFace;
                    Filter filter = filterInstances.get(model);
                    if (filter != null) {
                        filter.release();
                    }
                    filterInstances.remove(model);
                }
            } catch (Exception e) {
                ErrorLogger.error("RecordView", " Exception ", e);
            }
        }
    }

    @Override
    public void onScroll(float offset, int adapterPos, int nextAdapterPos, CameraModeAdapter.ModeViewHolder holder,
            CameraModeAdapter.ModeViewHolder nextHolder) {
    }

    @Override
    public void onClick(View view) {
        // Double taps are ignored, then the view id picks the action.
        if (TuSdkViewHelper.isFastDoubleClick()) return;
        final int id = view.getId();
        if (id == R.id.lsq_closeButton) {
            if (getDelegate() != null) {
                ((CameraActivity) getDelegate()).finish();
            }
        } else if (id == R.id.coo_ratio_btn) {
            if (camera != null) {
                // The saved ratio name defaults to FourThree when no preference is stored.
                String ratioName = AspectRatio.FourThree.name();
                DelegatingPreferences preferenceHelper = this.preferenceHelper;
                if (preferenceHelper != null) {
                    SharedPreferences preference = preferenceHelper.preferencesFor("pref_camera_picture_ratio_key");
                    if (preference != null) {
                        ratioName = preference.getString("pref_camera_picture_ratio_key", ratioName);
                    }
                }
                CameraOptionAdapter selector = ratioSelector;
                if (selector == null) {
                    // On first use the grid offers every ratio except those whose min exceeds that
                    // of the wrap size. With no wrap size yet, or nothing left, the tap does
                    // nothing.
                    List<Integer> options = CameraOptionAdapter.getOptionsForMode(0);
                    TuSdkSize wrapSize = regionHandler.getWrapSize();
                    if (wrapSize == null) {
                        return;
                    }
                    AspectRatio wrapRatio = AspectRatio.of(wrapSize.height, wrapSize.width);
                    for (AspectRatio ratio : CameraOptionAdapter.RATIOS) {
                        if (ratio.min > wrapRatio.min) {
                            options.remove(Integer.valueOf(CameraOptionAdapter.getRatioIcon(ratio)));
                        }
                    }
                    if (options.isEmpty()) {
                        return;
                    }
                    ratioSelector = new CameraOptionAdapter(0, CameraOptionAdapter.getRatioIcon(AspectRatio.valueOf(ratioName)), this, options, tintTopColors);
                } else {
                    // The selection is set to the ratio's icon resource id, the same value the
                    // constructor gets.
                    selector.selectedIndex = CameraOptionAdapter.getRatioIcon(AspectRatio.valueOf(ratioName));
                    ratioSelector.tintList = tintTopColors;
                }
                PivotLayoutAnimation animation = this.layoutAnimation;
                float x = ratioIcon.getX();
                // Options grow out from the centre of the ratio icon, in a grid with one column
                // per option that replaces the top bar.
                animation.pivotX = ratioIcon.getWidth() / 2.0F + x;
                optionRecyclerView.setLayoutAnimation(layoutAnimation);
                topBarView.setVisibility(View.INVISIBLE);
                optionRecyclerView.setVisibility(View.VISIBLE);
                optionRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, ratioSelector.getItemCount()));
                optionRecyclerView.swapAdapter(ratioSelector, true);
            }
        } else if (id == R.id.lsq_switchButton || id == R.id.btn_recording_switch) {
            TuCamera tuCamera = camera;
            if (tuCamera != null) {
                tuCamera.rotateCamera();
            }
        } else if (id == R.id.coo_beauty_btn || id == R.id.btn_recording_beauty) {
            // Opening any of the three panels hides the speed group and turns off touch focus, so
            // taps on the panel do not refocus.
            if (camera != null) {
                toggleBeautyPanel();
                setSpeedViewVisible(false);
                getFocusTouchView().touchFocusEnabled = false;
            }
        } else if (id == R.id.lsq_speedButton) {
            if (camera != null) {
                hideSubMenu();
                setSpeedViewVisible(speedGroup.getVisibility() == View.GONE);
            }
        } else if (id == R.id.lsq_tab_filter_btn || id == R.id.btn_recording_filter) {
            if (camera != null) {
                toggleFilterPanel();
                setSpeedViewVisible(false);
                getFocusTouchView().touchFocusEnabled = false;
            }
        } else if (id == R.id.lsq_stickerWrap || id == R.id.btn_recording_sticker) {
            if (camera != null) {
                toggleStickerPanel();
                setSpeedViewVisible(false);
                getFocusTouchView().touchFocusEnabled = false;
            }
        } else if (id == R.id.btn_recording_rollback) {
            // Discards the newest segment and waits up to 500 ms for the remaining duration, which
            // stays 0 on timeout. The marker and time are updated, and the normal controls return
            // when no segments are left.
            if (((CameraActivity) getDelegate()).ownImageCount > 0) {
                CameraActivity activity = (CameraActivity) getDelegate();
                Future<?> future = activity.processExecutor.submit(new DiscardLastSegmentTask(activity));
                long duration = 0L;
                try {
                    duration = (Long) future.get(500L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    ErrorLogger.error("CameraActivity", " Exception ", e);
                }
                shutterButton.removeLastHoldProgress();
                recordTimeText.setText(TimeUtils.formatDuration(duration, true));
                lastRecordMillis = duration;
                if (((CameraActivity) getDelegate()).ownImageCount == 0) {
                    setActionbarVisible(true);
                    setViewVisibleOnRecordStatus(true);
                }
            }
        } else if (id == R.id.btn_recording_confirm) {
            // Starts saving every segment. The shutter is replaced by a progress view until
            // onRecordStateChanged reports SaveCompleted or SaveFailed.
            RecordDelegate recordDelegate = delegate;
            if (recordDelegate != null && ((CameraActivity) recordDelegate).ownImageCount > 0) {
                saving = true;
                CameraActivity activity = (CameraActivity) delegate;
                activity.processExecutor.execute(new SaveVideoTask(activity));
                shutterButton.clearProgress();
                setActionbarVisible(true);
                lastRecordMillis = 0L;
                recordTimeText.setText(TimeUtils.formatDuration(0L, true));
                recordActionGroup.setVisibility(View.GONE);
                shutterButton.setVisibility(View.INVISIBLE);
                saveProgressView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_recording_cancel) {
            handleBackPress();
        } else if (id == R.id.coo_gallery) {
            RecordDelegate recordDelegate = delegate;
            if (recordDelegate != null) {
                ImageView galleryButton = galleryIcon;
                CameraActivity activity = (CameraActivity) recordDelegate;
                // Opens the gallery through the host's launcher after storage permission is
                // granted.
                PermissionUtils.request(activity, activity.galleryLauncher, new OpenGalleryCallback(activity, galleryButton),
                        CameraActivity.STORAGE_PERMISSIONS, true);
            }
        } else if (id == R.id.lsq_backButton) {
            // Leaving the photo preview drops the snapshot and restarts the live preview.
            setPreviewOverlayVisible(false);
            recycleSnapshot();
            camera.resumePreview();
        } else if (id == R.id.lsq_saveImageButton) {
            // The overlay is hidden before saving; the bitmap stays alive until the save's done
            // action recycles it.
            setPreviewOverlayVisible(false);
            camera.resumePreview();
            saveCapturedImage();
        } else if (id == R.id.lsq_edit_image_btn) {
            // 点击编辑跳转
            UriBitmapSaver task = new UriBitmapSaver(this);
            // Edit and share each save the snapshot in the background and report success or error
            // on the main thread.
            new AsyncResult<>(task).runOn(BackgroundScheduler.INSTANCE).deliverOn(MainScheduler.get()).doOnDone(new EditFinallyAction(this))
                    .start(new UriSuccessCallback(this), new ErrorToastCallback(this));
        } else if (id == R.id.co_share_btn) {
            // 点击分享
            FileBitmapSaver task = new FileBitmapSaver(this);
            new AsyncResult<>(task).runOn(BackgroundScheduler.INSTANCE).deliverOn(MainScheduler.get()).doOnDone(new ShareFinallyAction(this))
                    .start(new ShareFileCallback(this), new ShareErrorToastCallback(this));
        } else if (id == R.id.co_sticker_none) {
            // Removing every sticker releases the instance only after the slot delete succeeds,
            // then redraws the pages so no item looks selected.
            ExecutorService executor = this.executorService;
            if (executor != null) {
                Future future = executor.submit(new DeleteStickerFilterCallable(this));
                try {
                    if ((Boolean) future.get()) {
                        SelesParameters.FilterModel model = SelesParameters.FilterModel.StickerFace;
                        Filter filter = filterInstances.get(model);
                        if (filter != null) {
                            filter.release();
                        }
                        filterInstances.remove(model);
                    }
                } catch (Exception e) {
                    ErrorLogger.error("RecordView", " Exception ", e);
                }
                stickerAdapter.notifyPagesChanged();
            }
        } else if (id == R.id.coo_flash_btn) {
            // The flash button toggles only between Off and Torch and saves the choice.
            if (camera != null) {
                CameraConfigs.CameraFlash off = CameraConfigs.CameraFlash.Off;
                if (getIntPref("pref_camera_flashmode_key", off.ordinal()) == off.ordinal()) {
                    setFlashMode(true, CameraConfigs.CameraFlash.Torch);
                } else {
                    setFlashMode(true, off);
                }
            }
        } else if (id == R.id.coo_countdown_btn) {
            if (camera != null) {
                int timer = getIntPref("pref_camera_timer_key", 0);
                CameraOptionAdapter selector = timerSelector;
                if (selector == null) {
                    // The timer grid uses the same layout as the ratio grid, with its selection
                    // keyed by the timer's icon id.
                    timerSelector = new CameraOptionAdapter(2, CameraOptionAdapter.getTimerIcon(timer), this, CameraOptionAdapter.getOptionsForMode(2), tintTopColors);
                } else {
                    selector.selectedIndex = CameraOptionAdapter.getTimerIcon(timer);
                    timerSelector.tintList = tintTopColors;
                }
                PivotLayoutAnimation animation = this.layoutAnimation;
                float x = countdownIcon.getX();
                animation.pivotX = countdownIcon.getWidth() / 2.0F + x;
                optionRecyclerView.setLayoutAnimation(layoutAnimation);
                topBarView.setVisibility(View.INVISIBLE);
                optionRecyclerView.setVisibility(View.VISIBLE);
                optionRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, timerSelector.getItemCount()));
                optionRecyclerView.swapAdapter(timerSelector, true);
            }
        } else if (id == R.id.coo_exit_submenu) {
            hideSubMenu();
        } else if (id == R.id.coo_reset_submenu) {
            // On the skin tab, reset happens at once. On the face-shape tab a confirmation dialog
            // is shown, and its buttons are handled by the plastic list's listener.
            if (beautyPanel.getVisibility() == View.VISIBLE) {
                if (beautyTabLayout.getSelectedTabPosition() == 0) {
                    skinItemListener.onReset();
                } else if (beautyTabLayout.getSelectedTabPosition() == 1) {
                    selectedFilterIndex = 0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, android.R.style.Theme_Material_Dialog_Alert);
                    builder.setTitle(R.string.lsq_text_beauty_type);
                    builder.setMessage(R.string.lsq_clear_beauty_plastic_hit);
                    builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(plasticItemListener));
                    builder.setPositiveButton(android.R.string.ok, new ResetPlasticClickListener(plasticItemListener));
                    builder.show();
                }
            }
        } else if (id == R.id.co_more_setting_btn) {
            View panel = this.moreSettingsPanel;
            // Toggles the panel, drops any pending show or hide of the exposure bar, and hides the
            // bar at once.
            panel.setVisibility(panel.getVisibility() != View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            getFocusTouchView().touchFocusEnabled = false;
        } else if (id == R.id.more_settings_btn) {
            // Settings open only when the editor state exists and a host activity is present.
            EditorStateHolder editorStateHolder = FilterSdkHolder.getStateHolder();
            if (editorStateHolder != null) {
                EditorState state = editorStateHolder.getState();
                if (state != null) {
                    FragmentActivity activity = hostActivity;
                    EditorState editorAppState = state;
                    if (activity != null) {
                        PermissionUtils.post(new OpenSettingsAction(editorAppState, activity), true);
                    }
                }
            }
        } else if (id == R.id.more_touch_shutter_btn) {
            // Touch shutter and grid lines are flipped from the button's selected state and saved
            // right away.
            boolean isTouchShutter = !touchShutterButton.isSelected();
            touchShutterButton.setSelected(isTouchShutter);
            DelegatingPreferences preferenceHelper = this.preferenceHelper;
            if (preferenceHelper != null) {
                preferenceHelper.setBoolean("pref_camera_shutter_touch", isTouchShutter);
            }
        } else if (id == R.id.more_grid_line_btn) {
            boolean isSelected = !gridLineButton.isSelected();
            gridLineButton.setSelected(isSelected);
            DelegatingPreferences preferenceHelper = this.preferenceHelper;
            if (preferenceHelper != null) {
                preferenceHelper.setBoolean("pref_camera_guide_line", isSelected);
            }
            GuideLineView guideView = this.guideLineView;
            if (guideView != null) {
                guideView.setGuidesLine(isSelected);
            }
        } else if (id == R.id.more_ad_btn) {
            hostActivity.startActivity(new Intent(hostActivity, GiftWithGameActivity.class));
        }
    }

    /**
     * Acts only on a real state change. START restores ratio, flash, shutter sound and exposure,
     * and START_PREVIEW centres the focus. cameraState is also updated through a post; the looper
     * runs posts in order, so the start work still sees the old state.
     */
    @Override
    public void onStatusChanged(final CameraConfigs.CameraState newStatus, final TuCamera tuCamera) {
        if (newStatus != cameraState) {
            if (newStatus == CameraConfigs.CameraState.START) {
                if (preferenceHelper != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DelegatingPreferences helper = preferenceHelper;
                            String defaultPictureRatio = AspectRatio.FourThree.name();
                            SharedPreferences preference = helper.preferencesFor("pref_camera_picture_ratio_key");
                            String ratioName = preference != null
                                    ? preference.getString("pref_camera_picture_ratio_key", defaultPictureRatio)
                                    : defaultPictureRatio;
                            layoutPreview(getPreviewSizeForRatio(AspectRatio.valueOf(ratioName)));
                            setFlashMode(false, CameraConfigs.CameraFlash.values()[getIntPref("pref_camera_flashmode_key",
                                    CameraConfigs.CameraFlash.Off.ordinal())]);
                            TuCameraShot shot = tuCamera.cameraShot();
                            SharedPreferences soundPreference = preferenceHelper.preferencesFor("pref_camera_shutter_sound");
                            shot.setDisableCaptureSound(!(soundPreference != null
                                    ? soundPreference.getBoolean("pref_camera_shutter_sound", true) : true));
                            // Whether the shutter sound can be disabled is saved only once, the
                            // first time a camera starts.
                            if (!preferenceHelper.contains("key_is_support_disable_shutter_sound")) {
                                preferenceHelper.setBoolean("key_is_support_disable_shutter_sound",
                                        tuCamera.cameraBuilder().getInfo().canDisableShutterSound);
                            }
                            // The settings screen offers the picture sizes of the camera that started.
                            StringBuilder supportSizes = new StringBuilder();
                            // Sizes are joined as "width x height" pairs separated by commas, such
                            // as "4000x3000,1920x1080", and stored under the key for the active
                            // camera facing.
                            for (android.hardware.Camera.Size size
                                    : tuCamera.cameraBuilder().getParameters().getSupportedPictureSizes()) {
                                if (supportSizes.length() > 0) supportSizes.append(',');
                                supportSizes.append(size.width).append('x').append(size.height);
                            }
                            preferenceHelper.setString(tuCamera.getFacing() == CameraConfigs.CameraFacing.Front
                                    ? "pref_camera_support_size_front" : "pref_camera_support_size_back",
                                    supportSizes.toString());
                            setExposure(tuCamera);
                        }
                    });
                }
            } else if (newStatus == CameraConfigs.CameraState.START_PREVIEW) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            camera.cameraFocus().setFocus(new PointF(0.5f, 0.5f), null);
                        } catch (Exception e) {
                            ErrorLogger.error("RecordView", " setFocus ", e);
                        }
                    }
                });
            }
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraState = newStatus;
            }
        });
    }

    /**
     * Mode 0 selects photo and 1 selects video; any other value is ignored.
     */
    public void setCameraMode(int mode) {
        if (mode != 0) {
            if (mode == 1) {
                switchMode(MenuMode.VIDEO);
            }
        } else {
            switchMode(MenuMode.CAMERA);
        }
    }

    /**
     * The bar spans max plus the size of min and starts at max: with -4 to 4 it runs 0 to 8 and
     * starts at 4, its middle. A camera error is logged and leaves the bar unchanged.
     */
    public void setExposure(TuCamera camera) {
        if (camera == null) {
            return;
        }
        try {
            maxExposure = camera.cameraParams().getMaxExposureCompensation();
            int min = minExposure = camera.cameraParams().getMinExposureCompensation();
            exposureBar.setMax(maxExposure + Math.abs(min));
            exposureBar.setProgress(maxExposure);
        } catch (Exception e) {
            ErrorLogger.error("RecordView", "setExposure failed", e);
        }
    }

    public void setShutterButtonUiTint(boolean full) {
        // Full-screen layouts draw the shutter in white, the others in the dark colour.
        shutterButton.setUITint(full ? R.color.color_default_color_white : R.color.color_default_color_dark);
    }

    public void setUIBottomTextColor(int resId) {
        // The selected tab indicator takes the colour of the enabled and selected state.
        ColorStateList textTint = hostActivity.getColorStateList(resId);
        beautyTabLayout.setTabTextColors(textTint);
        beautyTabLayout.setSelectedTabIndicatorColor(textTint.getColorForState(
                ENABLED_SELECTED_STATE_SET, textTint.getDefaultColor()));
    }

    public void setUITintBottom(int resId) {
        ColorStateList textTint = hostActivity.getColorStateList(resId);
        filterTabIcon.setImageTintList(textTint);
        beautyTabIcon.setImageTintList(textTint);
        stickerTabIcon.setImageTintList(textTint);
        subMenuExitIcon.setImageTintList(textTint);
        TextViewCompat.setCompoundDrawableTintList(beautyResetText, textTint);
        beautyResetText.setTextColor(textTint);
        recordBeautyIcon.setImageTintList(textTint);
        recordFilterIcon.setImageTintList(textTint);
        recordStickerIcon.setImageTintList(textTint);
        recordRollbackIcon.setImageTintList(textTint);
    }

    public void setUITintTop(int resId) {
        ColorStateList textTint = hostActivity.getColorStateList(resId);
        tintTopColors = textTint;
        closeIcon.setImageTintList(textTint);
        switchCameraIcon.setImageTintList(textTint);
        ratioIcon.setImageTintList(textTint);
        speedIcon.setImageTintList(textTint);
        moreSettingIcon.setImageTintList(textTint);
        flashIcon.setImageTintList(textTint);
        countdownIcon.setImageTintList(textTint);
        settingsIcon.setImageTintList(textTint);
        touchShutterIcon.setImageTintList(textTint);
        gridLineIcon.setImageTintList(textTint);
        moreAdIcon.setImageTintList(textTint);
        exposureIcon.setImageTintList(textTint);
    }

    /**
     * Gives the focus view the camera and loads the latest album image into the gallery button.
     * The delegate must already be set.
     */
    public void setUpCamera(TuCamera camera) {
        this.camera = camera;
        getFocusTouchView().setCamera(this.camera);
        RecordDelegate recordDelegate = delegate;
        ImageView galleryButton = this.galleryIcon;
        ((CameraActivity) recordDelegate).loadAlbumThumbnail(galleryButton, true);
    }

    /**
     * With recorded segments the recording controls, time and info show and the mode scroller is
     * removed. Without segments the mode controls show, and the speed group appears only if it is
     * both visible and chosen.
     */
    public void setViewVisibleOnRecordStatus(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        if (((CameraActivity) delegate).ownImageCount > 0) {
            filterModeGroup.setVisibility(INVISIBLE);
            if (subMenuPanel.getVisibility() != VISIBLE) {
                recordActionGroup.setVisibility(visibility);
                recordTimeText.setVisibility(VISIBLE);
            }
            recordInfoGroup.setVisibility(visibility);
            View scrollView = discreteScrollView;
            if (scrollView != null) {
                scrollView.setVisibility(GONE);
            }
            speedGroup.setVisibility(GONE);
        } else {
            View scrollView = discreteScrollView;
            if (scrollView != null) {
                scrollView.setVisibility(visibility);
            }
            if (subMenuPanel.getVisibility() != VISIBLE) {
                filterModeGroup.setVisibility(visibility);
            }
            recordInfoGroup.setVisibility(GONE);
            recordActionGroup.setVisibility(GONE);
            recordTimeText.setVisibility(GONE);
            speedGroup.setVisibility(!visible || !speedVisible ? GONE : visibility);
        }
    }

    public void setWrapSize(TuSdkSize size) {
        regionHandler.setWrapSize(size);
    }

    /**
     * 根据相机预览的大小和比例，重新布局 UI 界面
     *
     * @param size
     */
    public void layoutPreview(RatioSize size) {
        int viewHeight = getPreviewSize().height;
        int viewWidth = getPreviewSize().width;
        // The preview fills the width but never exceeds the view: width 1000 at ratio 1.5 gives
        // 1500, capped by the view height.
        int previewHeight = Math.min((int) (viewWidth * size.ratio), viewHeight);
        int top = statusBarPx;
        int topBarHeight = topBarView.getHeight();
        int modeBarHeight = discreteScrollView.getHeight();
        int spacing = hostActivity.getResources().getDimensionPixelSize(R.dimen.co_space_8);
        int barMargin = hostActivity.getResources().getDimensionPixelSize(R.dimen.camera_bottom_bar_margin);
        int shutterHeight = hostActivity.getResources().getDimensionPixelSize(R.dimen.camera_bottom_shutter_width) + 5;
        int shutterArea = shutterHeight + barMargin;
        RecordDelegate recordDelegate = delegate;
        int navigationBarHeight;
        if (recordDelegate != null) {
            navigationBarHeight = ((CameraActivity) recordDelegate).mCameraBottom;
        } else {
            navigationBarHeight = 0;
        }
        int navigation = navigationBarPx;
        int freeHeight = viewHeight - previewHeight;
        int freeBelowTop = freeHeight - topBarHeight - top;
        int requiredHeight = navigation + 0 + shutterArea + modeBarHeight;
        boolean topFull = true;
        boolean bottomFull;
        boolean subBottomFull;
        boolean fullScreenPreview;
        boolean transparentNavigation;
        int bottomOffset;
        int areaHeight;
        // If everything fits under the top bar, the extra space is split. Example: view 2200,
        // preview 1500, status 80, top bar 120, shutter area 250, mode bar 100 and no navigation
        // leave 150. FourThree takes a quarter of it (37), so top is 237.
        if (freeBelowTop >= requiredHeight) {
            int extra = viewHeight - topBarHeight - top - shutterArea - modeBarHeight - navigation + 0 - previewHeight;
            AspectRatio ratio = size.aspectRatio;
            int offset = ratio != AspectRatio.SixteenNine && ratio != AspectRatio.ThreeTwo && ratio != AspectRatio.FourThree
                    ? extra / 2 : extra / 4;
            bottomFull = false;
            subBottomFull = false;
            fullScreenPreview = false;
            transparentNavigation = false;
            top = topBarHeight + top + offset;
            bottomOffset = barMargin;
            topFull = false;
        } else {
            // Otherwise the navigation height reported by the host is used, and each nested step
            // frees more room.
            int navigationBase = navigationBarHeight + 0;
            int shutterSpace = navigationBase + shutterHeight;
            int controlsSpace = shutterSpace + modeBarHeight + spacing;
            layoutAboveNavigation: {
                // The shutter and mode scroller fit below the top bar: the preview sits under the
                // bar and the offset is whatever space remains.
                if (freeBelowTop < controlsSpace) {
                    subBottomFull = false;
                    int shutterOnlySpace = shutterSpace + spacing;
                    // Only the shutter fits below the top bar, so the mode scroller is drawn over
                    // the preview.
                    if (freeBelowTop < shutterOnlySpace) {
                        int marginControlsSpace = navigationBase + shutterArea + modeBarHeight;
                        layoutBelowStatus: {
                            // From here the preview starts at the screen top with the top bar over
                            // it. With full room the shutter keeps its normal margin.
                            if (freeHeight >= marginControlsSpace) {
                                bottomOffset = barMargin;
                            } else if (freeHeight >= controlsSpace) {
                                bottomOffset = freeHeight - navigationBarHeight + 0 - shutterHeight - modeBarHeight;
                            } else {
                                // At least the shutter fits below the preview, so the shutter
                                // takes the leftover space and the mode scroller overlaps.
                                if (freeHeight < shutterOnlySpace) {
                                    // Not even the shutter fits, so the checks measure the space
                                    // below the status bar.
                                    int freeBelowStatus = freeHeight - top;
                                    if (freeBelowStatus >= marginControlsSpace) {
                                        bottomOffset = barMargin;
                                        subBottomFull = false;
                                        break layoutAboveNavigation;
                                    }
                                    if (freeBelowStatus >= controlsSpace) {
                                        bottomOffset = viewHeight - top - previewHeight - navigationBarHeight + 0 - shutterHeight - modeBarHeight;
                                        subBottomFull = false;
                                        break layoutAboveNavigation;
                                    }
                                    int centerOffset = 0;
                                    if (freeBelowStatus >= shutterOnlySpace) {
                                        bottomOffset = viewHeight - top - previewHeight - navigationBarHeight + 0 - shutterHeight;
                                        subBottomFull = true;
                                        break layoutAboveNavigation;
                                    }
                                    layoutFullScreen: {
                                        // There is room for the navigation bar below the top bar,
                                        // so the preview is pushed down by what is left after it,
                                        // and the bar stays opaque.
                                        if (freeBelowTop >= navigationBarHeight) {
                                            freeHeight -= navigationBarHeight;
                                            transparentNavigation = false;
                                        } else {
                                            // From here freeBelowTop is negative. A gap up to the
                                            // navigation height centres the preview, and the bar
                                            // turns transparent unless the gap equals it exactly.
                                            if (freeBelowTop >= navigationBarHeight || freeBelowTop < 0) {
                                                if (freeHeight <= navigationBarHeight && freeHeight >= 0) {
                                                    if (freeHeight == navigationBarHeight) {
                                                        transparentNavigation = false;
                                                    } else {
                                                        centerOffset = freeHeight / 2;
                                                        transparentNavigation = true;
                                                    }
                                                } else {
                                                    // The space below the status bar decides the last
                                                    // cases. Up to the navigation height, with the
                                                    // status bar at the top, the panels overlap. Below
                                                    // zero, the whole preview goes full screen from the
                                                    // top. Above the navigation height, the preview is
                                                    // offset by the excess.
                                                    int remaining = viewHeight - top - previewHeight;
                                                    if (remaining <= navigationBarHeight) {
                                                        if (remaining <= navigationBarHeight && remaining >= 0) {
                                                            Log.v("a", " statusBarHeight in navigationbar 0");
                                                            navigationBarHeight = navigation;
                                                            bottomOffset = barMargin;
                                                            bottomFull = true;
                                                            subBottomFull = true;
                                                            break layoutBelowStatus;
                                                        }
                                                        top = 0;
                                                        bottomOffset = barMargin;
                                                        topFull = true;
                                                        bottomFull = true;
                                                        subBottomFull = true;
                                                        fullScreenPreview = true;
                                                        transparentNavigation = true;
                                                        areaHeight = viewHeight - top - previewHeight;
                                                        layoutCameraViews(getPreviewSize(), size, viewWidth, previewHeight, topFull, bottomFull,
                                                                subBottomFull, fullScreenPreview, transparentNavigation, top, bottomOffset,
                                                                areaHeight, navigation, barMargin);
                                                        return;
                                                    }
                                                    transparentNavigation = false;
                                                    centerOffset = freeBelowStatus - navigationBarHeight;
                                                }
                                                top = centerOffset;
                                                bottomOffset = barMargin;
                                                topFull = true;
                                                bottomFull = true;
                                                break layoutFullScreen;
                                            }
                                            transparentNavigation = true;
                                        }
                                        topFull = false;
                                        top = freeHeight;
                                        bottomOffset = barMargin;
                                        bottomFull = true;
                                    }
                                    // All full-screen outcomes draw the lower controls over the
                                    // preview.
                                    subBottomFull = true;
                                    fullScreenPreview = true;
                                    areaHeight = viewHeight - top - previewHeight;
                                    layoutCameraViews(getPreviewSize(), size, viewWidth, previewHeight, topFull, bottomFull,
                                            subBottomFull, fullScreenPreview, transparentNavigation, top, bottomOffset,
                                            areaHeight, navigation, barMargin);
                                    return;
                                }
                                bottomOffset = freeHeight - navigationBarHeight + 0 - shutterHeight;
                                subBottomFull = true;
                            }
                            bottomFull = false;
                        }
                        // Layouts reached here start the preview at the screen top under a light
                        // top bar and keep the navigation bar opaque.
                        transparentNavigation = false;
                        fullScreenPreview = bottomFull;
                        navigation = navigationBarHeight;
                        topFull = true;
                        top = 0;
                        areaHeight = viewHeight - top - previewHeight;
                        layoutCameraViews(getPreviewSize(), size, viewWidth, previewHeight, topFull, bottomFull,
                                subBottomFull, fullScreenPreview, transparentNavigation, top, bottomOffset,
                                areaHeight, navigation, barMargin);
                        return;
                    }
                    top += topBarHeight;
                    bottomOffset = freeBelowTop - navigationBarHeight + 0 - shutterHeight;
                    subBottomFull = true;
                    topFull = false;
                } else {
                    top += topBarHeight;
                    topFull = false;
                    bottomOffset = freeBelowTop - navigationBarHeight + 0 - shutterHeight - modeBarHeight;
                    subBottomFull = false;
                }
            }
            bottomFull = false;
            fullScreenPreview = false;
            transparentNavigation = false;
            navigation = navigationBarHeight;
        }
        // The area below the preview is what layoutCameraViews uses to lift the seekbars.
        areaHeight = viewHeight - top - previewHeight;
        layoutCameraViews(getPreviewSize(), size, viewWidth, previewHeight, topFull, bottomFull, subBottomFull,
                fullScreenPreview, transparentNavigation, top, bottomOffset, areaHeight, navigation, barMargin);
    }

    @Override
    public boolean onGiftsLoaded(ArrayList<GiftBean> gifts) {
        AdsHelper.storeGifts(gifts);
        AdsHelper.notifyChanged(hostActivity);
        updateGiftBadge();
        return true;
    }

    /**
     * Can be called repeatedly: a null or already recycled bitmap is skipped, and the field is
     * always cleared.
     */
    public final void recycleSnapshot() {
        Bitmap bitmap = snapshotBitmap;
        if (bitmap == null) {
            return;
        }
        if (!bitmap.isRecycled()) {
            snapshotBitmap.recycle();
        }
        snapshotBitmap = null;
    }

    /**
     * Builds the target ratio as a pair: OneOne gives 1:1, ThreeTwo 3:2, SixteenNine 16:9, and
     * Wide copies the wrap size height:width. Every other ratio, FourThree included, gives 4:3.
     * Wide needs the wrap size to be set.
     */
    public RatioSize getPreviewSizeForRatio(AspectRatio ratio) {
        int first = 4;
        int second = 2;
        switch (ratio) {
            case OneOne:
                first = 1;
                second = 1;
                break;
            case ThreeTwo:
                first = 3;
                break;
            case SixteenNine:
                first = 16;
                second = 9;
                break;
            case Wide: {
                TuSdkSize wrapSize = regionHandler.getWrapSize();
                first = wrapSize.height;
                second = wrapSize.width;
                break;
            }
            default:
                second = 3;
                break;
        }
        return new RatioSize(first, second);
    }

    /**
     * Returns the default when there is no settings store or no preferences for the key.
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
        DelegatingPreferences helper = preferenceHelper;
        if (helper == null) {
            return defaultValue;
        }
        SharedPreferences preference = helper.preferencesFor(key);
        return preference != null ? preference.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Same fallback as getBooleanPref, for int settings such as the flash ordinal and the timer.
     */
    public int getIntPref(String key, int defaultValue) {
        DelegatingPreferences helper = preferenceHelper;
        if (helper == null) {
            return defaultValue;
        }
        SharedPreferences preference = helper.preferencesFor(key);
        return preference != null ? preference.getInt(key, defaultValue) : defaultValue;
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the record layout into this view. Child views are looked up later, such as the
     * focus view in getFocusTouchView.
     */
    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.record_view, this, true);
    }

    /**
     * These static wrappers let helper classes, such as RecordHandler, call the private methods.
     */
    public static LorviNiaVideoFocusTouchView focusTouchViewOf(RecordView view) {
        return view.getFocusTouchView();
    }

    public static void setActionbarVisibleOf(RecordView view, boolean visible) {
        view.setActionbarVisible(visible);
    }

    public static void setBeautyPreviewEnableOf(RecordView view, boolean enable) {
        view.setBeautyPreviewEnable(enable);
    }

    public static void setViewVisibleOnCountDownStatusOf(RecordView view, boolean visible) {
        view.setViewVisibleOnCountDownStatus(visible);
    }

    private void setUITintSubBottom(int resId) {}

    @Override
    public void onGroupSelected(FilterGroup filterGroup, int index) {}

    /** The face-shape list's listener; it and the reset dialog reach the view through owner. */
    public class PlasticItemListener implements BeautyAdapter.SelectionListener {
        public final RecordView owner = RecordView.this;
    }

    /** The case (1 to 3) of each skin mode index, see BeautyConfig.getModeIndex. */
    public static class SwitchMaps {
        public static final int[] skinMode = {0, 1, 2, 3};
    }

    /** Gives the sticker pager its pages: one per sticker category. */
    public class StickerPageProvider implements StickerPagerAdapter.PageProvider<StickerPageFragment> {
        public final RecordView owner = RecordView.this;
    }

    /**
     * Every use in this class casts the delegate to CameraActivity, so only that activity can act
     * as it.
     */
    public interface RecordDelegate extends StickerListAdapter.Delegate<StickerItem> {}

    /**
     * States reported by the recorder; onRecordStateChanged reacts to each one except Recording.
     */
    public enum RecordState {
        Recording,
        Paused,
        RecordCompleted,
        RecordTimeOut,
        Saving,
        SaveCompleted,
        SaveFailed
    }

    /**
     * what: 0 开始录制, 1 暂停录制, 2 显示曝光条, 3 隐藏曝光条
     */
    public static class RecordHandler extends Handler {
        /**
         * The weak reference lets a delayed message outlive the view without keeping it alive; a
         * message that arrives after the view is gone is dropped.
         */
        public WeakReference<RecordView> viewRef;

        public RecordHandler(RecordView view) {
            // Bound to the main looper, so every message touches views on the UI thread.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message message) {
            RecordView view = viewRef.get();
            if (view == null) {
                return;
            }
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what != 2) {
                        if (what == 3) {
                            // What 3 hides the exposure bar unless it is already hidden: a 600 ms
                            // fade and slide to the hidden offset.
                            if (view.exposureView.getAlpha() == 0.0F) {
                                return;
                            }
                            int translation = view.hostActivity.getResources()
                                    .getDimensionPixelSize(R.dimen.camera_exposure_hide_translation_x);
                            View exposure = view.exposureView;
                            float translationX = translation;
                            if (exposure != null) {
                                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(exposure, "alpha", 1.0F, 0.0F);
                                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(exposure, "translationX",
                                        exposure.getTranslationX(), translationX);
                                AnimatorSet set = new AnimatorSet();
                                set.setDuration(600);
                                set.playTogether(alphaAnimator, translationAnimator);
                                set.start();
                            }
                        }
                    } else {
                        // What 2 shows the bar unless it is fully visible: a 300 ms fade and slide
                        // back to the default offset.
                        if (view.exposureView.getAlpha() == 1.0F) {
                            return;
                        }
                        int translation = view.hostActivity.getResources()
                                .getDimensionPixelSize(R.dimen.camera_exposure_default_translation_x);
                        View exposure = view.exposureView;
                        float translationX = translation;
                        if (exposure != null) {
                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(exposure, "alpha", 0.0F, 1.0F);
                            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(exposure, "translationX",
                                    exposure.getTranslationX(), translationX);
                            AnimatorSet set = new AnimatorSet();
                            set.setDuration(300);
                            set.playTogether(alphaAnimator, translationAnimator);
                            set.start();
                        }
                    }
                } else if (view.getDelegate() != null && ((CameraActivity) view.getDelegate()).isRecordingActive() && view.camera != null) {
                    CameraActivity activity = (CameraActivity) view.getDelegate();
                    activity.processExecutor.execute(new RecordPauseTask(activity));
                    view.filterGroupView.updateHistory();
                }
            } else if (view.getDelegate() != null) {
                if (view.camera != null && PermissionUtils.hasPermissions(view.hostActivity, CameraActivity.RECORD_PERMISSIONS)) {
                    // 500 MB
                    if (StorageUtils.getAvailableBytes(view.hostActivity) < 524288000L) {
                        view.shutterButton.setShowPause(false);
                        Toast.makeText(view.hostActivity, R.string.fenvaro_sd_card_space_not_enough_hint, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!((CameraActivity) view.getDelegate()).isRecordingActive()) {
                        CameraActivity activity = (CameraActivity) view.getDelegate();
                        boolean started;
                        // Once the first-frame time plus the delta exceeds 300000, no new segment
                        // starts and a timeout toast is shown.
                        if (!((activity.firstFrameTime + activity.deltaTime) / 300000.0F > 1.0F)) {
                            // The crop size comes from the wrap size, the host's aspect with x and
                            // y swapped, and the input size. Width and height are then swapped
                            // into outputSize.
                            Size videoSize = CropSizeCalculator.computeCropSize(CropSizeCalculator.toAndroidSize(activity.recordView.getWrapSize()),
                                    AspectRatio.of(activity.aspectRatio.getY(), activity.aspectRatio.getX()),
                                    CropSizeCalculator.toAndroidSize(activity.inputSize));
                            activity.outputSize = TuSdkSize.create(videoSize.getHeight(), videoSize.getWidth());
                            // 宽高向下对齐到 16 的倍数
                            while (true) {
                                // Example: a width of 1080 goes down to 1072 and a height of 1920
                                // stays, since 1920 is already a multiple of 16.
                                TuSdkSize outputSize = activity.outputSize;
                                int width = outputSize.width;
                                if (width % 16 == 0) {
                                    break;
                                }
                                width--;
                                outputSize.width = width;
                            }
                            while (true) {
                                TuSdkSize outputSize = activity.outputSize;
                                int height = outputSize.height;
                                if (height % 16 == 0) {
                                    break;
                                }
                                height--;
                                outputSize.height = height;
                            }
                            activity.processExecutor.execute(new RecordStartTask(activity));
                            started = true;
                        } else {
                            ErrorLogger.info("CameraActivity",
                                    "startRecording reach max mCurrentFragmentDuration\u3000" + activity.firstFrameTime
                                    + " mCurrentDuration " + activity.deltaTime);
                            activity.recordView.onRecordStateChanged(RecordState.RecordTimeOut);
                            started = false;
                        }
                        if (!started) {
                            return;
                        }
                    }
                    // A tap start (arg1 1) shows the pause button, while a hold start (arg1 2)
                    // keeps it hidden so the release pauses. The top bar and mode controls are
                    // hidden while recording.
                    view.shutterButton.setShowPause(message.arg1 == 1);
                    view.setViewVisibleOnRecordStatus(false);
                    RecordView.setActionbarVisibleOf(view, false);
                    view.recordTimeText.setVisibility(VISIBLE);
                } else {
                    ((CameraActivity) view.getDelegate()).requestCameraPermission();
                    view.shutterButton.setShowPause(false);
                }
            }
        }
    }
}
