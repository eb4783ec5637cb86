/*
 * Opens the detail screen for one shop item. It reads the item's editor type, image size, selected
 * position and request code, and derives a group name from them. It then styles the window with
 * white bars and shows a StickerDetailFragment with those values. When a resource provider exists,
 * it also takes an AdShower from that provider's cache. onActivityResult acts only on an OK result
 * with data whose request code matches the one received, and only when resultHandler and
 * detailFragment are both set.
 */
package com.fenvaro.lib.photos.stickershop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.photos.stickershop.R;
import com.google.android.play.core.appupdate.ResourceProviders;

import ads.AdShower;

import app.editor.provider.ResourceProvider;

import sticker.ui.StickerDetailFragment;

public class ShopDetailActivity extends AppCompatActivity implements View.OnClickListener {

    public FrameLayout frameLayout;
    public StickerDetailFragment detailFragment;
    /**
     * Replaced in onCreate by the shop_editor_type extra, which is null when absent.
     */
    public String editorType = "Free";
    public String groupName;
    public int imageSize = 0;
    public int selectPosition = 0;

    /**
     * Compared with incoming results in onActivityResult; -1 when the caller gives none.
     */
    public int requestCode = -1;
    public AdShower resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity_shop_detail);
        Intent intent = getIntent();
        String path = intent.getStringExtra("shop_image_path");
        editorType = intent.getStringExtra("shop_editor_type");
        String styleType = intent.getStringExtra("shop_style_type");
        // Defaults: size 2, position 0, request code -1.
        imageSize = intent.getIntExtra("shop_image_size", 2);
        selectPosition = intent.getIntExtra("shop_select_position", 0);
        requestCode = intent.getIntExtra("shop_request_code", -1);

        // Example: Poster with size 3 gives posterCollage3, Splicing with the default size gives
        // splicingCollage2, and any other type, including null, gives an empty name. Calling
        // equals on the literal keeps null from throwing.
        if ("Poster".equals(editorType)) {
            groupName = "posterCollage" + imageSize;
        } else if ("Splicing".equals(editorType)) {
            groupName = "splicingCollage" + imageSize;
        } else {
            groupName = "";
        }

        frameLayout = findViewById(R.id.shop_detail_frame_layout);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 设置状态栏字体

        View decor = getWindow().getDecorView();
        int ui = decor.getSystemUiVisibility();

        // Unlike the other shop activities, the bars here are always light, with no backgroundType
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ui |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        // Content lays out behind the system bars.
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        decor.setSystemUiVisibility(ui);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needed for the white bar colors to be drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int navigationBar = R.color.sticker_navigation_bar_color_white;
            window.setNavigationBarColor(ContextCompat.getColor(this, navigationBar));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.sticker_status_bar_color_white));
        }
        //允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Lets the window extend into short-edge display cutouts.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
        detailFragment = new StickerDetailFragment();
        Bundle bundle1 = new Bundle();
        //背景类型
        bundle1.putInt("key-background-type", 0);
        bundle1.putString("groupName", groupName);
        bundle1.putInt("shop_select_position", selectPosition);
        bundle1.putString("shop_editor_type", editorType);
        bundle1.putInt("shop_request_code", requestCode);
        bundle1.putInt("shop_image_size", imageSize);
        detailFragment.setArguments(bundle1);
        fragmentTransaction1.replace(R.id.shop_detail_frame_layout, detailFragment);
        fragmentTransaction1.commit();
        // When no provider is available, resultHandler stays null and onActivityResult does
        // nothing.
        ResourceProvider provider = ResourceProviders.get();
        if (provider != null) {
            resultHandler = provider.getCache();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All conditions must hold: an OK result, non-null data, a handler, the matching request
        // code and a detail fragment.
        if (resultCode == RESULT_OK && data != null) {
            if (resultHandler != null && requestCode == this.requestCode && detailFragment != null) {
                String localPath = detailFragment.localPath;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
