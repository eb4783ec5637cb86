package app.editor.layer;

import freestyle.LayoutCell;

import com.alibaba.fastjson.JSONObject;

import android.graphics.Bitmap;
import android.net.Uri;
import app.filter.GroupTask;
import com.fenvaro.photos.imageprocs.ProcessStage;
import editor.layers.BaseTextLayer;
import image.pool.BitmapHolder;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class MirrorImageLayer implements app.filter.ResultCallback<image.pool.BitmapHolder> {
    @Override public void onResult(image.pool.BitmapHolder result) {}
    public MirrorImageLayer(BaseTextLayer editorLayer,LayoutCell sourceInfo) {}
    public GroupTask deserialize(JSONObject jsonObject, ProcessStage stage) { return null; }
    public void refreshView() {}
    public Bitmap bitmap;
    public float lastDy;

    public float scaleXFactor;
    public float startDy;
    public float flipX;
    public float touchDownY;
    public float translateX;
    public flip.FlipMode mirrorMode = flip.FlipMode.NONE;
    public flip.FlipMode flipMode = flip.FlipMode.NONE;
    public flip.FlipMode savedToolType = flip.FlipMode.NONE;
    public flip.FlipMode toolType = flip.FlipMode.NONE;
    public boolean borderEnabled;
    public Object cropState;
    public BitmapHolder currentResource;
    public boolean imageChanged;
    public Uri imageUri;
    public BitmapHolder pendingResource;
}
