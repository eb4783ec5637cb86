/*
 * Animator update listener that copies each animated float onto the translationY of the fragment's
 * splicing panel and cover-top view, so both slide together in step.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

public class CoverTranslationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SplicingFragment fragment;

    public CoverTranslationListener(SplicingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translationY = (float) animation.getAnimatedValue();
        fragment.splicingPanel.setTranslationY(translationY);
        fragment.coverTop.setTranslationY(translationY);
    }

}
