/*
 * Glide bitmap transformation that crops the source's middle square and strokes a border round its
 * edge. Glide draws through transform into a pooled bitmap. It tells transformations apart by
 * cache key, equals and hashCode, all built from width and colour.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation: a centre square with a border of the given width and colour. */
public class BorderTransform extends BitmapTransformation {
    private final int borderWidth;
    private final int borderColor;

    public BorderTransform(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The side is the shorter source side: a 400x300 source gives 300, with x = 50 and y = 0,
        // trimming 50 pixels from left and right.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int x = (toTransform.getWidth() - size) / 2, y = (toTransform.getHeight() - size) / 2;
        canvas.drawBitmap(Bitmap.createBitmap(toTransform, x, y, size, size), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // A stroke straddles its path, so the rect is inset by half the width. Width 10 on a 300
        // square strokes from 0 to exactly 300.
        canvas.drawRect(borderWidth / 2f, borderWidth / 2f, size - borderWidth / 2f, size - borderWidth / 2f, paint);
        return out;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("BorderTransform" + borderWidth + "/" + borderColor).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransform && ((BorderTransform) o).borderWidth == borderWidth
                && ((BorderTransform) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return 31 * borderWidth + borderColor;
    }
}
