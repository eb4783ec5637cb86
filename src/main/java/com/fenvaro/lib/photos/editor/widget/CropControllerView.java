package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvaro.photos.imagefilters.CropFilter;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

import app.editor.LayerOverlay;
import editor.CropEditor;
import editor.GestureHandler;
import editor.crop.CropOverlay;
import flip.FlipMode;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class CropControllerView extends View implements LayerOverlay, CropEditor {
    public final RectF viewBounds = new RectF(CropOverlay.UNIT_RECT);
    public CropOverlay cropFrame;

    public CropControllerView(Context context) { this(context, null); }
    public CropControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropFrame = new CropOverlay(context, viewBounds);
    }

    public CropRatio getCropRatio() { return CropRatio.Free; }
    public RectF getCropRectF() { return new RectF(viewBounds); }
    public RectF getLastCropRect() { return new RectF(viewBounds); }
    public FlipMode getMirror() { return FlipMode.NONE; }
    public void setOnCropParamsChangeListener(GestureHandler listener) {}
    public void updateFrame() {}
    @Override public CropFilter.Parameter getCurrentParameter() { return null; }
    @Override public void setCropState(boolean opened) {}
}
