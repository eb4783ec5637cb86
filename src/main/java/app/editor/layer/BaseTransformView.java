package app.editor.layer;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import editor.layers.BaseTextLayer;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BaseTransformView {
    public BaseTransformView(BaseTextLayer host) {}
    public boolean resetGuides(MotionEvent e) { return false; }
    public boolean animating;
    public boolean moving;
    public boolean rotateHandlePressed;
    public ValueAnimator scaleAnimator;
    public int selectMode;
    public boolean showGuides;
    public int state;
}
