/*
 * Handles the start and end of the highlight fade on a SplicingCoverLayer. Start turns the
 * highlight on at alpha 0 and marks it animating. End or cancel turn it off and leave the paint at
 * alpha 40.
 */
package editor.layers;

import android.animation.Animator;

public class IntAlphaAnimatorListener implements Animator.AnimatorListener {
    public final SplicingCoverLayer owner;

    public IntAlphaAnimatorListener(SplicingCoverLayer v) {
        owner = v ;
    }

    /**
     * Resets the same state as end, but unlike end it requests no redraw.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        owner.highlightEnabled = false;
        owner.animating = false;
        owner.highlightPaint.setAlpha(40);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.highlightEnabled = false;
        owner.animating = false;
        owner.highlightPaint.setAlpha(40);
        owner.notifyChanged();
    }
    @Override
    public void onAnimationRepeat(Animator animation) {}
    @Override
    public void onAnimationStart(Animator animation) {
        owner.highlightEnabled = true;
        owner.animating = true;
        owner.highlightPaint.setAlpha(0);
    }
}
