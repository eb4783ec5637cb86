package app.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * An animated GIF drawable: a GifFrameLoader loads its frames, and the editor's layers and stickers draw its current
 * bitmap (getBitmap) as they draw a bitmap drawable's.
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
