package app.editor.layer;

import android.animation.ValueAnimator;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseTransformView view;

    public ScaleUpdateListener(BaseTransformView view) { this.view = view; }

    @Override public void onAnimationUpdate(ValueAnimator animation) {}
}
