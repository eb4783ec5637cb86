package curve;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.Vector;

/**
 * One channel's tone curve: a smooth (natural cubic) curve through its points, drawn on the curve
 * chart and read as a 256-value lookup. The chart's shared sizes (the point indicator and the line
 * width) are static, set by the chart view.
 */
public class ChartDefaults {
    public static Drawable indicatorDrawable;
    public static int indicatorSize;
    public static int strokeWidth = 3;

    public final Vector<CurvePoint> points = new Vector<>();
    public CurvePoint dragPoint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartDefaults() {
        addPoint(0F, 1F);
        addPoint(1F, 0F);
    }

    public ChartDefaults(ChartDefaults other) {
        for (CurvePoint p : other.points) {
            points.add(new CurvePoint(p));
        }
    }

    /** The colour of channel 0 (all), 1 red, 2 green, 3 blue. */
    public static int colorOf(int channel) {
        switch (channel) {
            case 1:
                return Color.RED;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.BLUE;
            default:
                return Color.WHITE;
        }
    }

    public CurvePoint getPoint(int index) {
        return points.elementAt(index);
    }

    public int getPointCount() {
        return points.size();
    }

    /** Adds the point in x order and returns its index, or -1 when a point already stands at that x. */
    public int addPoint(CurvePoint point) {
        for (CurvePoint p : points) {
            if (p.x == point.x) {
                return -1;
            }
        }
        points.add(point);
        Collections.sort(points);
        return points.indexOf(point);
    }

    public int addPoint(float x, float y) {
        return addPoint(new CurvePoint(x, y));
    }

    public void movePoint(int index, float x, float y) {
        if (index < 0 || index >= points.size()) {
            return;
        }
        CurvePoint point = points.elementAt(index);
        point.x = x;
        point.y = y;
        dragPoint = point;
    }

    /** True while the curve is the straight line from bottom left to top right, that changes nothing. */
    public boolean isEmpty() {
        return points.size() == 2 && points.get(0).x == 0 && points.get(0).y == 1
                && points.get(1).x == 1 && points.get(1).y == 0;
    }

    /** The curve's height (0 top .. 1 bottom) at x, through all points. */
    public float getValue(float x) {
        int n = points.size();
        if (n == 0) {
            return 1 - x;
        }
        if (x <= points.get(0).x) {
            return points.get(0).y;
        }
        if (x >= points.get(n - 1).x) {
            return points.get(n - 1).y;
        }
        // second derivatives of the natural cubic spline through the points
        double[] xs = new double[n], ys = new double[n], d2 = new double[n], u = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.get(i).x;
            ys[i] = points.get(i).y;
        }
        for (int i = 1; i < n - 1; i++) {
            double sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            double p = sig * d2[i - 1] + 2.0;
            d2[i] = (sig - 1.0) / p;
            u[i] = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            u[i] = (6.0 * u[i] / (xs[i + 1] - xs[i - 1]) - sig * u[i - 1]) / p;
        }
        for (int k = n - 2; k >= 0; k--) {
            d2[k] = d2[k] * d2[k + 1] + u[k];
        }
        int hi = 1;
        while (hi < n - 1 && xs[hi] < x) {
            hi++;
        }
        int lo = hi - 1;
        double h = xs[hi] - xs[lo];
        if (h == 0) {
            return (float) ys[lo];
        }
        double a = (xs[hi] - x) / h, b = (x - xs[lo]) / h;
        double y = a * ys[lo] + b * ys[hi] + ((a * a * a - a) * d2[lo] + (b * b * b - b) * d2[hi]) * h * h / 6.0;
        return (float) Math.max(0, Math.min(1, y));
    }

    /** The curve as 256 output levels (input level i gives out[i]). */
    public int[] toLevels() {
        int[] levels = new int[256];
        for (int i = 0; i < 256; i++) {
            levels[i] = Math.round((1 - getValue(i / 255f)) * 255);
        }
        return levels;
    }

    /** Draws the curve inside a margin of half an indicator, with the points when active. */
    public void drawCurve(Canvas canvas, int color, int width, int height, boolean active, boolean dragging) {
        float margin = indicatorSize / 2f;
        float w = width - 2 * margin;
        float h = height - 2 * margin;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setAlpha(active ? 255 : 128);
        Path path = new Path();
        int steps = Math.max(2, (int) w / 4);
        for (int i = 0; i <= steps; i++) {
            float x = i / (float) steps;
            float px = margin + x * w;
            float py = margin + getValue(x) * h;
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        canvas.drawPath(path, paint);
        if (active && indicatorDrawable != null) {
            for (CurvePoint p : points) {
                int cx = (int) (margin + p.x * w);
                int cy = (int) (margin + p.y * h);
                int half = indicatorSize / 2;
                indicatorDrawable.setBounds(cx - half, cy - half, cx + half, cy + half);
                indicatorDrawable.draw(canvas);
            }
        }
    }
}
