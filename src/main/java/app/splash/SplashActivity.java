/*
 * Runs an app's launch screen: it records whether the required permissions are granted, then
 * either shows a privacy consent panel or starts loading ads and a SplashCountDownTimer. The start
 * button, the timer and the ad flow all end in startNextActivity plus finish, reached directly or
 * through showAdOrProceed. A preference keyed is_splash_show_again, which stays true until start
 * is pressed, decides together with DeviceCheckUtils whether the panel appears. Pausing cancels
 * the timer and resuming starts a shorter one.
 */
package app.splash;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.umeng.commonsdk.UMConfigure;

import privacy.AdPrivacyHelper;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.ads.AppOpenAdManager;
import net.fenvaro.android.xmlparser.ads.AdManager;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

import app.media.worker.AdCallback;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import utils.PreferenceUtils;

import device.DeviceCheckUtils;

/**
 * Subclasses supply the ad skip flag, the main activity class and the permission list, and may
 * override onPreCreate. SplashCountDownTimer reads the public fields directly.
 */
public abstract class SplashActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int NO_FLAG = 0 ;

    public Button startButton;
    public LinearLayout privacyLayout;
    public AppCompatCheckBox privacyCheckBox;
    public CountDownTimer countDownTimer;
    /**
     * Set only on the path without the consent panel, so onPause and onResume leave the timer
     * alone while the panel shows.
     */
    public boolean timerStarted = false;

    /**
     * True when every permission from getRequiredPermissions is granted, or when that list is null
     * or empty. It picks the branch showAdOrProceed takes.
     */
    public boolean permissionsGranted;
    public boolean skipAds;
    public boolean showAdOnLaunch = true;
    /**
     * splashDurationMs times the first countdown and resumeDurationMs the one after a pause. Their
     * difference (2000 ms by default) is the remaining time at or below which a loaded ad may end
     * the countdown early.
     */
    public long splashDurationMs = 3000;
    public long resumeDurationMs = 1000;
    public int adPosition = 4;
    public boolean lightStatusBar = false;

    public SplashActivity() {
    }

    public abstract boolean isSkipAds();

    public abstract Class getMainActivityClass();

    public abstract String[] getRequiredPermissions();

    /**
     * Called after the permission, ad skip and ad position fields are set but before a layout is
     * chosen, so overrides can still change fields such as splashDurationMs or showAdOnLaunch
     * before they are used.
     */
    public void onPreCreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher tap that only brings an existing task to the front finishes this extra
        // instance instead of showing a second splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                finish();
                return;
            }
        }

        // Defaults to true and becomes false once the start button is pressed, so the consent
        // panel keeps appearing until then.
        boolean showSplashOnlyOnce = (Boolean) PreferenceUtils.get(SplashActivity.this, "is_splash_show_again", Boolean.TRUE);

        int sdkInt = Build.VERSION.SDK_INT;
        Window window = getWindow();
        // Lays content out behind a transparent navigation bar. On API 28 and later it also
        // extends into display cutouts on the short edges.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdkInt >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        String[] permissions = getRequiredPermissions();
        boolean ps = true;
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    ps = false;
                    break;
                }
            }
        }

        this.permissionsGranted = ps;

        this.skipAds = isSkipAds();
        // Ad position 6 when AbstractApplication reports a nonzero ad mode, otherwise 4; for
        // example, mode 0 or a different Application class gives 4.
        adPosition = getApplication() instanceof AbstractApplication ?
                (((AbstractApplication) getApplication()).getAdMode() != 0 ? 6 : 4) : 4;

        onPreCreate();

        if (DeviceCheckUtils.needsPrivacyConsent(this) && showSplashOnlyOnce) {
            setContentView(R.layout.activity_launcher);
            RelativeLayout container = findViewById(R.id.container);
            privacyLayout = findViewById(R.id.ll_privacy);
            privacyCheckBox = findViewById(R.id.cb_privacy);
            TextView privacyPolicy = findViewById(R.id.tv_privacy_policy);
            startButton = findViewById(R.id.btn_start);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String title = getString(R.string.fenvaro_setting_privacypolicy_title);
            builder.append(title);
            builder.setSpan(new UnderlineSpan(), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyPolicy.setText(builder);

            startButton.setOnClickListener(this);

            privacyPolicy.setOnClickListener(this);
            privacyLayout.setOnClickListener(this);
            privacyCheckBox.setOnCheckedChangeListener(this);

            // The negated attribute matches the unchecked state, so the first color tints the
            // unchecked box and the second the checked one.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(this, R.color.splashCheckBoxUnCheckColor),
                    ContextCompat.getColor(this, R.color.splashCheckBoxCheckColor)
            };

            ColorStateList checkBoxColorStateList = new ColorStateList(states, colors);
            privacyCheckBox.setButtonTintList(checkBoxColorStateList);
            startButton.setEnabled(privacyCheckBox.isChecked());

            // Returns before animating if either view is already visible, so the slide-in plays
            // only when both start out not visible.
            if (privacyLayout.getVisibility() == View.VISIBLE
                    || startButton.getVisibility() == View.VISIBLE) return;
            startButton.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
            startButton.startAnimation(anim);
            privacyLayout.startAnimation(anim);
        } else {
            if (AdManager.getInstance().ad == null) {
                AdManager.getInstance().load( this, adPosition, showAdOnLaunch);
            }

            prepareAppOpenAd();

            countDownTimer = new SplashCountDownTimer(this, splashDurationMs, (long) 200);
            countDownTimer.start();
            timerStarted = true;
        }
    }

    /**
     * Does nothing unless the Application is an AbstractApplication. The app-open manager is
     * created once and kept on the application, and is not created at all when ads are removed or
     * disabled. loadAd runs only when no load is in flight and no ad is available.
     */
    public final void prepareAppOpenAd() {
        if ((getApplication() instanceof AbstractApplication)) {
            AbstractApplication application = (AbstractApplication) getApplication();
            Application app = getApplication();
            if (application.appOpenAdManager == null && !AdsHelper.isAdsRemoved(app) && !AdsHelper.isAdsDisabled(app)) {
                application.appOpenAdManager = new AppOpenAdManager(app);
            }
            AppOpenAdManager manager = application.appOpenAdManager;
            if (manager != null && !manager.isLoadingAd && !manager.isAdAvailable()) {
                application.appOpenAdManager.loadAd();
            }
        }
    }


    public final void showAdOrProceed() {
        // With permissions granted, the next activity starts first and the ad is shown over it.
        // Otherwise the ad is shown with an AdCallback, and only when show returns false does this
        // method move on and finish.
        if (permissionsGranted) {
            UMConfigure.init(getApplicationContext(),null,null,1,null);
            startNextActivity();
            AdManager.getInstance().show();
            finish();
        } else {
            if(!AdManager.getInstance().show(new AdCallback(this))) {
                UMConfigure.init(getApplicationContext(),null,null,1,null);
                startNextActivity();
                finish();
            }
        }
    }

    public void startNextActivity() {
        startActivity(new Intent(this, getMainActivityClass()));

        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            // Disabling clicks stops a double tap from acting twice, and the stored false keeps
            // the consent panel away on later launches.
            v.setClickable(false);
            PreferenceUtils.put(this, "is_splash_show_again", Boolean.FALSE);
            if (!skipAds
                    && AdManager.getInstance().isLoaded()) {
                showAdOrProceed();
            } else {
                // With ads skipped or none loaded yet, consent is recorded, ad loading is started
                // for later screens and the user moves on at once.
                AdPrivacyHelper.init(getApplicationContext());
                AdPrivacyHelper.setConsent(true);
                if(AdManager.getInstance().ad == null) {
                    AdManager.getInstance().load( this, adPosition, showAdOnLaunch);
                }

                prepareAppOpenAd();
                UMConfigure.init(getApplicationContext(),null,null,1,null);
                startNextActivity();
                finish();
            }
        } else if (v.getId() == R.id.ll_privacy) {
            privacyCheckBox.toggle();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            try {
                boolean lightStatusBar = this.lightStatusBar;
                Intent intent = new Intent(this, PrivacyActivity.class);

                if (!TextUtils.isEmpty(null))
                    intent.putExtra("privacy_url", (String) null);
                intent.putExtra("light_status_bar", lightStatusBar);
                intent.putExtra("show_options", true);
                // Request code 272 is matched in onActivityResult, which copies the accept extra
                // back into the checkbox.
                startActivityForResult(intent, 272);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_privacy) {
            startButton.setEnabled(isChecked);
            int textColor = isChecked ? ContextCompat.getColor(this, R.color.splashButtonTextColor) : ContextCompat.getColor(this, R.color.splashButtonDisableTextColor);
            startButton.setTextColor(textColor);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 272) {
            if (data != null) {
                // A result without the accept extra unchecks the box; a null intent leaves it
                // unchanged.
                boolean a = data.getBooleanExtra("accept", false);
                if (privacyCheckBox != null) privacyCheckBox.setChecked(a);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timer so it cannot start the next activity after this one is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remaining splash time is not kept across a pause: a fresh resumeDurationMs timer
        // replaces the cancelled one.
        if (timerStarted && countDownTimer == null) {
            countDownTimer = new SplashCountDownTimer(this, resumeDurationMs, 200);
            countDownTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timerStarted && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies full-screen immersive mode each time the window regains focus, hiding both
        // system bars.
        if (hasFocus) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

}
