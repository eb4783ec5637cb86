package app.editor.layer;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import app.editor2.Shape;
import editor.layers.CollageLayer;
import flip.FlipMode;
import image.pool.BitmapHolder;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ImageOverlay implements app.filter.ResultCallback<image.pool.BitmapHolder> {
    @Override public void onResult(image.pool.BitmapHolder result) {}
    public ImageOverlay(CollageLayer layer, Shape data) {}
    public boolean contains(float p0, float p1) { return false; }
    public void notifyChanged() {}
    public void refreshMatrix() {}
    public void updateBorderColor(boolean isSwap) {}
    public Bitmap bitmap;
    public float cornerRadius;
    public boolean dirty;
    public Object endX;
    public Object endY;
    public BitmapHolder firstImage;
    public RectF fitRect;
    public float flipX;
    public float flipY;
    public Uri imageUri;
    public RectF originBounds;
    public boolean pendingRescale;
    public float pivotX;
    public Object pivotY;
    public boolean regularShape;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public Object shapeMode;
    public RectF sourceRect;
    public float startX;
    public Object startY;
    public int state;
    public FlipMode transformMode;
    public float translateX;
    public float translateY;
    public float velocity;
}
