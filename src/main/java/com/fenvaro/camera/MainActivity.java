/*
 * Runs the camera app's home screen: an edge-to-edge window with a toolbar, feature and tool
 * grids, a banner ad and an animated title, with taps sent to flash and mode commands, the camera
 * editor, settings and the gallery. Actions needing storage or camera access go through
 * ActionRunner.runWithPermissions with the arrays declared here. The promoted-app list requested
 * in onCreate returns through onGiftListLoaded, which onBackPressed later reads with the APP_RATE
 * preference to finish or show an exit dialog. onActivityResult turns picked image URIs into a
 * CollageLauncher start.
 */
package com.fenvaro.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.photos.gallery.ui.libhome.LibHomeActivity;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import action.ActionRunner;
import adapter.FeatureAdapter;
import adapter.ToolAdapter;
import binding.ActivityMainBinding;
import app.media.worker.AdCallback;
import callback.SetAdapterTask;
import app.camera.command.FlashAutoCommand;
import app.camera.command.FlashOffCommand;
import app.camera.command.FlashOnCommand;
import app.camera.command.OpenGalleryCommand;
import app.camera.command.PanoramaModeCommand;
import app.camera.command.PhotoModeCommand;
import app.camera.command.SlowMotionCommand;
import app.camera.command.VideoModeCommand;
import app.collage.launch.CollageLauncher;
import androidx.core.content.ContextCompat;
import editor.EditorState;
import app.editor.state.EditorStateHolder;
import filter.FilterSdkHolder;
import app.gallery.GalleryPicker;
import app.storage.StorageUtils;

import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.ads.InterstitialCallback;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.android.xmlparser.widget.dialog.ExitGiftLayoutManager;
import net.fenvaro.android.xmlparser.widget.dialog.GiftClickListener;
import net.fenvaro.android.xmlparser.widget.dialog.RateClickListener;
import net.fenvaro.android.xmlparser.widget.dialog.StarAnimatorListener;
import net.fenvaro.android.xmlparser.widget.dialog.StarViewFactory;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;
import net.fenvaro.android.xmlparser.widget.view.MarqueeButton;
import net.fenvaro.promotionsdk.R;

import org.lasque.tusdkpulse.core.view.TuSdkViewHelper;

import permission.PermissionManager;
import promotion.GiftBean;
import sheet.ActionSheet;
import promotion.GiftListCallback;
import promotion.IconLoader;
import promotionui.GiftAdapter;
import promotionutil.DirectionUtils;
import promotionutil.PromotionUtils;
import tracker.InstanceTracker;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, FeatureAdapter.OnItemClickListener, ToolAdapter.OnItemClickListener, GiftListCallback {
    /**
     * Permissions requested before the gallery menu item and every tool-grid entry run; the
     * gallery action re-checks a narrower storage set itself before opening.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * Superset of the storage permissions that adds CAMERA and RECORD_AUDIO; only the camera
     * button uses it.
     */
    public static final String[] cameraPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    public PermissionManager permissionManager;
    /**
     * Created in onCreate; onDestroy drops everything still queued on it, so anything posted here
     * must tolerate being discarded when the activity goes away.
     */
    public Handler handler;
    /**
     * Kept so onPause, onResume and onDestroy can pause, resume, hide or destroy the banner; set
     * to null once destroyed so later callbacks skip it.
     */
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Taken from the gift menu item's action view each time the menu is built; stays null until
     * then, which is why every refresh call checks it.
     */
    public GiftBadgeActionView giftBadge;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate and detached as the last step of onDestroy, so the two
        // calls bracket the whole activity lifetime.
        InstanceTracker.attach();
        super.onCreate(savedInstanceState);
        permissionManager = new PermissionManager(this);
        handler = new Handler();
        setContentView(com.fenvaro.cameraapp.R.layout.activity_main);
        // Bind the views that were just added to the content frame
        ActivityMainBinding binding = (ActivityMainBinding) DataBindingUtil.bind(
                ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));
        // Sets up an edge-to-edge window: content draws behind transparent status and navigation
        // bars.
        Window w = getWindow();
        w.setBackgroundDrawable(null);
        View decorView = w.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        // This flag must be set for the status and navigation bar colours below to take effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        w.setStatusBarColor(Color.TRANSPARENT);
        w.setNavigationBarColor(Color.TRANSPARENT);
        // Display-cutout mode exists only from Android P and the contrast-enforcement switch only
        // from Q, so each is gated by SDK level.
        if (sdk >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = w.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            w.setAttributes(params);
            if (sdk >= Build.VERSION_CODES.Q) {
                w.setNavigationBarContrastEnforced(false);
            }
        }
        // The toolbar title is cleared so the bar shows no text.
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // Span count equals the length of FeatureAdapter.items, giving one column per entry; the
        // tool list below does the same with ToolAdapter.items.
        binding.featureList.setLayoutManager(new GridLayoutManager(this, FeatureAdapter.items.length));
        binding.featureList.setAdapter(new FeatureAdapter(this));

        binding.toolList.setLayoutManager(new GridLayoutManager(this, ToolAdapter.items.length));
        binding.toolList.setAdapter(new ToolAdapter(this));

        AdsHelper.loadAppList(this, "/PhotoAppList.xml");
        // This activity is passed as the GiftListCallback, so the result arrives later in
        // onGiftListLoaded.
        AdsHelper.requestGiftList(this, this);

        adContainer = binding.adContainer;
        // The banner is placed inside adContainer, which onDestroy empties after destroying the
        // banner.
        adView = AdManager.getInstance().createBanner(this, adContainer, null, null);

        View titleView = binding.titleView;
        // Grows the title from 10% to full size around its own centre, linearly over 1200 ms,
        // playing once; the listener receives both the activity and the view.
        ScaleAnimation animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        animation.setAnimationListener(new ScaleRepeatListener(this, titleView));
        titleView.startAnimation(animation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.fenvaro.cameraapp.R.menu.menu_activity_main, menu);
        final MenuItem giftItem = menu.findItem(com.fenvaro.cameraapp.R.id.ml_menu_gift);
        // giftBadge is only set when the inflated menu contains the gift item.
        if (null != giftItem) {
            giftBadge = (GiftBadgeActionView) giftItem.getActionView();
            giftBadge.setGiftImage(com.fenvaro.cameraapp.R.drawable.home_ic_ad);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == com.fenvaro.cameraapp.R.id.action_setting) {
            // Settings opens only from the InterstitialCallback, i.e. after
            // ActionRunner.runAfterAd completes.
            ActionRunner.runAfterAd(new InterstitialCallback() {
                @Override
                public void onComplete() {
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                }
            }, true);
            return true;
        } else if (item.getItemId() == com.fenvaro.cameraapp.R.id.action_gallery) {
            ActionRunner.runWithPermissions(this, permissionManager, new ActionRunner.Action() {
                @Override
                public void perform() {
                    Context context = MainActivity.this;
                    String[] permissions;
                    if (StorageUtils.isScopedStorage()) {
                        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    } else {
                        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                    ArrayList<String> deniedPermissions = new ArrayList<>();
                    for (String permission : permissions) {
                        // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as
                        // denied.
                        if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                            deniedPermissions.add(permission);
                        }
                    }
                    // Open the gallery only when every permission is granted
                    if (deniedPermissions.size() == 0) {
                        // The gallery receives its options as a Bundle under the "args" extra;
                        // private items are excluded and the action string is set on both the
                        // intent and the bundle.
                        Intent intent = new Intent(context, LibHomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("args-contain-private", false);
                        intent.setAction("cgallery.intent.action.Go2MainNoPri");
                        bundle.putString("args-intent-action", "cgallery.intent.action.Go2MainNoPri");
                        if ("cgallery.intent.action.Go2MainNoPri".equals("cgallery.intent.action.SimpleMain")) {
                            bundle.putBoolean("key-is-simple-mode", true);
                        }
                        intent.putExtra("args", bundle);
                        context.startActivity(intent);
                    }
                }
            }, storagePermissions, true);
        }
        // Settings returns true at once; the gallery item and any other item fall through to the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The shared preferences are created lazily here when AdsHelper has not set them yet.
        if (AdsHelper.preferences == null) {
            AdsHelper.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        boolean hasRate = AdsHelper.preferences.getBoolean("APP_RATE", false);
        ArrayList<GiftBean> giftBeans = AdsHelper.giftApps;
        // isFirst is true only when the application reports a launch count of 0.
        boolean isFirst = ((AbstractApplication) getApplication()).getLaunchCount() == 0;
        // Back finishes at once only when the user has already rated and the gift dialog cannot
        // apply: no gift list, not the first launch, promotion unavailable or exit gift disabled.
        if (hasRate && (giftBeans == null || giftBeans.isEmpty() || !isFirst || !PromotionUtils.isAvailable(this) || AdsHelper.isExitGiftDisabled(this))) {
            finish();
        } else {
            // Finish directly when every promoted app is already installed
            boolean allGiftsInstalled = false;
            // allGiftsInstalled ends true only when every listed package is installed: the loop
            // stops at the first missing one, and a null or empty list leaves it false.
            if (giftBeans != null) {
                for (GiftBean giftBean : giftBeans) {
                    allGiftsInstalled = PromotionUtils.isInstalled(this, giftBean.packageName);
                    if (!allGiftsInstalled) {
                        break;
                    }
                }
            }
            if (allGiftsInstalled) {
                finish();
            } else {
                // With hasRate set, this branch is reached only when the first check failed, so
                // giftBeans is non-null and non-empty and get(0) has an entry.
                if (hasRate) {
                    int themeId = R.style.Promotion_Dialog_Exit;
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_gift, null, false);
                    RecyclerView rvGift = (RecyclerView) view.findViewById(R.id.rv_gift);
                    ConstraintLayout layoutGift = (ConstraintLayout) view.findViewById(R.id.layout_gift);
                    MarqueeButton btnInstall = (MarqueeButton) view.findViewById(R.id.btn_install);
                    AppCompatTextView tvBack = (AppCompatTextView) view.findViewById(R.id.tv_exit);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, themeId);
                    builder.setCancelable(true);
                    AlertDialog dialog = builder
                            .setView(view)
                            .create();
                    GiftBean bean = giftBeans.get(0);
                    AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
                    AppCompatTextView tvDescription = (AppCompatTextView) view.findViewById(R.id.tv_description);
                    AppCompatImageView ivIcon = (AppCompatImageView) view.findViewById(R.id.iv_icon);
                    Map<String, String> mapTitleColor = GiftConfig.getTitleMap(this);
                    GiftConfig.setTitle(tvTitle, mapTitleColor, bean.title, bean.title);
                    GiftConfig.setDescription(tvDescription, GiftConfig.getDescriptionMap(this), bean.descriptionKey, bean.description);
                    // A bitmap returned at once is shown directly; otherwise ivIcon is left to the
                    // AdCallback passed to the loader.
                    Bitmap b = new IconLoader().load(AdsHelper.iconDir, bean, new AdCallback(ivIcon));
                    if (null != b) {
                        ivIcon.setImageBitmap(b);
                    }
                    rvGift.setHasFixedSize(true);
                    ExitGiftLayoutManager glm = new ExitGiftLayoutManager(this, 3, 1, false);
                    rvGift.setLayoutManager(glm);
                    GiftAdapter exitGiftAdapter = new GiftAdapter(this, giftBeans, R.layout.item_exit_gift);
                    // The adapter is attached through a task posted to the RecyclerView, so it is
                    // set on a later pass of the message queue rather than during dialog
                    // construction.
                    rvGift.post(new SetAdapterTask(rvGift, exitGiftAdapter));
                    exitGiftAdapter.itemClickListener = new AdCallback(this);

                    // A single listener handles the gift area, install button and exit text, and
                    // receives the first gift plus the dialog.
                    GiftClickListener clickListener = new GiftClickListener(this, bean, dialog);
                    layoutGift.setOnClickListener(clickListener);
                    btnInstall.setOnClickListener(clickListener);
                    tvBack.setOnClickListener(clickListener);

                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    SharedPreferences pref = AdsHelper.preferences;
                    int themeId = R.style.Promotion_Dialog_Exit;
                    HashMap mapStars = new HashMap<>();
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_rate, null, false);
                    Group groupStar = (Group) view.findViewById(R.id.group_star);
                    ImageSwitcher ivBackStar = (ImageSwitcher) view.findViewById(R.id.is_star);
                    AppCompatImageView iv1Star = (AppCompatImageView) view.findViewById(R.id.iv_1_star);
                    AppCompatImageView iv2Star = (AppCompatImageView) view.findViewById(R.id.iv_2_star);
                    AppCompatImageView iv3Star = (AppCompatImageView) view.findViewById(R.id.iv_3_star);
                    AppCompatImageView iv4Star = (AppCompatImageView) view.findViewById(R.id.iv_4_star);
                    AppCompatImageView iv5Star = (AppCompatImageView) view.findViewById(R.id.iv_5_star);
                    LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
                    ConstraintLayout layoutGift = (ConstraintLayout) view.findViewById(R.id.layout_gift);
                    MarqueeButton btnInstall = (MarqueeButton) view.findViewById(R.id.btn_install);
                    AppCompatTextView tvBack = (AppCompatTextView) view.findViewById(R.id.tv_exit);

                    // In right-to-left layouts the Lottie animation is mirrored horizontally.
                    if (DirectionUtils.isRtl(this)) {
                        animationView.setScaleX(-1);
                    }

                    layoutGift.setVisibility((giftBeans == null || giftBeans.isEmpty()) ? View.GONE : View.VISIBLE);

                    ivBackStar.setFactory(new StarViewFactory(this));
                    // The switcher starts on the five-star image and uses the enter and exit
                    // animations for later image changes.
                    ivBackStar.setImageResource(R.drawable.ic_rating_5_star);
                    ivBackStar.setInAnimation(this, R.anim.anim_exit_dialog_enter_switch_image);
                    ivBackStar.setOutAnimation(this, R.anim.anim_exit_dialog_exit_switch_image);
                    ArrayList<AppCompatImageView> listStarView = new ArrayList<>(Arrays.asList(iv1Star, iv2Star, iv3Star, iv4Star, iv5Star));

                    // Maps a zero-based star index to its image, e.g. index 2, the third star, to
                    // the three-star drawable.
                    SparseIntArray sparseStars = new SparseIntArray();
                    sparseStars.put(0, R.drawable.ic_rating_1_star);
                    sparseStars.put(1, R.drawable.ic_rating_2_star);
                    sparseStars.put(2, R.drawable.ic_rating_3_star);
                    sparseStars.put(3, R.drawable.ic_rating_4_star);
                    sparseStars.put(4, R.drawable.ic_rating_5_star);

                    animationView.addAnimatorListener(new StarAnimatorListener(animationView, groupStar));

                    // bean stays null when there is no gift list or it is empty; the rating
                    // listener receives it in every case.
                    GiftBean bean = null;
                    if (giftBeans == null) {
                        layoutGift.setVisibility(View.GONE);
                    } else if (!giftBeans.isEmpty()) {
                        layoutGift.setVisibility(View.VISIBLE);
                        bean = giftBeans.get(0);
                        AppCompatTextView tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
                        AppCompatTextView tvDescription = (AppCompatTextView) view.findViewById(R.id.tv_description);
                        AppCompatImageView ivIcon = (AppCompatImageView) view.findViewById(R.id.iv_icon);
                        Map<String, String> mapTitleColor = GiftConfig.getTitleMap(this);
                        GiftConfig.setTitle(tvTitle, mapTitleColor, bean.title, bean.title);
                        GiftConfig.setDescription(tvDescription, GiftConfig.getDescriptionMap(this), bean.descriptionKey, bean.description);
                        Bitmap b = new IconLoader().load(AdsHelper.iconDir, bean, new AdCallback(ivIcon));
                        if (null != b) {
                            ivIcon.setImageBitmap(b);
                        }
                    } else {
                        layoutGift.setVisibility(View.GONE);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, themeId);
                    builder.setCancelable(true);
                    AlertDialog dialog = builder
                            .setView(view)
                            .create();

                    // One listener serves all five stars, the gift area, the install button and
                    // the exit text, with the star views, image map, empty mapStars, dialog and
                    // preferences passed in.
                    RateClickListener clickRatingListener = new RateClickListener(
                            animationView,
                            listStarView,
                            ivBackStar,
                            sparseStars,
                            tvBack,
                            bean,
                            this,
                            dialog,
                            mapStars,
                            pref);
                    iv1Star.setOnClickListener(clickRatingListener);
                    iv2Star.setOnClickListener(clickRatingListener);
                    iv3Star.setOnClickListener(clickRatingListener);
                    iv4Star.setOnClickListener(clickRatingListener);
                    iv5Star.setOnClickListener(clickRatingListener);
                    layoutGift.setOnClickListener(clickRatingListener);
                    btnInstall.setOnClickListener(clickRatingListener);
                    tvBack.setOnClickListener(clickRatingListener);

                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when TuSdkViewHelper reports a fast double click for a 1000 ms window, so
        // a quick second tap does nothing.
        if (TuSdkViewHelper.isFastDoubleClick(1000)) {
            return;
        }
        int viewId = view.getId();
        if (viewId == com.fenvaro.cameraapp.R.id.camera_btn) {
            ActionRunner.runWithPermissions(this, permissionManager, new ActionRunner.Action() {
                @Override
                public void perform() {
                    // Nothing opens when the filter SDK has no state holder or the holder has no
                    // state.
                    EditorStateHolder holder = FilterSdkHolder.getStateHolder();
                    if (holder != null) {
                        EditorState state = holder.getState();
                        if (state != null) {
                            state.open(MainActivity.this, 0, -1, 0);
                        }
                    }
                }
            }, cameraPermissions, true);
        }
    }

    @Override
    public void onFeatureItemClick(int position) {
        // position is used directly as the index, so it must be 0, 1 or 2; all three commands are
        // constructed on every click.
        ActionSheet.Listener[] actions = {new FlashOffCommand(this), new FlashOnCommand(this), new FlashAutoCommand(this)};
        actions[position].execute();
    }

    @Override
    public void onToolItemClick(int position) {
        ActionSheet.Listener[] actions = {new OpenGalleryCommand(this), new PanoramaModeCommand(this),
                new PhotoModeCommand(this), new VideoModeCommand(this), new SlowMotionCommand(this)};
        // actions[position] is evaluated when the method reference is created, so an out-of-range
        // position throws here before any permission request; the chosen command runs only after
        // storagePermissions are handled.
        ActionRunner.runWithPermissions(this, permissionManager, actions[position]::execute, storagePermissions, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so analytics sees each foreground period.
        MobclickAgent.onPause(this);
        if (null != adView) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Gift state is refreshed only after the list has loaded.
        if (AdsHelper.giftApps != null) {
            AdsHelper.refreshGiftState(this);
        }
        if (adView != null) {
            // When ads are removed the banner is hidden instead of resumed.
            if (AdsHelper.isAdRemoved(this)) {
                adView.setVisibility(View.GONE);
            } else {
                adView.resume();
            }
        }
        if (null != giftBadge) {
            giftBadge.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying and nulling the banner first keeps onPause and onResume from touching it
        // afterwards.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        adContainer.removeAllViews();
        AdsHelper.release();
        InstanceTracker.detach();
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsHelper.onStart(this);
    }

    @Override
    public boolean onGiftListLoaded(ArrayList<GiftBean> arrayList) {
        // Stores the list for onBackPressed and onResume, refreshes the badge and rebuilds the
        // menu, which runs onCreateOptionsMenu again and rebinds giftBadge.
        AdsHelper.setGiftApps(arrayList);
        AdsHelper.refreshGiftState(this);
        if (null != giftBadge) {
            giftBadge.refresh();
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the update manager first, whatever the request code.
        if (AdsHelper.updateManager != null) {
            AdsHelper.updateManager.onActivityResult(this, requestCode, resultCode);
        }

        ArrayList<Uri> list = null;

        // Each handled request code picks a collage mode, e.g. 115 starts "Collage"; 118 and any
        // other code fall to default and do nothing. A mode starts only when the result carries at
        // least one URI.
        switch (requestCode) {
            case 114:
                if (data != null) {
                    list = GalleryPicker.getSelectedUris(data);
                }
                if (null != list && list.size() > 0) {
                    CollageLauncher.start(this, list, "Single", 120, true);
                }
                break;
            case 115:
                if (data != null) {
                    list = GalleryPicker.getSelectedUris(data);
                }
                if (null != list && list.size() > 0) {
                    CollageLauncher.start(this, list, "Collage", 120, true);
                }
                break;
            case 116:
                if (data != null) {
                    list = GalleryPicker.getSelectedUris(data);
                }
                if (null != list && list.size() > 0) {
                    CollageLauncher.start(this, list, "Free", 120, true);
                }
                break;
            case 117:
                if (data != null) {
                    list = GalleryPicker.getSelectedUris(data);
                }
                if (null != list && list.size() > 0) {
                    CollageLauncher.start(this, list, "Poster", 120, true);
                }
                break;
            case 119:
                if (data != null) {
                    list = GalleryPicker.getSelectedUris(data);
                }
                if (null != list && list.size() > 0) {
                    CollageLauncher.start(this, list, "Splicing", 120, true);
                }
                break;
            default:
                break;
        }
    }
}
