/*
 * Relays the end of an animation to a ShapeView: onAnimationEnd makes the view finish its
 * animation and then tells the view's listener, while start, cancel and repeat do nothing.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.animation.Animator;

import com.fenvaro.lib.photos.editor.EditorShapeListener;

public class ShapeViewAnimatorListener implements Animator.AnimatorListener {
    public final ShapeView shapeView;

    public ShapeViewAnimatorListener(ShapeView shapeView) {
        this.shapeView = shapeView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        shapeView.finishAnimation();
        // The listener must implement EditorShapeListener, or the cast throws ClassCastException.
        if (shapeView.listener != null) {
            ((EditorShapeListener) shapeView.listener).onShapeAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
