package app.editor.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ScaleEndListener extends AnimatorListenerAdapter {
    public final BaseTransformView view;

    public ScaleEndListener(BaseTransformView view) { this.view = view; }

    @Override public void onAnimationEnd(Animator animation) { view.animating = false; }
}
