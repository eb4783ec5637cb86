package androidx.lifecycle;

import android.graphics.Paint;

/**
 * The app's UI helper (text measuring). Only the member the editor calls; the start area owns the
 * rest.
 */
public final class g_2 {

    private g_2() {
    }

    /**
     * Width in pixels of text drawn with paint, rounded up.
     */
    public static int g(String text, Paint paint) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
