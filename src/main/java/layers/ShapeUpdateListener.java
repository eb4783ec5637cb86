package layers;

import android.animation.ValueAnimator;

import editor.layers.SingleImageLayer;

/**
 * Drives the focus ring animation of the single image layer: the ring's dot pattern follows the
 * animated fraction (3 rows at the start down to 1 at the end).
 */
public class ShapeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SingleImageLayer layer;

    public ShapeUpdateListener(SingleImageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        layer.animating = true;
        layer.patternType = Math.min(3, 1 + (int) (fraction * 3));
        layer.notifyChanged();
    }
}
