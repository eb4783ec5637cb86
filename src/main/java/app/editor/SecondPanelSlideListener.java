/*
 * Animates the editor's second bottom panel. Each frame of an outer animation moves the category
 * fragment layout to the animated Y offset. When that offset equals the layout's full height, the
 * second bottom container is made opaque, placed its own height below its resting spot, and slid
 * back to zero by a second 400 ms animator.
 */
package app.editor;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class SecondPanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;

    public SecondPanelSlideListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.activity.categoryFragmentLayout.setTranslationY(floatValue);
        // Exact float comparison: the follow-up animation runs only on the frame whose value
        // equals the height. An outer animator that stops short of it never shows the container.
        if (floatValue == ((float) this.activity.categoryFragmentLayout.getHeight()) * 1.0F) {
            this.activity.bottomContainer2.setAlpha(1.0F);
            FrameLayout frameLayout = this.activity.bottomContainer2;
            // Placing the container a full height down matches the new animator's first value, so
            // it rises from offscreen without a jump.
            frameLayout.setTranslationY(frameLayout.getHeight());
            ValueAnimator ofFloat = ValueAnimator.ofFloat(((float) this.activity.bottomContainer2.getHeight()) * 1.0F, 0.0F);
            ofFloat.setDuration(400L);
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    SecondPanelSlideListener.this.activity.bottomContainer2.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }
            });
            ofFloat.start();
        }
    }
}
