package app.editor.layer;

import android.animation.ValueAnimator;

/**
 * The pulse of a newly selected element: the animated value runs 10 → 11 → 10, so the element
 * grows to 110 % of its size at touch-down and back, about its centre.
 */
public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseTransformView view;

    public ScaleUpdateListener(BaseTransformView view) { this.view = view; }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        float scale = ((Integer) animation.getAnimatedValue()) / 10f;
        view.applyScale(scale, scale, true);
        view.refreshView();
    }
}
