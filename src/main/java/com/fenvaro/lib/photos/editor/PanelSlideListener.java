/*
 * Drives the category fragment layout's vertical slide. When its translation reaches that layout's
 * height, a second animator slides the content layout up from its own height to 0, with
 * TranslationUpdateListener and PanelAnimatorListener attached.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

public class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    protected final PhotoEditorActivity activity;
    protected final Fragment fragment;

    public PanelSlideListener(PhotoEditorActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {

        float offset = (float) animator.getAnimatedValue();

        activity.categoryFragmentLayout.setTranslationY(offset);
        if (offset == (activity.categoryFragmentLayout.getHeight()*1.0f)) {
            activity.categoryContentLayout.setAlpha(1f);
            activity.categoryContentLayout.setTranslationY(activity.categoryContentLayout.getHeight());
            float max = activity.categoryContentLayout.getHeight() * 1.0f;
            ValueAnimator animator1 = ValueAnimator.ofFloat(max, 0);
            // The duration in milliseconds equals the height in pixels, so 600 px slides in 600
            // ms.
            animator1.setDuration((int)max);
            animator1.addUpdateListener(new TranslationUpdateListener(this));
            animator1.addListener(new PanelAnimatorListener(this));
            animator1.start();
        }
    }
}
