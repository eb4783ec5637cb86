/*
 * On each animation frame, reads the animated value s and calls updateShape with the shape's
 * current position and size, each reduced by s times its stored delta. Width and height are
 * truncated to int.
 */
package editor.gesture;

import android.animation.ValueAnimator;

import com.fenvaro.lib.photos.editor.widget.ShapeView;

import java.text.DecimalFormat;

public class ShapeScaleAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final ShapeView shapeView;
    public final DecimalFormat formatter;

    public final float dx;
    public final float dy;
    public final float dw;
    public final float dh;

    public ShapeScaleAnimator(ShapeView view, DecimalFormat fmt, float disX, float disY, float disW, float disH) {
        this.shapeView = view;
        this.formatter = fmt;
        this.dx = disX;
        this.dy = disY;
        this.dw = disW;
        this.dh = disH;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Float values, such as one built with
        // ValueAnimator.ofFloat.
        final float s = (float) animation.getAnimatedValue();
        formatter.format(s);
        shapeView.updateShape(shapeView.shapeX - dx * s, shapeView.shapeY - dy * s, (int) (shapeView.shapeWidth - dw * s), (int) (shapeView.shapeHeight -dh * s));
    }
}
