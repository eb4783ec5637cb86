/*
 * Animator listener that ignores its constructor argument and overrides the reverse-aware start
 * and end callbacks with empty bodies.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class EmptyAnimatorListener extends AnimatorListenerAdapter {
    public EmptyAnimatorListener(Object host) {
    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }
}
