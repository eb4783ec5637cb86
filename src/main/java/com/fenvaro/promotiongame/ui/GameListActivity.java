/*
 * Hosts the game-center web page inside a WebView and connects it to native ads. onCreate builds
 * the views, starts banner and rewarded-ad loading, sets up the JavaScript bridge and loads the
 * page. When the page finishes loading, it is told the screen-notch height and, if the caller
 * named one, which game to start. Back presses, rewarded-video results and teardown all flow
 * through the shared webView field, which onDestroy sets to null so that later callbacks skip it.
 */
package com.fenvaro.promotiongame.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import promo.game.bridge.GameBridgeHost;
import promo.game.bridge.JsBridge;
import bridge.JsBridgeCallback;

import callback.VideoAdCallback;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import device.CutoutUtils;
import device.DeviceCheckUtils;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

import com.google.android.gms.ads.rewarded.RewardItem;

import loader.BitmapLoaderFactory;

import net.fenvaro.android.xmlparser.ads.ImageFilterDualExposure;
import net.fenvaro.android.xmlparser.ads.RewardedAdLoader;
import net.fenvaro.android.xmlparser.ads.RewardedLoadCallback;
import net.fenvaro.android.xmlparser.ads.ThemeManager;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.loading.StarBuilder;
import net.fenvaro.android.xmlparser.loading.ZLoadingDrawable;
import net.fenvaro.promotionsdk.R;

/**
 * Display all of games for users and let users play.
 */
public class GameListActivity extends AppCompatActivity {

    /**
     * Intent extra holding the int id of a game to open right away; when it is absent,
     * Integer.MIN_VALUE marks "no game chosen".
     */
    public static final String EXTRA_GAME_ID = "com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID";
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public WebView webView;
    public AppCompatImageView loadingView;
    public ZLoadingDrawable loadingDrawable;
    public AdView adView;

    /**
     * Assigned by VideoAdLoadListener when a rewarded ad arrives.
     */
    public BitmapLoaderFactory loadedVideoAd;
    public ConsentInformation consent;
    /**
     * Set by onRewardEarned and cleared after each finished video, so one ad's reward never
     * carries over to the next.
     */
    public boolean rewarded;
    //When js is handling back event, we should let web view to handle instead of restore current ux.
    public boolean webHandlesBack = false;

    /**
     * On API 25 and below the override configuration is dropped and super is never called, so the
     * activity keeps its base configuration.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // While the page owns back handling, the activity stays open and the page's
        // onBackPressed() function is called instead; otherwise the default behaviour finishes the
        // activity.
        if (webHandlesBack) {
            webView.evaluateJavascript("javascript:onBackPressed()", value -> { });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reports each video's outcome to the page, for example reward earned gives
     * VideoAdsFinish(true), and a later video closed without reward gives VideoAdsFinish(false).
     */
    public final VideoAdCallback videoAdCallback = new VideoAdCallback() {
        @Override
        public void onVideoAdFinished() {
            webView.evaluateJavascript("javascript:window.AdUtil.VideoAdsFinish(" + rewarded + ")",
                    value -> { });
            // Reset only after the value has been sent, so the next video starts out unrewarded.
            rewarded = false;
        }

        @Override
        public void onRewardEarned(RewardItem rewardItem) {
            rewarded = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_game_activity_game_list);

        Intent aoBroadIntent = new Intent();
        // The broadcast goes to an explicitly named receiver class inside this app's own package,
        // so only that component receives it.
        aoBroadIntent.setComponent(new ComponentName(getPackageName(), "net.fenvaro.android.xmlparser" + ".ads.AppOpenAdBroadcastReceiver"));
        sendBroadcast(aoBroadIntent);

        setStatusBar();
        // use intent to get game id from other activity.
        final int gameId =
                getIntent().getIntExtra(EXTRA_GAME_ID, Integer.MIN_VALUE);

        // The WebView is built in code and kept invisible until onPageFinished, so the loading
        // animation shows in its place.
        webView = new WebView(this);
        adContainer = (FrameLayout) findViewById(R.id.layout_ad);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        FrameLayout contentLayout = findViewById(R.id.layout_web_view);
        loadingView = (AppCompatImageView) findViewById(R.id.iv_loading);
        webView.setVisibility(View.INVISIBLE);
        contentLayout.addView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // An existing drawable is reused; a new star animation is only built when none is set yet.
        if (loadingDrawable == null) {
            StarBuilder starBuilder = new StarBuilder(this);
            loadingDrawable = new ZLoadingDrawable(starBuilder);
        }
        loadingView.setImageDrawable(loadingDrawable);
        loadingDrawable.start();

        consent = ConsentInformation.getInstance(GameListActivity.this);

        ImageFilterDualExposure manager = ImageFilterDualExposure.getInstance();
        // Bottom banner, only when ads are neither removed nor limited to rewarded videos.
        ConsentStatus bannerStatus = consent.getConsentStatus();
        // adView stays null when ads are removed or limited to rewarded videos, which is why
        // onDestroy checks it before destroying it.
        adView = !AdsHelper.isAdRemoved(getApplicationContext()) && !AdsHelper.isRewardOnly(getApplicationContext())
                ? ThemeManager.loadBanner(getApplicationContext(), adContainer, bannerStatus,
                        DeviceCheckUtils.getAdConfig(), -1, true, false, ThemeManager.getBannerSize(this), null)
                : null;
        ConsentStatus rewardedStatus = consent.getConsentStatus();
        // These fields are set on the getInstance object before the load call that receives it;
        // onDestroy fetches the same instance for handleExit.
        manager.context = getApplicationContext();
        manager.adType = 4;
        // Rewarded loading is skipped only when ads are removed and not reward-only; every other
        // combination loads. A failing load is caught so the page still opens.
        if (!AdsHelper.isAdRemoved(getApplicationContext()) || AdsHelper.isRewardOnly(getApplicationContext())) {
            try {
                RewardedAdLoader.load(getApplicationContext(), rewardedStatus, 2, DeviceCheckUtils.getAdConfig(),
                        true, true, new RewardedLoadCallback(manager));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Once the toolbar is the action bar, getSupportActionBar() returns it, and its home arrow
        // is routed to onBackPressed in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        // give back arrow to toolbar
        getSupportActionBar().setTitle(R.string.promotion_game_online_game_center);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        JsBridge bridge = new JsBridge();
        // javascriptBridge is a field initialized at construction, so it is already set here;
        // VideoAdHost implements GameBridgeHost, which the cast relies on.
        bridge.mGameBridgeHost = (GameBridgeHost) javascriptBridge;
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // JavaScript must stay enabled for the javaObject interface and every evaluateJavascript
        // call in this class to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // The page reaches the bridge as window.javaObject.
        webView.addJavascriptInterface(bridge, "javaObject");
        // Debug builds load the development page.
        final boolean DEBUG =
                ((AbstractApplication) (getApplication())).isDebugMode();
        final String URL_FORMAT = "https://static.gamecenter.example/h5dev/index.html";
        final String URL_RELEASE = "https://play.gamecenter.example/h5game/menu/v2/index.html";
        // Debug builds load the development page and other builds load the release menu; the
        // chosen address is passed through ContentServer.url before loading.
        String loadUrl = DEBUG ? URL_FORMAT : URL_RELEASE;

        webView.loadUrl(http.ContentServer.url(loadUrl));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // The loading animation is hidden even when webView has already been cleared.
                loadingView.setVisibility(View.GONE);
                WebView webView = GameListActivity.this.webView;
                // onDestroy sets webView to null, so a late page-finished callback does nothing
                // further.
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    // After successfully loading the web page,
                    // notify the web page of the height of the screen notch.
                    int fringeHeight = 0;
                    Activity activity = GameListActivity.this;
                    // The notch is only probed on API 26 and above; older devices always receive
                    // 0. Detection starts by assuming a notch, and clears it only when every check
                    // below fails.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasNotch = true;
                        // Xiaomi
                        int miuiNotch;
                        try {
                            Class<?> systemProperties = activity.getApplicationContext().getClassLoader()
                                    .loadClass("android.os.SystemProperties");
                            // A system property is read through reflection; any failure counts as
                            // 0, meaning no notch reported.
                            miuiNotch = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                                    .invoke(systemProperties, "ro.miui.notch", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            miuiNotch = 0;
                        }
                        // A property value of 1 or a platform display cutout keeps hasNotch true
                        // and skips the remaining checks.
                        if (miuiNotch != 1 && CutoutUtils.getDisplayCutout(activity) == null) {
                            // Huawei
                            Context huaweiContext = activity.getApplicationContext();
                            boolean huaweiNotch;
                            try {
                                try {
                                    Class<?> notchSizeUtil = huaweiContext.getClassLoader()
                                            .loadClass("com.huawei.android.util.HwNotchSizeUtil");
                                    // A vendor class is queried through reflection; a missing
                                    // class or method counts as no notch.
                                    huaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen")
                                            .invoke(notchSizeUtil);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    huaweiNotch = false;
                                }
                            } catch (Throwable e) {
                                huaweiNotch = false;
                            }
                            if (!huaweiNotch) {
                                // Oppo
                                Context oppoContext = activity.getApplicationContext();
                                boolean oppoNotch;
                                try {
                                    // A vendor system feature flag is checked through the
                                    // PackageManager.
                                    oppoNotch = oppoContext.getApplicationContext().getPackageManager()
                                            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    oppoNotch = false;
                                }
                                if (!oppoNotch) {
                                    // Vivo
                                    Context vivoContext = activity.getApplicationContext();
                                    boolean vivoNotch;
                                    try {
                                        try {
                                            Class<?> ftFeature = vivoContext.getClassLoader()
                                                    .loadClass("android.util.FtFeature");
                                            // A vendor feature query, made through reflection with
                                            // the argument 32; any failure counts as false.
                                            vivoNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class)
                                                    .invoke(ftFeature, 32);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            vivoNotch = false;
                                        }
                                    } catch (Throwable e) {
                                        vivoNotch = false;
                                    }
                                    // hasNotch becomes false only when this last check fails and
                                    // no display cutout exists.
                                    if (!vivoNotch && CutoutUtils.getDisplayCutout(activity) == null) {
                                        hasNotch = false;
                                    }
                                }
                            }
                        }
                        if (hasNotch) {
                            // For example, if the property check returns 1, this height is sent;
                            // if nothing matches, GetFringeHeightCall(0) is sent.
                            fringeHeight = DeviceCheckUtils.getNotchHeight(activity);
                        }
                    }
                    // The fringe height is sent before onPlay, so the page has its layout inset
                    // before a game starts.
                    webView.evaluateJavascript("javascript:GetFringeHeightCall(" + fringeHeight + ")", value -> { });
                    // Host actively picks a specific game.
                    if (gameId != Integer.MIN_VALUE) {
                        // For example, an EXTRA_GAME_ID of 12 makes the page call onPlay(12).
                        webView.evaluateJavascript("javascript:onPlay(" + gameId + ")", value -> { });
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request,
                    WebResourceError webResourceError) {
                super.onReceivedError(webView, request, webResourceError);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the animation, release the banner, empty its container, then blank
        // and destroy the WebView.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (webView != null) {
            // Loading empty HTML and clearing history before destroy stops the page's scripts and
            // media.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            // Setting the field to null signals the page-finished callback and other holders that
            // the view is gone.
            webView = null;
        }
        final ImageFilterDualExposure manager = ImageFilterDualExposure.getInstance();
        manager.handleExit(this, 5, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back key, including the page-handled back
        // case.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setStatusBar() {
        Window window = getWindow();
        //全屏显示
        View decorView = window.getDecorView();
        // This call replaces any existing flags; each later call ORs onto the current value, so
        // earlier flags are kept.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Immersive sticky and dark status-bar icons are added over a transparent status bar,
            // so page content shows through.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                window.setNavigationBarColor(Color.TRANSPARENT);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On API 28 and above, content extends into short-edge cutouts; this is the area
                // whose height onPageFinished reports to the page.
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Javascript interface is used to communicate between the web page and app
     */
    public final JsBridgeCallback javascriptBridge = new VideoAdHost(this);

    /**
     * The app side of the bridge: the page's tasks reach this activity through it.
     */
    public static class VideoAdHost implements GameBridgeHost {
        /**
         * Held so that bridge calls from the page can reach this activity's fields, such as
         * webView and videoAdCallback.
         */
        public final GameListActivity activity;

        public VideoAdHost(GameListActivity activity) {
            this.activity = activity;
        }

        public GameListActivity getActivity() {
            return activity;
        }
    }
}
