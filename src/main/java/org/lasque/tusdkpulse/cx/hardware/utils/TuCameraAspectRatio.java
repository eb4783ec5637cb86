/*
 * Maps width/height pairs to reduced aspect ratios and hands out one shared instance per reduced
 * pair, so two ratios with the same reduced terms are the same object. of divides both terms by
 * their gcd and looks the result up in a two-level cache keyed first by x, then by y. parse and
 * the Parcelable creator both go through of. Equality, hashing and toString use the reduced terms,
 * compareTo orders by the float value, and matches tests whether a size reduces to this ratio.
 */
package org.lasque.tusdkpulse.cx.hardware.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import android.util.SparseArray;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/**
 * 相机支持比例
 * 
 *
 */
public class TuCameraAspectRatio implements Parcelable, Serializable, Comparable<TuCameraAspectRatio> {
    /**
     * Outer array is keyed by reduced x and inner arrays by reduced y; the shown code only adds
     * entries.
     */
    private static final SparseArray<SparseArray<TuCameraAspectRatio>> cache = new SparseArray<SparseArray<TuCameraAspectRatio>>(16);

    /**
     * Reduces, then looks up: of(1920, 1080) finds gcd 120 and yields the cached 16:9 instance,
     * the same object that of(16, 9) returns.
     */
    public static TuCameraAspectRatio of(int x, int y) {
        final int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArray<TuCameraAspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            final TuCameraAspectRatio ratio = new TuCameraAspectRatio(x, y);
            arrayX = new SparseArray<>(10);
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            TuCameraAspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new TuCameraAspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    public static final Parcelable.Creator<TuCameraAspectRatio> CREATOR = new Parcelable.Creator<TuCameraAspectRatio>() {
        @Override
        public TuCameraAspectRatio createFromParcel(Parcel source) {
            // Reads width then height, the order writeToParcel writes them; going through of
            // reduces the pair and reuses the cached instance.
            return TuCameraAspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public TuCameraAspectRatio[] newArray(int size) {
            return new TuCameraAspectRatio[size];
        }
    };

    private final int width;
    private final int height;

    private TuCameraAspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Calculates the greatest common divisor of {@code a} and {@code b}.
     *
     * @param a number 1
     * @param b number 2
     * 
     * @return 最大公约数
     */
    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120),
        // (120, 0) and returns 120.
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    public static TuCameraAspectRatio parse(String ratio) {
        // Splits at the first colon, so "4:3" gives of(4, 3) and "8:6" gives that same 4:3
        // instance; text without a colon or with non-integer parts raises
        // IllegalArgumentException, with the parse failure kept as its cause.
        int position = ratio.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + ratio);
        }
        try {
            int x = Integer.parseInt(ratio.substring(0, position));
            int y = Integer.parseInt(ratio.substring(position + 1));
            return TuCameraAspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + ratio, e);
        }
    }

    @Override
    public int compareTo(TuCameraAspectRatio ar) {
        if (this.equals(ar)) {
            return 0;
        } else if (this.toFloat() - ar.toFloat() > 0) {
            return 1;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (o instanceof TuCameraAspectRatio) {
            TuCameraAspectRatio ratio = (TuCameraAspectRatio) o;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    public int getX() {
        return width;
    }

    public int getY() {
        return height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height, so swapping the two terms usually changes
        // the hash.
        return height ^ ((width << 16) | (width >>> 16));
    }

    public boolean matches(TuSdkSize size) {
        final int gcd = gcd(size.width, size.height);
        // Reduces the size the same way of does: 1280x720 has gcd 80, giving 16:9, so it matches
        // the 16:9 ratio.
        return width == size.width / gcd && height == size.height / gcd;
    }

    public float toFloat() {
        return (float) width / height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
