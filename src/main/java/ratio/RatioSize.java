package ratio;

import aspect.AspectRatio;

/** A width x height with its ratio (width / height) and matching AspectRatio. */
public class RatioSize {
    public final int width;
    public final int height;
    public final float ratio;
    public final AspectRatio aspectRatio;

    public RatioSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.ratio = height == 0 ? 0f : width / (float) height;
        this.aspectRatio = AspectRatio.of(width, height);
    }
}
