/*
 * Hosts the poster sticker screen in a full-screen window with white bars for backgroundType 0 and
 * black bars otherwise. onCreate commits two replace transactions on the same container, first a
 * StickerShopFragment and then a PosterStickerFragment. They run in commit order, so the poster
 * fragment is the one left showing. Every exit path (the back icon, onClose, onConfirm and system
 * back) goes through posterFragment.finishWithResult with selectPath, and only onConfirm passes
 * false.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.photos.stickershop.R;

import listener.OnConfirmListener;

import sticker.ui.PosterStickerFragment;
import sticker.ui.StickerShopFragment;

public class PosterShopActivity extends AppCompatActivity implements View.OnClickListener, OnConfirmListener {
    public int backgroundType = 0;
    /**
     * Kept so every exit path can delegate to the fragment; null until onCreate runs.
     */
    public PosterStickerFragment posterFragment;
    /**
     * From the intent and forwarded to the poster fragment; null when absent.
     */
    public String groupName;

    /**
     * From the intent, null when absent; handed to finishWithResult on every exit.
     */
    public String selectPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_poster_layout);
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            int selectPosition = intent.getIntExtra("selectPosition", -1);
            groupName = intent.getStringExtra("groupName");
            selectPath = intent.getStringExtra("selectPath");
        }

        Window window = getWindow();
        // Clears the fullscreen and translucent flags, then picks light or dark bars by
        // backgroundType.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 设置状态栏字体

        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        if (backgroundType == 0) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 还原字体颜色
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // Content lays out behind the status and navigation bars.
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(ui);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Required for the bar colors below to be drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int navigationBar = backgroundType == 0
                    ? R.color.sticker_navigation_bar_color_white
                    : R.color.sticker_navigation_bar_color_black;
            window.setNavigationBarColor(ContextCompat.getColor(this, navigationBar));
            window.setStatusBarColor(ContextCompat.getColor(this,
                    backgroundType == 0
                            ? R.color.sticker_status_bar_color_white
                            : R.color.sticker_status_bar_color_black));
        }
        //允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Lets the window extend into a display cutout on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        StickerShopFragment shopFragment = new StickerShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-background-type", backgroundType);
        // A flag only this first fragment receives.
        bundle.putBoolean("key-need-toolbar", true);
        shopFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.poster_shop_fragment, shopFragment);
        // This fragment is replaced by the poster fragment when the next transaction runs.
        fragmentTransaction.commit();
        AppCompatImageView tvBack = findViewById(R.id.iv_poster_shop_back);
        tvBack.setOnClickListener(this);
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
        posterFragment = new PosterStickerFragment();
        Bundle bundle1 = new Bundle();
        //背景类型
        bundle1.putInt("key-background-type", backgroundType);
        bundle1.putString("groupName", groupName);
        // Defaults to true when the caller does not set it.
        bundle1.putBoolean("key_is_from_editor", getIntent().getBooleanExtra("key_is_from_editor", true));
        bundle1.putInt("key_background_color", -1);
        bundle1.putInt("shop_image_size", getIntent().getIntExtra("shop_image_size", -1));
        //风格类型
        bundle1.putString("shop_style_type", "");
        bundle1.putInt("shop_request_code", -1);
        posterFragment.setArguments(bundle1);
        // Same container as above, so this replace removes the shop fragment.
        fragmentTransaction1.replace(R.id.poster_shop_fragment, posterFragment);
        fragmentTransaction1.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_poster_shop_back) {
            if (posterFragment != null) {
                // Passes true, as onClose and onBackPressed do.
                posterFragment.finishWithResult(selectPath, true);
            }
        }
    }

    @Override
    public void onClose() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, true);
        }
    }

    @Override
    public void onConfirm() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (posterFragment != null) {
            posterFragment.finishWithResult(selectPath, true);
        }
    }
}
