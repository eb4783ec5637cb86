/*
 * Applies each animated value as the vertical translation of the fragment's image row, top bar and
 * cover layer. FreeBackgroundFragment uses it on collapse, as the value runs from 0 to the slide
 * distance, moving the three views down by that many pixels.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

public class PanelSlideUpListener implements ValueAnimator.AnimatorUpdateListener {
    public final FreeBackgroundFragment fragment;

    public PanelSlideUpListener(FreeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        fragment.backgroundLayout.setTranslationY(value);
        fragment.topLayout.setTranslationY(value);
        fragment.coverTopLayout.setTranslationY(value);
    }
}
