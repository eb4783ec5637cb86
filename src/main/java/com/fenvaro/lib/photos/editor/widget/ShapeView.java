package com.fenvaro.lib.photos.editor.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating copy of an image that follows the finger while a cell is dragged onto another one.
 * It sits on top of the activity's content, centred on the given point, and is removed by dismiss.
 */
public class ShapeView extends View {

    public int shapeX;
    public int shapeY;
    public int shapeWidth;
    public int shapeHeight;
    public final int panelOffset;
    public Object listener;

    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();
    private float scale;
    private ShapeViewListener shapeViewListener;

    public ShapeView(Context context, RectF bounds, float centerX, float centerY, int panelOffset, float scale) {
        super(context);
        this.panelOffset = panelOffset;
        this.scale = scale;
        shapeWidth = (int) bounds.width();
        shapeHeight = (int) bounds.height();
        shapeX = (int) (centerX - shapeWidth / 2f);
        shapeY = (int) (centerY - shapeHeight / 2f);
        paint.setAlpha(200);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setShapeViewListener(ShapeViewListener listener) {
        this.shapeViewListener = listener;
    }

    /** Adds the view on top of the activity's content. */
    public void show() {
        Context context = getContext();
        if (getParent() == null && context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** A short pulse that shows the copy was picked up. */
    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.1f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void finishAnimation() {
        scale = 1f;
        invalidate();
    }

    public void reset() {
        scale = 1f;
        invalidate();
    }

    public void updateShape(float x, float y, int width, int height) {
        shapeX = (int) x;
        shapeY = (int) y;
        shapeWidth = width;
        shapeHeight = height;
        invalidate();
    }

    /**
     * Moves the copy to the touch point (end: a cell to drop on is under it); on release takes the
     * copy away and tells the listener.
     */
    public void handleTouch(MotionEvent event, boolean end) {
        shapeX = (int) (event.getRawX() - shapeWidth / 2f);
        shapeY = (int) (event.getRawY() - shapeHeight / 2f - panelOffset);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dismiss();
            if (shapeViewListener != null) {
                shapeViewListener.onRelease();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float w = shapeWidth * scale;
        float h = shapeHeight * scale;
        float cx = shapeX + shapeWidth / 2f;
        float cy = shapeY + shapeHeight / 2f;
        drawRect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
        canvas.drawBitmap(bitmap, null, drawRect, paint);
    }

    public interface ShapeViewListener {
        void onRelease();
    }
}
