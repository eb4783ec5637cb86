/*
 * Transform-view item that draws a bitmap delivered through the result callback. The constructor
 * keeps the caller's destination rectangle, and computeBounds returns that same object. onResult
 * stores the bitmap, resizes and recenters the rectangle in place, then refreshes. After that,
 * drawContent paints the whole bitmap into the rectangle. Until a result arrives, nothing is
 * drawn.
 */
package app.camera.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import app.editor.layer.BaseTransformView;
import editor.layers.BaseTextLayer;
import image.pool.BitmapHolder;
import app.filter.ResultCallback;

/**
 * 位图预览项抽象类
 * <p>
 * 在画布上显示结果位图的变换视图。收到结果后按目的矩形宽度等比缩放并
 * 居中，再刷新视图。
 */
public abstract class BitmapPreviewItem extends BaseTransformView implements ResultCallback {
    public Rect srcRect; // 源矩形 (位图尺寸)
    public RectF dstRect; // 目的矩形
    public Bitmap bitmap; // 待显示位图
    public PaintFlagsDrawFilter drawFilter; // 绘制过滤器
    public Paint paint; // 绘制画笔

    /**
     * 构造方法
     * <p>
     * 初始化画笔样式、记录目的矩形，并调用 updateHandles。
     *
     * @param rect      目的矩形
     * @param textLayer 父文本层
     */
    public BitmapPreviewItem(RectF rect, BaseTextLayer textLayer) {
        super(textLayer);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on the
        // canvas it is set on, so scaled bitmaps come out smoothed.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        dstRect = rect;
        updateHandles();
    }

    /**
     * 获取目的矩形
     */
    @Override
    public RectF computeBounds() {
        return dstRect;
    }

    /**
     * 绘制内容
     * <p>
     * 若位图不为空，设置绘制过滤器并绘制位图。
     */
    @Override
    public void drawContent(Canvas canvas) {
        // onResult sets bitmap and srcRect together, so a non-null bitmap means srcRect is ready.
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    /**
     * 处理渲染结果
     * <p>
     * 从位图 holder 中取出位图，计算适合的缩放比例，并调用 refreshView。
     */
    @Override
    public void onResult(Object any) {
        bitmap = ((BitmapHolder) any).bitmap;

        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The scale fits the longer bitmap side to the rectangle's current width. For example, a
        // 400x300 bitmap in a 200-wide rect centred at (100,100) gets scale 0.5 and becomes
        // 200x150, spanning top 25 to bottom 175.
        float rectSize = srcRect.width() > srcRect.height()
                ? srcRect.width() : srcRect.height();

        float scale = dstRect.width() / rectSize;

        float dstWidth = (float) srcRect.width() * scale;
        float dstHeight = (float) srcRect.height() * scale;
        float centerX = dstRect.centerX();
        float centerY = dstRect.centerY();

        dstRect.left = centerX - dstWidth / 2;
        dstRect.right = centerX + dstWidth / 2;
        dstRect.top = centerY - dstHeight / 2;
        dstRect.bottom = centerY + dstHeight / 2;
        refreshView();
    }

    @Override
    public void onFailure() {

    }
}
