/*
 * Ends the focus ring animation by clearing the animating flag, resetting patternType from the 1
 * to 3 range set by ShapeUpdateListener to 0, and redrawing the layer.
 */
package layers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import editor.layers.SingleImageLayer;

/**
 * Ends the focus ring animation of the single image layer.
 */
public class ShapeAnimatorListener extends AnimatorListenerAdapter {
    public final SingleImageLayer layer;

    public ShapeAnimatorListener(SingleImageLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layer.animating = false;
        layer.patternType = 0;
        layer.notifyChanged();
    }
}
