/*
 * Tracks a SingleImageLayer's animation lifecycle. Start clears slope and pattern stage and marks
 * the layer busy with a reset pending; end marks it idle and clears both flags. Cancel and repeat
 * change nothing.
 */
package editor.layers;

import android.animation.Animator;

public class LayerAnimatorListener implements Animator.AnimatorListener{
    public final SingleImageLayer owner;

    public LayerAnimatorListener(SingleImageLayer v){
        owner = v;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        owner.slope = 0f;
        owner.patternType = 0;
        owner.animating = true;
        owner.isIdle = false;
        owner.pendingReset = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.isIdle = true;
        owner.animating = false;
        owner.pendingReset = false;
        // At the end, the focus filter is switched off unless focusStyle is 2.
        if(owner.focusStyle != 2)
            owner.applyFocusFilter(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}
    @Override
    public void onAnimationRepeat(Animator animation) {}
}
