package app.editor.layer;

import elements.BlendElement;

import editor.layers.DualExposureLayer;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;


/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class BlendLayer implements app.filter.ResultCallback<image.pool.BitmapHolder> {
    @Override public void onResult(image.pool.BitmapHolder result) {}
    public static BlendLayer fromJson(DualExposureLayer p0, JSONObject p1) { return null; }
    public void refreshLayer() {}
    public void selectElement(BlendElement p0) {}
    public void serialize(JsonWriter p0) {}
    public void setBlending(boolean p0) {}
    public BlendElement blendElement;
    public android.net.Uri imageUri;
    public Object source;
    public interface Listener {}
}
