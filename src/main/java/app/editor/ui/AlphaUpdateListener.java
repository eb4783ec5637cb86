/*
 * Copies each frame's animated value, which must be a Float, into the owning dialog's switch
 * layout alpha and never changes its visibility.
 */
package app.editor.ui;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog owner;

    public AlphaUpdateListener(TypeSwitchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        owner.layoutSwitch.setAlpha(fraction);
    }
}
