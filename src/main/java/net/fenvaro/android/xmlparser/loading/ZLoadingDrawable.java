/*
 * Animates a StarBuilder as a Drawable: start records a start time, and each draw derives progress
 * from the elapsed time and asks for the next frame while running.
 */
package net.fenvaro.android.xmlparser.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** The loading animation: the builder's shape, redrawn every frame while running (one turn per second). */
public class ZLoadingDrawable extends Drawable implements Animatable {
    public static final long DURATION_MS = 1000;

    public final StarBuilder builder;
    private boolean running;
    private long startTime;

    public ZLoadingDrawable(StarBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void draw(Canvas canvas) {
        // Progress is the elapsed time modulo one second; started at 5000 ms and drawn at 6250 ms,
        // it is 250/1000 = 0.25.
        float progress = running ? ((SystemClock.uptimeMillis() - startTime) % DURATION_MS) / (float) DURATION_MS : 0f;
        builder.draw(canvas, getBounds(), progress);
        if (running) {
            // Invalidating from draw keeps frames coming; stop only clears the flag and does not
            // invalidate, so no further frame is requested.
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // A second start while running is ignored, so the phase does not jump back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return 96;
    }

    @Override
    public int getIntrinsicHeight() {
        return 96;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and filter go to the builder's paint, the same paint its colour is set on.
        builder.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        builder.paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
