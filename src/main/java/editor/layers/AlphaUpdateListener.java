/*
 * On each frame of an int-valued animator, copies the animated value into the poster background
 * layer's fill paint alpha and notifies the layer so it redraws.
 */
package editor.layers;

import android.animation.ValueAnimator;

public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final PosterBackgroundLayer layer;

    public AlphaUpdateListener(PosterBackgroundLayer posterBackgroundLayer) {
        this.layer = posterBackgroundLayer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        this.layer.fillPaint.setAlpha(intValue);
        this.layer.notifyChanged();
    }

}
