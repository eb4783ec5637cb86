/*
 * Callbacks for a splicing layer's close, selection change, raw touches and ratio change; the
 * ratio call also carries a layer list.
 */
package editor;

import android.view.MotionEvent;

import java.util.List;

import app.editor.layer.ImageLayer;

/**
 * Splicing image layer events.
 */
public interface LayerEventListener {
    void onLayerClosed();

    void onLayerSelected(ImageLayer layer, boolean selected);

    void onLayerTouch(MotionEvent event);

    void onRatioChanged(float width, float height, List<ImageLayer> layers);
}
