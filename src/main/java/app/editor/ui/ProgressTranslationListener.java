/*
 * Moves two views of a PosterFragment up or down together, applying each float the animator
 * produces as the translationY of both, so they stay aligned.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

public class ProgressTranslationListener implements ValueAnimator.AnimatorUpdateListener {
    public final PosterFragment target;

    public ProgressTranslationListener(PosterFragment target) {
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = (float) animation.getAnimatedValue();
        target.bgLayout.setTranslationY(translationY);
        target.coverTop.setTranslationY(translationY);
    }
}
