/*
 * Draws the red, green and blue histograms of a bitmap as three filled, outlined area shapes
 * blended with SCREEN. setBitmap starts a background HistogramTask that counts each channel's 256
 * levels into one 768-entry array, laid out red, then green, then blue. onPostExecute passes that
 * array to setHistoryData, which splits it into the per-channel arrays and invalidates. The
 * loading flag stops a second task from starting while one runs, so a bitmap set meanwhile is
 * stored but not counted.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import chart.ChartDefaults;

public class EnergyCurveView extends View {

    /**
     * Counts per channel level; all zero until the first histogram arrives, which draws a flat
     * baseline.
     */
    private int[] redHistogram = new int[256];
    private int[] greenHistogram = new int[256];
    private int[] blueHistogram = new int[256];
    private Paint paint;
    private Path curvePath = new Path();
    private Bitmap bitmap;
    private boolean loading = false;

    public EnergyCurveView(Context context) {
        this(context, null);
    }

    public EnergyCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStrokeWidth(0.5f);
        paint.setColor(Color.WHITE);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCurve(canvas, redHistogram, Color.RED, PorterDuff.Mode.SCREEN);
        drawCurve(canvas, greenHistogram, Color.GREEN, PorterDuff.Mode.SCREEN);
        drawCurve(canvas, blueHistogram, Color.BLUE, PorterDuff.Mode.SCREEN);
    }

    /**
     * Each channel is scaled on its own so that its tallest bin reaches bottom; the 256 bins
     * spread across right, so right = 512 gives 2 pixels per bin.
     */
    private void drawCurve(Canvas canvas, int[] data, int color, PorterDuff.Mode mode) {
        int maxValue = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] > maxValue) maxValue = data[i];
        }

        final float right = getWidth() - ChartDefaults.padding;
        final float bottom = getHeight() - ChartDefaults.padding / 2f;
        final float left = ChartDefaults.padding / 2f;//左下角起始点坐标
        float defaultY, defaultX = 0;
        float lastX = 0;
        final float rangeX = 1f * right / data.length;
        // All-zero data gives rangeY 0, so no points are added and the shape collapses to the
        // baseline.
        final float rangeY = maxValue == 0 ? 0f : 1f * bottom / maxValue;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(6f);
        paint.setXfermode(new PorterDuffXfermode(mode));

        curvePath.reset();
        curvePath.moveTo(left, bottom);
        boolean start = false;
        for (int i = 0; i < data.length; i++) {
            float newX = i * rangeX + left;
            float newY = data[i] * rangeY;
            if (newY != 0) {
                // Each height is averaged with the previous nonzero bin's height, which smooths
                // the outline: heights 40 then 60 put the second point at bottom − 50, and the
                // first nonzero bin gets half its own height.
                defaultY = bottom - (defaultX + newY) / 2;
                // The path drops to the baseline at the first nonzero bin, so the filled shape
                // rises from there.
                if (!start) {
                    start = true;
                    curvePath.lineTo(newX, bottom);
                }

                curvePath.lineTo(newX, defaultY);
                defaultX = newY;
                lastX = newX;
            }
        }
        // The shape returns to the baseline at the last nonzero bin and runs along it to the right
        // edge before closing.
        curvePath.lineTo(lastX, bottom);
        curvePath.lineTo(right, bottom);
        curvePath.close();

        // The new Paint has the default FILL style, so this draws the area; the same paint then
        // switches to a grey stroke for the outline.
        canvas.drawPath(curvePath, paint);

        // 边框
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(255, 200, 200, 200);
        canvas.drawPath(curvePath, paint);
    }

    /**
     * The data must hold at least 768 entries in red, green, blue order; null is ignored and the
     * current curves are kept.
     */
    public void setHistoryData(int[] data) {
        if (data != null) {
            System.arraycopy(data, 0, redHistogram, 0, 256);
            System.arraycopy(data, 256, greenHistogram, 0, 256);
            System.arraycopy(data, 512, blueHistogram, 0, 256);
            invalidate();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (!loading) {
            loading = true;
            new HistogramTask().execute(bitmap);
        }
    }

    public class HistogramTask extends AsyncTask<Bitmap, String, int[]> {

        /**
         * A null or recycled bitmap yields an all-zero histogram. Otherwise every pixel is read
         * once, with index i + j × width matching the row stride passed to getPixels. Alpha is not
         * counted.
         */
        @Override
        protected int[] doInBackground(Bitmap... bitmaps) {
            loading = true;
            Bitmap bitmap = bitmaps[0];
            int[] histoRgb = new int[256 * 3];
            if (bitmap != null && !bitmap.isRecycled()) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        int index = i + j * width;
                        int red = Color.red(pixels[index]);
                        int green = Color.green(pixels[index]);
                        int blue = Color.blue(pixels[index]);

                        histoRgb[red]++;
                        histoRgb[green + 256]++;
                        histoRgb[blue + 512]++;
                    }
                }
            }
            return histoRgb;
        }

        @Override
        protected void onPostExecute(int[] ints) {
            super.onPostExecute(ints);
            setHistoryData(ints);
            // Cleared only after the data is applied on the main thread, so the next setBitmap
            // starts a new count.
            loading = false;
        }
    }
}
