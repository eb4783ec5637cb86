package com.fenvaro.lib.photos.editor;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.BannerAdListener;

/**
 * Places the overlay relative to the banner once an ad has loaded.
 */
public class BannerLayoutCallback extends BannerAdListener {

    private final PhotoEditorActivity activity;

    public BannerLayoutCallback(PhotoEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.editorContainer.getLayoutParams();
        // The overlay's bottom is tied to the banner's top. setLayoutParams then reapplies the params so the
        // layout updates.
        layoutParams.bottomToTop = R.id.editor_bannerAd;
        activity.editorContainer.setLayoutParams(layoutParams);
        // The popup is dismissed only while the activity is still alive.
        if (activity.filterFragment != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.removeFragment(activity.filterFragment);
        }
    }
}
