/*
 * Hosts a SplicingShopFragment in a full-screen window and sends every exit back through that
 * fragment's finishWithResult, along with the path that came in the intent. onCreate reads the
 * intent extras first, then themes the status and navigation bars from backgroundType, and only
 * then builds the fragment. Until onCreate ends, posterFragment is null. Close, the back key and
 * the back icon pass true as the second argument; only onConfirm passes false.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.photos.stickershop.R;

import listener.OnConfirmListener;

import sticker.ui.SplicingShopFragment;

public class SplicingShopActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmListener {

    /**
     * Read from "key-background-type". A value of 0, which is also the default when the extra is
     * missing, selects light bars with dark icons and the white colour resources. Any other value
     * selects the black ones.
     */
    public int backgroundType = 0;
    public String groupName;
    /**
     * Taken from the "selectPath" extra and handed back unchanged on every exit. It stays null
     * when the extra is absent.
     */
    public String selectPath;
    public AppCompatImageView backButton;
    /**
     * Assigned at the end of onCreate. The null checks in the exit handlers skip the call if an
     * event arrives before then.
     */
    public SplicingShopFragment posterFragment;

    @Override
    public void onClose() {
        if (this.posterFragment != null) {
            this.posterFragment.finishWithResult(this.selectPath, true);
        }
    }

    @Override
    public void onConfirm() {
        if (this.posterFragment != null) {
            this.posterFragment.finishWithResult(this.selectPath, false);
        }
    }

    /**
     * super.onBackPressed() is not called, so the default finish does not run here. Leaving the
     * screen depends on finishWithResult.
     */
    @Override
    public void onBackPressed() {
        if (this.posterFragment != null) {
            this.posterFragment.finishWithResult(this.selectPath, true);
        }
    }

    @Override
    public void onClick(View it) {
        // Only the back icon registers this listener in onCreate, so any other id falls through
        // with no effect.
        if (it.getId() == R.id.iv_poster_shop_back) {
            if (this.posterFragment != null) {
                this.posterFragment.finishWithResult(this.selectPath, true);
            }
        }

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.backgroundType = intent.getIntExtra("key-background-type", 0);
            intent.getIntExtra("selectPosition", -1);
            this.groupName = intent.getStringExtra("groupName");
            this.selectPath = intent.getStringExtra("selectPath");
        }

        this.backButton = this.findViewById(R.id.iv_poster_shop_back);
        LinearLayout topLayout = this.findViewById(R.id.ll_splicing_top);
        this.backButton.setOnClickListener(this);
        Window window = this.getWindow();
        // Clearing these two flags stops the window from hiding the status bar or using a
        // translucent navigation bar. That lets the window paint its own bar colours below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (this.backgroundType == 0) {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // The light navigation bar flag exists only from API 26, so older devices get dark
            // icons on the status bar only.
            if (version >= 26) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }

        // These layout flags let the content run under the status and navigation bars while the
        // insets stay stable.
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        // Without this flag the bar colours set next would not be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int navColorId = this.backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black;
        window.setNavigationBarColor(ContextCompat.getColor(this, navColorId));
        window.setStatusBarColor(ContextCompat.getColor(this, this.backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black));
        // From API 28, short-edges mode lets the layout extend into a display cutout along the
        // short edges.
        if (version >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);

        }

        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
         int backgroundType = this.backgroundType;
         String groupName = this.groupName;
        SplicingShopFragment fragment = new SplicingShopFragment();
        Bundle bundle = new Bundle();
         bundle.putInt("key-background-type", backgroundType);
         bundle.putString("groupName", groupName);
         // key_is_from_editor defaults to true when the caller does not set it, and the image size
         // defaults to -1. The colour, style type and request code are fixed values.
         bundle.putBoolean("key_is_from_editor", getIntent().getBooleanExtra("key_is_from_editor", true));
         bundle.putInt("key_background_color", -1);
         bundle.putInt("shop_image_size", getIntent().getIntExtra("shop_image_size", -1));
         bundle.putString("shop_style_type", "");
         bundle.putInt("shop_request_code", -1);
        fragment.setArguments(bundle);
        this.posterFragment = fragment;
        ft.replace(R.id.poster_shop_fragment, fragment);
        ft.commit();
    }
}
