/*
 * Brackets the poster background fade. At start it shows borders, marks the layer as animating and
 * sets the fill alpha to zero. At end or cancel it hides borders, clears the flag and returns the
 * alpha to 40.
 */
package editor.layers;

import android.animation.Animator;

public class FadeAnimatorListener implements Animator.AnimatorListener {
    public final PosterBackgroundLayer layer;

    public FadeAnimatorListener(PosterBackgroundLayer posterBackgroundLayer) {
        this.layer = posterBackgroundLayer;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel applies the same resting state as end but without calling notifyChanged.
        this.layer.showBorders = false;
        this.layer.animating = false;
        this.layer.fillPaint.setAlpha(40);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.layer.showBorders = false;
        this.layer.animating = false;
        this.layer.fillPaint.setAlpha(40);
        this.layer.notifyChanged();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

        this.layer.showBorders = true;
        this.layer.animating = true;
        this.layer.fillPaint.setAlpha(0);
    }

}
