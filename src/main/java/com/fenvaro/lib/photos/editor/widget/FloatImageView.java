/*
 * Draws an optional bitmap through a matrix with an anti-aliased, semi-transparent paint. The
 * scale value is only stored and returned; drawing does not read it.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FloatImageView extends View {

    /** 画笔 **/
    private Paint paint;

    private Matrix matrix;

    private Bitmap bitmap;

    private RectF bounds;
    private float scale = 1f;

    public FloatImageView(Context context) {
        this(context, null);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        // Alpha 150 of 255 makes the bitmap partly see-through.
        paint.setAlpha(150);
        matrix =  new Matrix();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a bitmap nothing is drawn beyond the base view.
        if (null != bitmap) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
