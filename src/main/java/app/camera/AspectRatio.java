package app.camera;

import android.content.Context;

/** The common picture ratios, with their titles for the picture-size settings. */
public enum AspectRatio {
    OneOne(1, 1), FourThree(4, 3), ThreeTwo(3, 2), SixteenNine(16, 9);

    public final int width;
    public final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The ratio of a "WxH" size (either orientation), or null when it is none of these. */
    public static AspectRatio of(String size) {
        String[] parts = size.trim().split("x");
        if (parts.length != 2) {
            return null;
        }
        long w = Long.parseLong(parts[0].trim());
        long h = Long.parseLong(parts[1].trim());
        for (AspectRatio ratio : values()) {
            if (w * ratio.height == h * ratio.width || w * ratio.width == h * ratio.height) {
                return ratio;
            }
        }
        return null;
    }

    public String getTitle(Context context) {
        return width + ":" + height;
    }
}
