/*
 * Copies each animated value of the content slide started in PanelSlideListener into the content
 * layout's Y translation, moving it from its height up to 0.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.ValueAnimator;

public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final PanelSlideListener slideListener;

    public TranslationUpdateListener(PanelSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        slideListener.activity.categoryContentLayout.setTranslationY((float) animator.getAnimatedValue());
    }
}
