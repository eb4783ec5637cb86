/*
 * Applies each integer the animator produces as the cover layer's highlight alpha, then requests a
 * redraw for that frame.
 */
package editor.layers;

import android.animation.ValueAnimator;

public class IntAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplicingCoverLayer owner;

    public IntAlphaUpdateListener(SplicingCoverLayer v) {
        owner = v;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int intValue = (int)animation.getAnimatedValue();
        owner.highlightPaint.setAlpha(intValue);
        owner.notifyChanged();
    }
}
