package app.editor.layer;

import poster.PosterShape;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import editor.layers.PosterLayer;
import flip.FlipMode;
import image.pool.BitmapHolder;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TransformLayer implements app.filter.ResultCallback<image.pool.BitmapHolder> {
    @Override public void onResult(image.pool.BitmapHolder result) {}
    public TransformLayer(PosterLayer host,PosterShape shape) {}
    public boolean contains(float p0, float p1) { return false; }
    public void notifyHost() {}
    public void refreshMatrix() {}
    public void setSwapBorderColor(boolean b) {}
    public void updateMatrix() {}
    public Bitmap bitmap;
    public RectF bitmapBounds;
    public BitmapHolder currentResource;
    public boolean dirty;
    public float fillet;
    public RectF fitBounds;
    public FlipMode flipMode;
    public float flipX;
    public float flipY;
    public Uri imageUri;
    public float lastDx;
    public float lastDy;
    public float lastRotation;
    public flip.FlipMode mirrorMode;
    public boolean needsRecenter;
    public RectF originBounds;
    public BitmapHolder pendingResource;
    public boolean regular;
    public float rotation;
    public float scaleXFactor;
    public float scaleYFactor;
    public float startDx;
    public float startDy;
    public int state;
    public float touchDownX;
    public float touchDownY;
    public float translateX;
    public float translateY;
}
