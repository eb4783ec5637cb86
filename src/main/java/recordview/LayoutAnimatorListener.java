/*
 * When a layout animation ends, applies the final top margin to the preview image and container
 * and reserves the bottom area height below the container. It then repositions the filter name and
 * the panels that depend on those sizes, and picks the sub menu background. Only onAnimationEnd
 * does any work; start, repeat and cancel are empty.
 */
package recordview;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvaro.tucamera.R;
import com.fenvaro.tucamera.views.record.RecordView;

public class LayoutAnimatorListener implements Animator.AnimatorListener {
    public final int topMargin;
    public final RecordView recordView;

    public LayoutAnimatorListener(RecordView recordView, int topMargin) {
        this.recordView = recordView;
        this.topMargin = topMargin;
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        int margin = this.topMargin;
        int bottomBarHeight = this.recordView.bottomAreaHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.recordView.previewImage.getLayoutParams();
        layoutParams.setMargins(0, margin, 0, 0);
        this.recordView.previewImage.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) this.recordView.previewContainer.getLayoutParams();
        containerParams.setMargins(0, margin, 0, bottomBarHeight);
        this.recordView.previewContainer.setLayoutParams(containerParams);
        ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) this.recordView.filterNameText.getLayoutParams();
        // Move the filter name down when the top margin exceeds its own
        int translation = Math.max(margin - nameParams.topMargin, 0);
        // With a margin of 120 and a name topMargin of 80, the text moves down 40px; any margin at
        // or below 80 leaves it in place.
        this.recordView.filterNameText.setTranslationY(translation);
        if (this.recordView.subMenuPanel.getVisibility() == 0) {
            int dimensionPixelSize = this.recordView.getResources().getDimensionPixelSize(R.dimen.coo_filter_seekbar_margin_default);
            // Example: bottom area 400, panel height 300 and default seekbar margin 20 give an
            // overflow of 80, so the config view and seekbar move up 80; an overflow of zero or
            // less resets them to 0.
            int overflow = (bottomBarHeight - this.recordView.subMenuPanel.getHeight()) - dimensionPixelSize;
            this.recordView.paramsConfigView.setTranslationY(overflow > 0 ? -overflow : 0.0f);
            this.recordView.beautyConfigSeekbar.setTranslationY(overflow > 0 ? -overflow : 0.0f);
            // The beauty panel copies the seekbar's offset so the two stay aligned.
            this.recordView.beautyPanelView.setTranslationY(this.recordView.beautyConfigSeekbar.getTranslationY());
        }
        // A bottom area taller than bottomMarginPx selects the normal sticker background,
        // otherwise the full filter background; the choice is stored even when no panel is showing
        // it.
        this.recordView.defaultBgColor = bottomBarHeight - this.recordView.bottomMarginPx > 0 ? R.color.color_sticker_bg_normal : R.color.color_Filter_bg_full;
        if (this.recordView.stickerPanelView.getVisibility() == 0) {
            this.recordView.subMenuPanel.setBackgroundResource(this.recordView.defaultBgColor);
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
    }
}
