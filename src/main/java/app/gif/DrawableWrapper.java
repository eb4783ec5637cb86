package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public abstract class DrawableWrapper extends Drawable {
    /**
     * What this drawable draws from; GifFrameTransformation hands its frame transformation to the frame loader.
     */
    public GifState state;

    public abstract Bitmap getBitmap();

    /**
     * The first frame, which GifFrameTransformation transforms.
     */
    public abstract Bitmap getFirstFrame();

    /**
     * Holds the loader of this drawable's frames.
     */
    public static final class GifState {
        public GifFrameLoader frameLoader;
    }
}
