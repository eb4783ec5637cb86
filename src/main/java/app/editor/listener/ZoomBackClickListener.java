/*
 * On a back click, swaps the zoomable view for the animation view and finishes with the return
 * transition.
 */
package app.editor.listener;

import android.view.View;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

public class ZoomBackClickListener implements View.OnClickListener {

    public final ZoomImageActivity activity;

    public ZoomBackClickListener(ZoomImageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.zoomImageView.setVisibility(View.INVISIBLE);
        // The animation view has to be visible so the shared-element return transition has
        // something to animate.
        activity.animView.setVisibility(View.VISIBLE);
        activity.finishAfterTransition();
    }
}
