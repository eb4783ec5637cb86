package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import target.ImageTarget;
import target.ImageViewHolder;

/**
 * Draws a new drawable over the image view's current one and fades between them for the given
 * duration.
 */
public class CrossFadeTransition implements Transition2 {
    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean apply(Object ov, Holder holder) {
        Drawable from;
        Drawable to = (Drawable) ov;
        ImageViewHolder target = (ImageTarget) holder;

        Drawable previous = ((ImageView) target.view).getDrawable();
        // TransitionDrawable needs two layers, so an empty view fades in from a transparent layer.
        if (previous == null) previous = new ColorDrawable(Color.TRANSPARENT);
        from = previous;

        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{from, to});
        // When disabled, the first layer stays fully drawn while the second fades in over it.
        drawable.setCrossFadeEnabled(crossFade);
        drawable.startTransition(duration);

        ((ImageView) target.view).setImageDrawable(drawable);
        return true;
    }
}
