/*
 * Opens one sticker group's detail page directly, using the group named in the intent's
 * "key-group-name". It is themed by "key-background-type" in the same way as the shop screens.
 * onCreate styles the system bars before checking whether there is a group to show, and with no
 * group name it finishes at once. Confirm and close both end the activity, because the detail page
 * is the only page and has no back-stack entry to pop.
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

import listener.OnConfirmListener;

import sticker.ui.StickerGroupDetailFragment;

/**
 * Opens StickerGroupDetailFragment directly for the single group named in the intent. Confirm closes
 * the activity.
 */
public class StickerShowActivity extends AppCompatActivity implements OnConfirmListener {
    /**
     * A value of 0, the default when the extra is missing, gives light bars with white colours.
     * Any other value gives the black ones.
     */
    public int backgroundType = 0;
    /**
     * This is null when the extra is absent. onCreate then finishes without adding a fragment.
     */
    public String groupName;

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.sticker_activity_show_layout);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.backgroundType = intent.getIntExtra("key-background-type", 0);
            this.groupName = intent.getStringExtra("key-group-name");
        }

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int version = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = this.getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Dark icons on light bars apply only for type 0, and the navigation-bar flag also needs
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

        if (this.groupName != null) {
            FragmentManager fm = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            // Uses the same argument keys as the shop's detail page, so StickerGroupDetailFragment
            // is built the same way from either entry point.
            int fragmentType = this.backgroundType;
            String groupName = this.groupName;
            Fragment f = new StickerGroupDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key-background-type", fragmentType);
            bundle.putString("key-group-name", groupName);
            f.setArguments(bundle);
            // show_container holds the only fragment, and nothing is added to the back stack.
            ft.replace(R.id.show_container, f);
            ft.commit();
        } else {
            this.finish();
        }

    }
}
