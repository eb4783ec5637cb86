package app.editor.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the element as animating while its selection pulse runs, so a second selection does not
 * start another pulse over it.
 */
public class ScaleEndListener extends AnimatorListenerAdapter {
    public final BaseTransformView view;

    public ScaleEndListener(BaseTransformView view) { this.view = view; }

    @Override public void onAnimationStart(Animator animation) { view.animating = true; }

    @Override public void onAnimationEnd(Animator animation) { view.animating = false; }
}
