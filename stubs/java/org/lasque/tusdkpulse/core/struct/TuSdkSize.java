/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.struct;

import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/** A mutable width x height, ordered by area. */
public class TuSdkSize implements Comparable<TuSdkSize> {
    public int width;
    public int height;

    public TuSdkSize() {}

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TuSdkSize create(int width, int height) {
        return new TuSdkSize(width, height);
    }

    public static TuSdkSize create(TuSdkSize size) {
        return size == null ? null : new TuSdkSize(size.width, size.height);
    }

    public static TuSdkSize create(android.graphics.Bitmap bitmap) {
        return bitmap == null ? null : new TuSdkSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Swaps the sides for a quarter turn (Left/Right). */
    public TuSdkSize transforOrientation(ImageOrientation orientation) {
        if (orientation != null && orientation.isTransposed()) return create(height, width);
        return create(width, height);
    }

    public float getRatioFloat() {
        return height == 0 ? 0 : width / (float) height;
    }

    public int maxSide() {
        return Math.max(width, height);
    }

    public int minSide() {
        return Math.min(width, height);
    }

    public boolean isSize() {
        return width > 0 && height > 0;
    }

    @Override
    public int compareTo(TuSdkSize o) {
        int d = width * height - o.width * o.height;
        return d != 0 ? d : width - o.width;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TuSdkSize)) return false;
        TuSdkSize s = (TuSdkSize) o;
        return s.width == width && s.height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "(" + width + "," + height + ")";
    }
}
