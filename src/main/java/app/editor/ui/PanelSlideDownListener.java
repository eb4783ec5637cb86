/*
 * Applies each animated value as the vertical translation of the fragment's image row, top bar and
 * cover layer. FreeBackgroundFragment uses it on expand, as the value runs from the slide distance
 * back to 0.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

public class PanelSlideDownListener implements ValueAnimator.AnimatorUpdateListener {
    public final FreeBackgroundFragment fragment;

    public PanelSlideDownListener(FreeBackgroundFragment fragment) {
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
