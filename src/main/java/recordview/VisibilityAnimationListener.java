/*
 * Ties the filter name label's visibility to an animation: the label appears when the animation
 * starts and is removed from layout when it ends, so it shows only while the animation runs.
 */
package recordview;

import android.view.View;
import android.view.animation.Animation;

import com.fenvaro.tucamera.views.record.RecordView;

public class VisibilityAnimationListener implements Animation.AnimationListener {
    public final RecordView recordView;

    public VisibilityAnimationListener(RecordView recordView) {
        this.recordView = recordView;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the label's layout space.
        this.recordView.filterNameText.setVisibility(View.GONE);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        this.recordView.filterNameText.setVisibility(View.VISIBLE);
    }
}
