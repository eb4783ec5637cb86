/*
 * Animates the editor's bottom panels. Each frame of an outer animation moves the category
 * fragment layout to the animated Y offset. When that offset equals the layout's full height, the
 * category content layout is made opaque, placed its own height below its resting spot, and slid
 * back to zero by a second 400 ms animator.
 */
package app.editor;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class BottomPanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final PhotoEditorActivity activity;

    public BottomPanelSlideListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = (Float) valueAnimator.getAnimatedValue();
        this.activity.categoryFragmentLayout.setTranslationY(floatValue);
        // Exact float comparison: the follow-up animation starts only on a frame whose value
        // equals the height. An outer animator that never lands exactly on that value never
        // triggers it.
        if (floatValue == ((float) this.activity.categoryFragmentLayout.getHeight()) * 1.0F) {
            this.activity.categoryContentLayout.setAlpha(1.0F);
            FrameLayout frameLayout = this.activity.categoryContentLayout;
            // Starting the content layout one full height down matches the first value of the new
            // animator, so the panel rises from offscreen without a jump.
            frameLayout.setTranslationY(frameLayout.getHeight());
            ValueAnimator ofFloat = ValueAnimator.ofFloat(((float) this.activity.categoryContentLayout.getHeight()) * 1.0F, 0.0F);
            ofFloat.setDuration(400L);
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    BottomPanelSlideListener.this.activity.categoryContentLayout.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }
            });
            ofFloat.start();
        }
    }
}
