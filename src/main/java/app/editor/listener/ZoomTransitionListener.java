/*
 * Finishes the enter transition of the zoom screen. When it ends, the image at savePath is loaded
 * into the zoomable view and the placeholder animation view is removed.
 */
package app.editor.listener;

import android.transition.Transition;
import android.view.View;

import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ZoomTransitionListener implements Transition.TransitionListener {

    public final ZoomImageActivity activity;

    public ZoomTransitionListener(ZoomImageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTransitionStart(Transition transition) {

    }

    @Override
    public void onTransitionEnd(Transition transition) {
        activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
        activity.animView.setVisibility(View.GONE);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        // The visibility check stops a cancel that comes after the end, or after a second cancel,
        // from loading the image again.
        if (activity.animView.getVisibility() == View.VISIBLE) {
            activity.zoomImageView.setImage(ImageSource.uri(activity.savePath));
            activity.animView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransitionPause(Transition transition) {

    }

    @Override
    public void onTransitionResume(Transition transition) {

    }
}
