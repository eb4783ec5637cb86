/*
 * Hosts FreeStickerFragment in a full-screen window whose system bars follow backgroundType: 0
 * gives white bars with dark icons, and any other value gives black bars. It copies the caller's
 * background type, selected position and a few settings into the fragment's arguments. The back
 * icon closes without a result. System back reads the fragment's state and, when that allows,
 * returns the fragment's selectPosition as freePosition with RESULT_OK.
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

import sticker.ui.FreeStickerFragment;

public class FreeBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    public int backgroundType = 0;
    public FreeStickerFragment shopFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_free_background);
        AppCompatImageView tvBack = findViewById(R.id.iv_free_shop_back);
        tvBack.setOnClickListener(this);
        // Stays -1 when there is no intent or no such extra.
        int selectPosition = -1;
        Intent intent = getIntent();
        if (intent != null) {
            backgroundType = intent.getIntExtra("key-background-type", 0);
            selectPosition = intent.getIntExtra("selectPosition", -1);
        }

        Window window = getWindow();
        // Clearing these flags lets the bar colors set below be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 设置状态栏字体

        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();
        // The light-bar flags exist only from API 23 for the status bar and API 26 for the
        // navigation bar.
        if (backgroundType == 0) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // Lets content lay out behind both bars; the layout has to leave room for them itself.
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(ui);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needed for the setStatusBarColor and setNavigationBarColor calls to take effect.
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
        shopFragment = new FreeStickerFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("key-background-type", backgroundType);
        bundle.putInt("selectPosition", selectPosition);
        // Defaults to true when the caller does not say.
        bundle.putBoolean("key_is_from_editor", getIntent().getBooleanExtra("key_is_from_editor", true));
        // Fixed values, not taken from the intent.
        bundle.putInt("key_background_color", -1);
        bundle.putInt("shop_image_size", getIntent().getIntExtra("shop_image_size", -1));
        //风格类型
        bundle.putString("shop_style_type", "");
        bundle.putInt("shop_request_code", -1);

        shopFragment.setArguments(bundle);
        // Replace, not add, so the container holds only this fragment.
        fragmentTransaction.replace(R.id.sticker_shop_fragment, shopFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_free_shop_back) {
            // No setResult here, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing unless shopFragment is set, which onCreate
        // always does.
        if (shopFragment != null) {
            // Report the chosen position back before closing
            if (!shopFragment.isPicking && shopFragment.selectionCleared && shopFragment.getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("freePosition", shopFragment.selectPosition);
                shopFragment.getActivity().setResult(RESULT_OK, intent);
            }
            shopFragment.getActivity().finish();
        }
    }
}
