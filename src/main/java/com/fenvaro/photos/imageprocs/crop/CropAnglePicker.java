/*
 * Draws a rotatable dial. It puts a label every 10 degrees and a dot every 2 degrees on a circle
 * whose center lies above the view, all rotated by the current angle, plus a fixed pointer
 * triangle. One-finger drags change the angle by how much the direction from the center to the
 * touch turned since the last event. The angle is clamped to ±45 and written into the listener,
 * cast to CropView, as its straighten angle. onLayout must run before drawing or touch handling,
 * because it sets the center, radius and pointer path.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropAnglePicker extends View {

    public OnAngleChangedListener listener;
    public Paint paint;
    public Path path;
    /**
     * Current dial rotation in degrees, kept within [-45, 45] by onTouchEvent.
     */
    public float angle = 0.0f;
    public float centerX;
    public float centerY;
    public float radius;
    /**
     * Previous touch position, overwritten at the end of every touch event.
     */
    public int lastX;
    public int lastY;
    /**
     * Rotation about the dial center, applied only to the labels and dots.
     */
    public Matrix matrix = new Matrix();

    public CropAnglePicker(Context context) {
        super(context);

        initPaint(context);
        path = new Path();
    }

    public CropAnglePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);

        path = new Path();
    }

    public CropAnglePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);

        path = new Path();
    }

    public final void initPaint(Context context) {
        Resources resources = context.getResources();
        // One paint serves the labels, the dots and the pointer; text is centered on x.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.2f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //Rotate canvas according to user's action
        int saveCount = canvas.save();
        canvas.concat(matrix);

        //Draw text
        for (int i = 0; i < 360; i += 10) {
            int saveCount1 = canvas.save();
            // Rotating by -i about the center carries a label drawn at the bottom of the dial
            // round to the tick for angle i.
            canvas.rotate(-i, centerX, centerY);
            // Angles from 180 up are labelled as negatives, for example 350 shows as -10 and 180
            // as -180.
            if (i < 180) {
                canvas.drawText(String.valueOf(i), centerX, getHeight() - 96, paint);
            } else {
                canvas.drawText(String.valueOf(i - 360), centerX, getHeight() - 96, paint);
            }
            canvas.restoreToCount(saveCount1);
        }

        //Draw tick marks
        for (int i = 0; i < 360; i += 2) {
            // Angle 0 lands straight below the center, at (centerX, centerY + radius).
            float x = centerX + radius * (float) Math.sin(Math.toRadians(i));
            float y = centerY + radius * (float) Math.cos(Math.toRadians(i));
            // Multiples of 10 get large dots that line up with the labels; the rest get small
            // ones.
            if (i % 10 == 0) {
                canvas.drawCircle(x, y, 5, paint);
            } else {
                canvas.drawCircle(x, y, 1, paint);
            }
        }

        // Restored before drawing the pointer, so the pointer stays fixed while the dial turns
        // under it.
        canvas.restoreToCount(saveCount);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;

        if (height > width) {
            throw new IllegalStateException("It's part of a circle, so it's wider than taller.");
        }

        // Integer division happens before the float conversion, so a width of 1081 gives 540.
        centerX = width / 2;
        // Puts the bottom of the circle 86 px above the view's bottom edge: for 1080x400, centerX
        // and radius are 540 and centerY is 400 - 540 - 86 = -226, so the bottom is at 314.
        centerY = height - centerX - 86;
        radius = width / 2;

        path.reset();
        // Pointer tip sits 20 px below the circle's bottom, with its 30 px wide base 15 px lower
        // still.
        path.moveTo(centerX, height - 66);
        path.lineTo(centerX - 15, height - 51);
        path.lineTo(centerX + 15, height - 51);
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Takes the second pointer's coordinates, so they become the stored last position.
                x = (int) event.getX(1);
                y = (int) event.getY(1);
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                // Only a single finger turns the dial; multi-finger moves just update the last
                // position.
                if (pointerCount == 1) {
                    // Angle between the previous and current touch point, seen from the center
                    float k1 = (lastY - centerY) / (lastX - centerX);
                    float k2 = (y - centerY) / (x - centerX);
                    // The angle between the lines from the center to the last and current points
                    // (from their directions, as a slope has no value straight below the center).
                    float deltaStep = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                    // Example: if the last direction from the center was 90 degrees (straight
                    // down) and the current one is 80, deltaStep is -10 and the angle drops by 10.
                    angle += deltaStep;
                    // Java's % keeps the sign, and the clamp then limits the result, so 50 becomes
                    // 45 and -60 becomes -45.
                    angle %= 360;
                    if (angle >= 45) {
                        angle = 45;
                    } else if (angle <= -45) {
                        angle = -45;
                    }

                    // setRotate replaces the old rotation, so the dial always shows the absolute
                    // angle.
                    matrix.setRotate(angle, centerX, centerY);
                    postInvalidate();
                    if (listener != null) {
                        // Requires the listener to be a CropView, because the interface declares
                        // no methods and the angle is pushed through the cast.
                        CropView view = (CropView) listener;
                        view.editState.straightenAngle = angle;
                        view.updateMatrix();
                        view.postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                postInvalidate();
                break;
        }

        // Stored after every action so the next move is measured from this point.
        lastX = x;
        lastY = y;

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnAngleChangedListener(OnAngleChangedListener listener) {
        this.listener = listener;
    }

    public interface OnAngleChangedListener {

    }
}
