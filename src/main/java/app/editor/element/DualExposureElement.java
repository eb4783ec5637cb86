package app.editor.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.editor.layer.BlendLayer;
import app.editor.sticker.EditorSticker;
import editor.layers.DualExposureLayer;

/**
 * The picked photo of a dual exposure, laid over the whole image, with its mask edited by hand:
 * in paint mode 1 a stroke erases the blend (the image shows as it was), in mode 2 a stroke draws
 * it back. maskPath holds the erased strokes and brushPath the drawn ones, both in mask pixels;
 * refresh renders the mask from them (erased first, drawn over).
 */
public class DualExposureElement extends BlendLayer {
    public int editorWidth;
    public int editorHeight;
    public boolean editable;
    public boolean hasBackground;
    public int touchMode;
    public boolean maskEditing;
    public int paintMode = 1;
    public final Path maskPath = new Path();
    public final Path brushPath = new Path();
    /** How many strokes went into the mask since it was last reset. */
    public int maskState;
    public final RectF imageRect = new RectF();
    public final RectF originRect = new RectF();
    public final RectF boundRect = new RectF();
    /** Corners on the view: top-left, top-right, bottom-left, bottom-right as x,y pairs. */
    public final float[] points = new float[8];
    public float strokeWidth = 60f;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX;
    public float lastY;

    public DualExposureElement(DualExposureLayer layer, EditorSticker sticker) {
        super(layer, sticker);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    /** The angle in degrees of the line from the first point to the second. */
    public float computeAngle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    @Override
    public RectF getDrawRect() {
        RectF rect = super.getDrawRect();
        if (!rect.isEmpty() && !rect.equals(imageRect)) {
            imageRect.set(rect);
            originRect.set(rect);
            boundRect.set(rect);
            float[] corners = {rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom};
            System.arraycopy(corners, 0, points, 0, 8);
        }
        return rect;
    }

    /** The picture arrived: the mask is made at the picture's place on the view. */
    @Override
    public void onResult(Object result) {
        super.onResult(result);
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        if (maskBitmap == null) {
            refresh();
        }
        super.draw(canvas);
    }

    /** Renders the mask again from the strokes. */
    public void refresh() {
        RectF rect = getDrawRect();
        if (rect.isEmpty()) {
            return;
        }
        int w = Math.max(1, Math.round(rect.width())), h = Math.max(1, Math.round(rect.height()));
        if (maskBitmap == null || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        maskBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(maskBitmap);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(maskPath, strokePaint);
        strokePaint.setXfermode(null);
        strokePaint.setColor(Color.WHITE);
        canvas.drawPath(brushPath, strokePaint);
        refreshLayer();
    }

    /** A stroke on the view while the mask is edited goes into the path of the paint mode. */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (!maskEditing) {
            return false;
        }
        RectF rect = getDrawRect();
        if (rect.isEmpty()) {
            return false;
        }
        float x = event.getX() - rect.left, y = event.getY() - rect.top;
        Path path = paintMode == 2 ? brushPath : maskPath;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // A tap leaves a dot.
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                maskState++;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        refresh();
        return true;
    }
}
