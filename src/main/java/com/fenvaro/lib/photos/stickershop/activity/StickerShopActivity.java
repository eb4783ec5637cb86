/*
 * Shows the sticker shop list. When a group is picked, it replaces the list with that group's
 * detail page on a named back-stack entry, and confirm and close both pop that entry to return to
 * the list. backgroundType is read from the intent once in onCreate. It themes the system bars and
 * also goes into the arguments of each fragment, so both pages use the same light or dark style.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.photos.stickershop.R;

import app.sticker.shop.StickerSelectListener;

import listener.OnConfirmListener;

import lantelix.ShopStickerEntry;

import sticker.ui.StickerGroupDetailFragment;
import sticker.ui.StickerShopFragment;

/**
 * Shows StickerShopFragment with its toolbar, and swaps in StickerGroupDetailFragment when a sticker
 * group is chosen.
 */
public class StickerShopActivity extends AppCompatActivity implements StickerSelectListener, OnConfirmListener {
    /**
     * A value of 0, also the default when the intent lacks "key-background-type", picks light bars
     * and the white colour resources. Any other value picks black.
     */
    public int backgroundType = 0;
    @Override
    public void onConfirm() {
        // Pops the "shop2detail" entry pushed by onStickerSelected. With nothing on the back stack
        // this does nothing, and the activity stays open.
        this.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClose() {
        this.getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onStickerSelected( ShopStickerEntry entry) {
        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // The entry's category is passed as the group name under "key-group-name". That is the
        // same key StickerShowActivity uses to open a detail page.
        int backgroundType = this.backgroundType;
        String groupName = entry.category;
        Fragment f = new StickerGroupDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-background-type", backgroundType);
        bundle.putString("key-group-name", groupName);
        f.setArguments(bundle);
        ft.replace(R.id.sticker_shop_fragment, f);
        // The named entry lets the back key, onConfirm and onClose undo this replace and bring the
        // shop list back.
        ft.addToBackStack("shop2detail");
        ft.commit();

    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.sticker_activity_shop_layout);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.backgroundType = intent.getIntExtra("key-background-type", 0);
        }

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Dark-icon flags are added only for background type 0, and the navigation one also needs
        // API 26.
        if (this.backgroundType == 0) {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (version >= 26) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }

        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        int navColorId = this.backgroundType == 0 ? R.color.sticker_navigation_bar_color_white : R.color.sticker_navigation_bar_color_black;
        window.setNavigationBarColor(ContextCompat.getColor(this, navColorId));
        window.setStatusBarColor(ContextCompat.getColor(this, this.backgroundType == 0 ? R.color.sticker_status_bar_color_white : R.color.sticker_status_bar_color_black));
        if (version >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);

        }

        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        int shopAct = this.backgroundType;
        Fragment f = new StickerShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-background-type", shopAct);
        // Passes "key-need-toolbar" as true, so the shop fragment is created with its toolbar.
        bundle.putBoolean("key-need-toolbar", true);
        f.setArguments(bundle);
        // The first page gets no back-stack entry, so pressing back on the list leaves the
        // activity.
        ft.replace(R.id.sticker_shop_fragment, f);
        ft.commit();

    }
}
