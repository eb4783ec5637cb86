/*
 * Glide transition that fades from whatever the target ImageView shows now to the newly loaded
 * drawable over duration milliseconds.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.Transition.ViewAdapter;

public class CrossFadeTransition implements Transition<Object> {
    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Object ov, ViewAdapter holder) {
        Drawable from;
        // The resource must be a Drawable and the target view an ImageView; both are cast without
        // checks.
        Drawable to = (Drawable) ov;
        ViewAdapter target = holder;

        Drawable previous = ((ImageView) target.getView()).getDrawable();
        // A view with no drawable fades in from a transparent layer, giving TransitionDrawable its
        // two layers.
        if (previous == null) previous = new ColorDrawable(Color.TRANSPARENT);
        from = previous;

        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{from, to});
        // With crossFade off, the old layer stays opaque while the new one fades in over it.
        drawable.setCrossFadeEnabled(crossFade);
        drawable.startTransition(duration);

        ((ImageView) target.getView()).setImageDrawable(drawable);
        // Returning true tells Glide that this transition already set the drawable on the view.
        return true;
    }
}
