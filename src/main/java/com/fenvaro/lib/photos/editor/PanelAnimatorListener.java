/*
 * Follows the content panel's slide-in animation that PanelSlideListener starts. isLoading2 is
 * held true from start to end. At the end, in splicing mode with a gesture pending, the editor
 * scrolls down toward the transformed bounds. Undo and redo are then hidden, the gesture layout is
 * locked and reset when a free image is selected, and the editor view's layer type is set for
 * brush and dual-exposure panels.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.editor.ui.BrushFragment;
import app.editor.ui.DualExposureFragment;
import editor.EditorCallback;

public class PanelAnimatorListener implements Animator.AnimatorListener {
    private final PanelSlideListener slideListener;

    public PanelAnimatorListener(PanelSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        slideListener.activity.isLoading2 = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        slideListener.activity.isLoading2 = false;
        if (slideListener.activity.editMode == EditorCallback.CropMode.Splicing && slideListener.activity.editorFragment != null && slideListener.activity.isGestureActive) {
            slideListener.activity.isGestureActive = false;
            RectF rf = slideListener.activity.editorFragment.transformedBounds;
            if (rf != null) {
                // Example: bounds with bottom 800 and height 300 give 1100, and with an editor
                // height of 1000 the scroll view jumps to 1100.
                float endY = rf.bottom + rf.height();
                if (endY > slideListener.activity.editorView.getEditorHeight()) {
                    slideListener.activity.scrollView.setScrollY((int) endY);
                }
            }
            // Clearing the fragment along with isGestureActive limits this scroll to one run per
            // gesture.
            slideListener.activity.editorFragment = null;
        }
        slideListener.activity.redoButton.setVisibility(View.GONE);
        slideListener.activity.undoButton.setVisibility(View.GONE);
        if (slideListener.activity.selectedFreeImage != null) {
            slideListener.activity.gestureLayout.setCanOperate(false);
            slideListener.activity.gestureLayout.reset();
        }
        Fragment fragment = slideListener.fragment;
        // Drawing fragments get a software layer on older SDKs
        if (fragment instanceof BrushFragment || fragment instanceof DualExposureFragment) {
            View view = slideListener.activity.editorView;
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.P) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else if (sdk <= Build.VERSION_CODES.N) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                // P and later end up here with no extra layer.
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android's cancel() also calls onAnimationEnd afterwards, so isLoading2 is still cleared
        // after this.
        slideListener.activity.redoButton.setVisibility(View.GONE);
        slideListener.activity.undoButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
