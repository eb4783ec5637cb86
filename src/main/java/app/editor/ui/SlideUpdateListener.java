package app.editor.ui;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Moves the owner's mode panel by the animated offset (from one panel height above its place to
 * zero when showing); a panel slid fully up while hiding is removed from the layout.
 */
public class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final TypeSwitchDialog owner;
    public final int viewHeight;
    public final boolean show;

    public SlideUpdateListener(TypeSwitchDialog owner, int viewHeight, boolean show) {
        this.owner = owner;
        this.viewHeight = viewHeight;
        this.show = show;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        float offset = (Float) animation.getAnimatedValue();
        owner.layoutSwitch.setTranslationY(offset);
        if (!show && offset <= -viewHeight) {
            owner.layoutSwitch.setVisibility(View.GONE);
        }
    }
}
