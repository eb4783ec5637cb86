/*
 * Drives the dialog's switch layout alpha from a float animator, and also sets the layout's
 * visibility on any frame whose value is zero: VISIBLE when the visible flag is true, GONE
 * otherwise.
 */
package app.editor.ui;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog owner;
    public final boolean visible;

    public FadeUpdateListener(TypeSwitchDialog owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        owner.layoutSwitch.setAlpha(fraction);
        // An exact match on 0.0F means a 0-to-1 run shows the layout on its first frame, and a
        // 1-to-0 run hides it on its last.
        if (fraction == 0.0F) {
            if (visible) {
                owner.layoutSwitch.setVisibility(View.VISIBLE);
            } else {
                owner.layoutSwitch.setVisibility(View.GONE);
            }
        }
    }
}
