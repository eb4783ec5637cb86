/*
 * Moves the owner dialog's layoutSwitch vertically on each frame of a float ValueAnimator. When
 * the value reaches -offset, it makes the view visible or gone according to showAtEnd.
 */
package app.editor.ui;

import android.animation.ValueAnimator;
import android.view.View;

public class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog owner;
    public final int offset;
    public final boolean showAtEnd;

    public SlideAnimatorListener(TypeSwitchDialog owner, int offset, boolean showAtEnd) {
        this.owner = owner;
        this.offset = offset;
        this.showAtEnd = showAtEnd;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translation = (float) animation.getAnimatedValue();
        owner.layoutSwitch.setTranslationY(translation);
        // Visibility changes only on a frame whose value equals -offset exactly, such as -200.0
        // for an offset of 200; other frames only move the view.
        if (translation == -offset) {
            if (showAtEnd) {
                owner.layoutSwitch.setVisibility(View.VISIBLE);
            } else {
                owner.layoutSwitch.setVisibility(View.GONE);
            }
        }
    }
}
