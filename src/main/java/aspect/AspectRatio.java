package aspect;

/** The camera's picture ratios (long side : short side); Wide is the whole screen. */
public enum AspectRatio {
    Wide(0, 0), OneOne(1, 1), FourThree(4, 3), ThreeTwo(3, 2), SixteenNine(16, 9);

    /** Long side over short side; Wide fits any screen. */
    public final float min;

    AspectRatio(int longSide, int shortSide) {
        this.min = shortSide == 0 ? Float.MAX_VALUE : longSide / (float) shortSide;
    }

    /** The ratio of a size (either order); Wide when it is none of the fixed ones. */
    public static AspectRatio of(int a, int b) {
        int l = Math.max(a, b), s = Math.min(a, b);
        if (s <= 0) return Wide;
        float r = l / (float) s;
        for (AspectRatio ratio : values()) {
            if (ratio != Wide && Math.abs(ratio.min - r) < 0.01f) return ratio;
        }
        return Wide;
    }
}
