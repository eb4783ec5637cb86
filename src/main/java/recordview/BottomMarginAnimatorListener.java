/*
 * Animates the shutter button's bottom margin frame by frame. While the sub menu panel is shown
 * and the sticker panel is not, it also moves the panel's bottom padding by the same amount.
 * initialPadding and initialMargin are start values captured by the caller, so their difference
 * stays fixed across frames.
 */
package recordview;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.tucamera.views.record.RecordView;

public class BottomMarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int initialPadding;
    public final int initialMargin;
    public final RecordView recordView;
    public final ConstraintLayout.LayoutParams layoutParams;

    public BottomMarginAnimatorListener(RecordView recordView, ConstraintLayout.LayoutParams layoutParams, int initialPadding, int initialMargin) {
        this.recordView = recordView;
        this.layoutParams = layoutParams;
        this.initialPadding = initialPadding;
        this.initialMargin = initialMargin;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values; the cast fails for a float animator.
        int margin = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.layoutParams.bottomMargin = margin;
        this.recordView.shutterButton.setLayoutParams(this.layoutParams);
        // 0 is View.VISIBLE, so the padding changes only when the sub menu is visible and the
        // sticker panel is not.
        if (this.recordView.subMenuPanel.getVisibility() != 0 || this.recordView.stickerPanelView.getVisibility() == 0) {
            return;
        }
        // Keep the sub menu content above the moving shutter button
        RecordView recordView = this.recordView;
        // Padding tracks the margin with a constant offset: with initialMargin 40 and
        // initialPadding 100, a frame at margin 60 gives padding 120.
        recordView.subMenuPanel.setPadding(recordView.subMenuPanel.getPaddingStart(), this.recordView.subMenuPanel.getPaddingTop(), this.recordView.subMenuPanel.getPaddingEnd(), margin + this.initialPadding - this.initialMargin);
    }
}
