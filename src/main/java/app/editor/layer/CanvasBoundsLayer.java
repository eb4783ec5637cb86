/*
 * Preview item whose rectangle spans the whole w by h canvas from the origin, with no alignment
 * and no extra serialized fields.
 */
package app.editor.layer;

import android.graphics.RectF;
import android.util.JsonWriter;

import editor.layers.BaseTextLayer;
import app.camera.preview.BitmapPreviewItem;

public class CanvasBoundsLayer extends BitmapPreviewItem {

    public CanvasBoundsLayer(int w,int h, BaseTextLayer layer) {
        super(new RectF(0,0,w,h),layer);
    }

    @Override
    public android.graphics.Paint.Align getAlign() {
        return null;
    }

    @Override
    public void serializeExtras(JsonWriter writer) {

    }
}
