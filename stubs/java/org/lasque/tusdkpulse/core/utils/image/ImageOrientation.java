/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.image;

/** The turn of an image against the screen. */
public enum ImageOrientation {
    Up(0), Right(90), Down(180), Left(270);

    private final int degree;

    ImageOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }

    public boolean isTransposed() {
        return this == Left || this == Right;
    }

    public static ImageOrientation getValue(int degree) {
        int d = ((degree % 360) + 360) % 360;
        for (ImageOrientation o : values()) if (o.degree == d) return o;
        return Up;
    }
}
