/*
 * Settings screen that hosts CameraSettingsFragment under a toolbar, with an ad container and a
 * gift action item in the menu. onCreate inflates the gift view, loads the ad, draws the window
 * edge to edge, sets up the toolbar and adds the fragment. The gift view is built once and handed
 * to the menu each time the menu is rebuilt, including after onGiftsUpdated invalidates it. The ad
 * container is hidden whenever AdsHelper.shouldHideAds is true at a settings change or a resume.
 * onDestroy stops the gift switching and releases the ad.
 */
package com.fenvaro.camera;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvaro.cameraapp.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.camera.command.SettingBackClickListener;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import gift.GiftClickListener;
import promotion.GiftBean;
import gift.GiftUpdateListener;

import java.util.ArrayList;

import app.launcher.AppLauncher;

import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import app.prefs.AppPreferences;

import app.settings.CameraSettingsFragment;

public class SettingActivity extends AppCompatActivity implements GiftUpdateListener, CameraSettingsFragment.SettingsListener {
    /**
     * Created once in onCreate and reused as the menu's action view on every menu rebuild; null
     * only if findViewById finds no view with id iv_gift_cover.
     */
    public GiftSwitchView giftView;
    public Toolbar toolbar;
    public ViewGroup adContainer;
    /**
     * Holds whatever AdManager.loadAd returned, so that onDestroy can release it.
     */
    public ViewGroup adView;

    /**
     * Called by the settings fragment. It can only hide the container; nothing in this class makes
     * it visible again.
     */
    @Override
    public void onSettingsChanged() {
        if (AdsHelper.shouldHideAds(this)) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        // The returned instance is discarded; only the call's side effects matter here.
        AppPreferences.getInstance(getApplicationContext());
        // Inflated without a parent container, and only the view with id iv_gift_cover is kept
        // from the inflated tree.
        giftView = (GiftSwitchView) LayoutInflater.from(this).inflate(com.fenvaro.common.R.layout.layout_toolbar_gift_item, null).findViewById(com.fenvaro.common.R.id.iv_gift_cover);
        adContainer = findViewById(R.id.ad_container);
        adView = AdManager.getInstance().loadAd(this, adContainer, null, null);
        // Draw behind transparent status and navigation bars
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        View decorView = window.getDecorView();
        // Read once so the API-level checks below can gate calls that only exist from API 28
        // (layoutInDisplayCutoutMode) and API 29 (setNavigationBarContrastEnforced).
        int sdk = Build.VERSION.SDK_INT;
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // The system UI flag set passed here depends on whether the device runs API 26 or newer.
        decorView.setSystemUiVisibility(sdk >= 26 ? 8720 : 8704);
        if (sdk >= 28) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.layoutInDisplayCutoutMode = 1;
            window.setAttributes(layoutParams);
            if (sdk >= 29) {
                window.setNavigationBarContrastEnforced(false);
            }
        }

        toolbar = findViewById(com.fenvaro.common.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar is nullable; after setSupportActionBar it wraps the
        // toolbar set just above.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(com.fenvaro.common.R.string.pref_camera_settings_category));
        }

        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setNavigationIcon(com.fenvaro.common.R.drawable.common_btn_back_black);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));

        CameraSettingsFragment settingsFragment = new CameraSettingsFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace clears any fragment already in the container, such as one restored by the
        // fragment manager after recreation, so two settings fragments never stack.
        ft.replace(R.id.fragment_container, settingsFragment);
        // The commit is asynchronous; the fragment is attached later, not before onCreate returns.
        ft.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings, menu);
        final MenuItem giftMenu = menu.findItem(R.id.ml_menu_gift);
        // The gift item shows only when the launcher allows gifts and the user is not premium;
        // otherwise it is hidden.
        if (AppLauncher.shouldShowGift(this) && !AdsHelper.isPremium()) {
            giftMenu.setVisible(true);
            GiftSwitchView giftView = this.giftView;
            if (!isFinishing() && giftView != null) {
                // Each rebuild after invalidateOptionsMenu runs this again. A view that is already
                // switching is just reattached, so its rotation is not restarted and no second
                // click listener is added.
                if (giftView.isSwitching()) {
                    giftMenu.setActionView(giftView);
                } else {
                    giftView.setGift(AdsHelper.giftList);
                    giftMenu.setActionView(giftView);
                    giftView.startSwitch();
                    // The action view set above is giftView itself, so the listener is attached to
                    // the gift view.
                    giftMenu.getActionView().setOnClickListener(new GiftClickListener(giftView, this));
                }
            }
        } else {
            giftMenu.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.giftView != null) {
            this.giftView.stopSwitch();
        }

        // Only these two ad types are destroyed; any other view returned by loadAd is simply
        // dropped with the container's children below.
        if (this.adView instanceof UnifiedNativeAdView) {
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) this.adView;
            unifiedNativeAdView.destroy();
        } else if (this.adView instanceof AdView) {
            AdView adView = (AdView) this.adView;
            adView.destroy();
        }

        this.adView = null;
        adContainer.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked again on every resume with the same hide-only rule as onSettingsChanged.
        if (AdsHelper.shouldHideAds(this))
            adContainer.setVisibility(View.GONE);
    }

    /**
     * Stores the new gifts first, then schedules a menu rebuild through invalidateOptionsMenu,
     * then rebinds the gift view. It always reports the update as handled.
     */
    @Override
    public boolean onGiftsUpdated(ArrayList<GiftBean> giftItems) {
        AdsHelper.storeGifts(giftItems);
        invalidateOptionsMenu();
        AdsHelper.bindGiftView(this, giftView);
        return true;
    }

}
