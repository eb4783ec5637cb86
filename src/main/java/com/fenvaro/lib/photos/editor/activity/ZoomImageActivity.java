/*
 * Shows one saved image full screen with pinch zoom up to 3x, opened through a shared-element
 * transition. The savePath extra is first loaded with Glide into animView, a plain image shown
 * while the transition runs. The zoomable SubsamplingScaleImageView is filled at once when there
 * is no enter transition; otherwise the transition gets a ZoomTransitionListener. A back press, or
 * a click on the toolbar, its back layout or the image, hides the zoom view and shows animView
 * again before the activity finishes.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvaro.lib.photos.editor.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.editor.listener.ZoomBackClickListener;
import app.editor.listener.ZoomTransitionListener;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView animView;
    public SubsamplingScaleImageView zoomImageView;
    public Toolbar zoomToolbar;
    public String savePath;
    public String styleType = "DEFAULT";
    /**
     * Loaded only for the WHITE style; otherwise both stay 0.
     */
    public int whiteModeColor;
    public int whiteColor;
    public RelativeLayout mainLayout;

    @Override
    public void onBackPressed() {
        // Before the back handling, which finishes after the transition, the zoom view is swapped
        // for animView. This way the return transition draws the plain image.
        zoomImageView.setVisibility(View.INVISIBLE);
        animView.setVisibility(View.VISIBLE);
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features have to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_activity_zoom_image);
        animView = findViewById(R.id.iv_anim);
        zoomImageView = findViewById(R.id.zoom_image_view);
        zoomImageView.setOnClickListener(this);
        zoomToolbar = findViewById(R.id.editor_zoom_back);
        LinearLayout backLayout = findViewById(R.id.ll_zoom_back);
        zoomToolbar.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        mainLayout = findViewById(R.id.rl_zoom_main);

        Intent intent = getIntent();
        if (intent != null){
            savePath = intent.getStringExtra("savePath");
            // A missing key_style_type extra keeps the DEFAULT style.
            String extraStyle = intent.getStringExtra("key_style_type");
            if (extraStyle != null) {
                styleType = extraStyle;
            }

        }
        if ("WHITE".equals(styleType)){
            whiteModeColor = getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
        if (!TextUtils.isEmpty(savePath)){
            // Glide.with fails for a destroyed activity, so the load runs only while the activity
            // is alive. An empty or missing savePath skips it.
            if (!isDestroyed() && !isFinishing()) {
                com.bumptech.glide.Glide.with(this).load(savePath).into(animView);
            }
        }

        getResources().getDimensionPixelOffset(R.dimen.editor_zoom_image_padding_left);

        // Any style other than DEFAULT tints the navigation icon and background, though the colors
        // are loaded only for WHITE; for other styles both values are 0.
        if (!"DEFAULT".equals(styleType)) {
            Drawable drawable = zoomToolbar.getNavigationIcon();
            if (drawable != null) {
                drawable.setColorFilter(whiteModeColor, PorterDuff.Mode.SRC_ATOP);
            }
            mainLayout.setBackgroundColor(whiteColor);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Clearing the fullscreen and translucent-navigation flags and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar colors set below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if ("DEFAULT".equals(styleType)) {
            window.setNavigationBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorSaveBg));
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.editor_colorSaveBg));
        } else {
            // This call sets rather than adds flags, so the LAYOUT_STABLE flag set above is
            // replaced by the two light-bar flags, which give dark bar icons on the light bars.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(whiteColor);
            window.setStatusBarColor(whiteColor);
        }

        zoomToolbar.setNavigationOnClickListener(new ZoomBackClickListener(this));
        zoomImageView.setMaxScale(3.0f);

        if (getWindow()!= null && getWindow().getSharedElementEnterTransition()
                !=null
        ){
            getWindow().getSharedElementEnterTransition().addListener(new ZoomTransitionListener(this));
        }else {
            // Without an enter transition, the full image loads now and animView is removed from
            // layout.
            zoomImageView.setImage(ImageSource.uri(savePath));
            animView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_zoom_back || v.getId() == R.id.editor_zoom_back || v.getId() == R.id.zoom_image_view){
            zoomImageView.setVisibility(View.INVISIBLE);
            animView.setVisibility(View.VISIBLE);
            // Hiding the zoom view first makes the return transition animate animView instead;
            // finishAfterTransition then closes the activity when that transition ends.
            finishAfterTransition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
