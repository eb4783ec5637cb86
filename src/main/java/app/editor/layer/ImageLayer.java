package app.editor.layer;

import com.alibaba.fastjson.JSONObject;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import app.collage.layout.ImageBlock;
import app.collage.layout.PathShape;
import app.filter.GroupTask;
import com.fenvaro.photos.imageprocs.ProcessStage;
import editor.layers.LayerController;
import flip.FlipMode;
import image.pool.BitmapHolder;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ImageLayer implements app.filter.ResultCallback<image.pool.BitmapHolder> {
    @Override public void onResult(image.pool.BitmapHolder result) {}
    public ImageLayer() {}
    public ImageLayer(LayerController controller, PathShape pathShape) {}
    public boolean contains(float p0, float p1) { return false; }
    public void invalidateHost() {}
    public void resetTransform() {}
    public GroupTask restoreFromJson(JSONObject json, ProcessStage processStage) { return null; }
    public void setBorderStyle(ImageBlock style) {}
    public void setHighlight(boolean highlighted) {}
    public void updateMatrix() {}
    public Bitmap bitmap;
    public RectF bitmapBounds;
    public BitmapHolder bitmapSource;
    public RectF clipBounds;
    public float degree;
    public float flipX;
    public float flipY;
    public int highlightColor;
    public Uri imageUri;
    public BitmapHolder initialBitmapSource;
    public float pinchStartX;
    public float rotationStart;
    public flip.FlipMode savedToolType = flip.FlipMode.NONE;
    public float scaleStart;
    public float scaleX;
    public float scaleY;
    public int state;
    public FlipMode toolType;
    public float touchStartX;
    public float touchStartY;
    public boolean transformDirty;
    public float translateStartX;
    public float translateStartY;
    public float translateX;
    public float translateY;
    public boolean usesTemplate;
}
