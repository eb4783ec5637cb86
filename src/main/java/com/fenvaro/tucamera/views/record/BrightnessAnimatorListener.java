/*
 * Drives a screen flash around an animation. On start it shows the record view's flash background
 * and forces the window to full brightness. On end it hides the background and sets the brightness
 * to -1, which returns control to the user's preferred setting. Repeat and cancel do nothing.
 */
package com.fenvaro.tucamera.views.record;

import android.animation.Animator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvaro.tucamera.CameraActivity;

public class BrightnessAnimatorListener implements Animator.AnimatorListener {
    public final RecordView view;

    public BrightnessAnimatorListener(RecordView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.flashBackground.setVisibility(View.VISIBLE);
        // The window change is skipped when there is no delegate; when a delegate is set, it must
        // be a CameraActivity.
        if (view.delegate != null) {
            Window window = ((CameraActivity) view.delegate).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = 1f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.flashBackground.setVisibility(View.INVISIBLE);
        if (view.delegate != null) {
            Window window = ((CameraActivity) view.delegate).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = -1f;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
