package app.filter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import java.io.IOException;

import app.pipeline.PipelineRequest;

/**
 * One layer of the editor's document, as the layer stack, the document and the editor view see
 * it. Types: 1 the background, 2 the image, other values the layers added on top. States: 0
 * normal, 4 checked (in the background), 8 selected.
 */
public interface EditLayer {

    int getLayerType();

    String getName();

    int getState();

    void setState(int state);

    void setVisibility(int visibility);

    /** Redraws the layer after its settings changed. */
    default void refresh() {
    }

    /** Draws the layer's content. */
    default void draw(Canvas canvas) {
    }

    /** Draws what sits above every layer's content: frames, handles, guides. */
    default void drawOverlay(Canvas canvas) {
    }

    /** A press at the event's point: true when the layer takes the gesture. */
    default boolean onDown(MotionEvent event) {
        return false;
    }

    default void onUp(MotionEvent event) {
    }

    default boolean onMove(MotionEvent event) {
        return false;
    }

    default boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /** A locked layer leaves the gestures to the document. */
    default boolean isLocked() {
        return false;
    }

    /**
     * The document's display, original and target rectangles changed; true when the layer needs
     * a new render request.
     */
    default boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        return false;
    }

    /**
     * The document was laid out to new edges; matrix maps the previous bounds to the new ones (or
     * is null). True when the layer needs a new render request.
     */
    default boolean onTransform(boolean changed, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return false;
    }

    /** The request that renders this layer's images, or null. */
    default PipelineRequest createRequest() {
        return null;
    }

    default void serialize(JsonWriter writer) throws IOException {
    }
}
