package app.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import java.io.IOException;

import editor.GestureHandler;
import render.LayerHost;

/**
 * The editor's document: its layer stack, the view it is shown in, and the gesture state the view
 * shares with it. Gestures the view leaves to the document go to the layers that take gestures,
 * the selected one first.
 */
public abstract class EditorHost extends LayerHost implements LayerStack.LayerListener {

    public final Context context;

    public final LayerStack layerStack = new LayerStack();

    public View editorView;

    /** Hears the document's events; none by default. */
    public editor.EditorEventListener listener;

    /** Set by the editor view while a layer is selected (state 8). */
    public boolean layerSelected;

    /** White balance picking: touches go to the image layer only. */
    public boolean wbalance;

    /** Touches reach the document's layers. */
    public boolean touchEnabled = true;

    /** Whether a press may select a layer by hit test. */
    public boolean allowHit = true;

    public boolean dragging;

    public boolean pinching;

    /** Something was drawn or blended on the document. */
    public boolean edited;

    /** A tune was applied to the document. */
    public boolean adjusted;

    public final Velocity velocity = new Velocity();

    /** The edges the document was last laid out to by its view. */
    public final RectF layoutBounds = new RectF();

    public boolean layoutChanged;

    public final ScaleGestureDetector scaleDetector;

    public final GestureDetector gestureDetector;

    public EditorHost(Context context) {
        this.context = context;
        // the document hears its own stack: a new layer gets the current bounds at once
        layerStack.listeners.add(this);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pinching = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                for (GestureHandler handler : handlers()) {
                    if (handler.onScale(detector)) return true;
                }
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                pinching = false;
                GestureHandler handler = selectedHandler();
                if (handler != null) {
                    handler.onScaleEnd(detector);
                }
            }
        });
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                GestureHandler handler = selectedHandler();
                return handler == null || handler.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (GestureHandler handler : handlers()) {
                    if (handler.onSingleTapUp(e)) return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (GestureHandler handler : handlers()) {
                    if (handler.onScroll(e1, e2, distanceX, distanceY)) return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (GestureHandler handler : handlers()) {
                    handler.onLongPress(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                GestureHandler handler = selectedHandler();
                return handler != null && handler.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    private GestureHandler selectedHandler() {
        EditLayer selected = layerStack.selected;
        return selected instanceof GestureHandler ? (GestureHandler) selected : null;
    }

    /**
     * The layers that take gestures, the selected one first, then the others from the top down (a
     * poster's background takes the taps on its texts, its cells layer the others).
     */
    private java.util.List<GestureHandler> handlers() {
        java.util.List<GestureHandler> handlers = new java.util.ArrayList<>();
        GestureHandler selected = selectedHandler();
        if (selected != null) handlers.add(selected);
        for (int i = layerStack.size() - 1; i >= 0; i--) {
            EditLayer layer = layerStack.getLayer(i);
            if (layer instanceof GestureHandler && layer != selected) handlers.add((GestureHandler) layer);
        }
        return handlers;
    }

    /** Draws every layer into the canvas. */
    public abstract void drawLayers(Canvas canvas);

    /** The view's display rectangle and the image's original and cropped bounds changed. */
    public abstract void updateRects(RectF srcRect, RectF destRect, RectF originRect, boolean animated);

    /** Lays the document out to new edges. */
    public abstract void applyLayout(float left, float top, float right, float bottom, boolean animate);

    public abstract void serialize(JsonWriter writer) throws IOException;

    // The layer stack's events under the names the document's layers know them by: a move, an
    // insert (the new layer is laid out), a change of states, a removal.

    @Override
    public void onMoved(int from, int to) {
        onModeChanged(from, to);
    }

    @Override
    public void onInserted(int start) {
        onLayerSelected(start);
    }

    @Override
    public void onChanged(int start, int count) {
        onSizeChanged(start, count);
    }

    @Override
    public void onRemoved(int start, int count) {
        onEdgeChanged(start, count);
    }

    public void onModeChanged(int mode, int value) {
    }

    public void onEdgeChanged(int edge, int value) {
    }

    public void onLayerSelected(int index) {
    }

    public void onSizeChanged(int width, int height) {
    }

    /** Lays the document out again to its view's current size. */
    public void refreshLayout() {
        View view = editorView;
        if (view != null) {
            applyLayout(0, 0, view.getWidth(), view.getHeight(), false);
        }
        refresh();
    }

    /** Layer states changed: redraw. */
    public void refreshLayers() {
        refresh();
    }

    @Override
    public void refresh() {
        View view = editorView;
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Draws the document into an offscreen canvas (the final save). */
    public void drawContent(Canvas canvas) {
        drawLayers(canvas);
    }

    /** Tracks the pointer speed of the gestures the document takes. */
    public static class Velocity {
        private VelocityTracker tracker;

        public void track(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN || tracker == null) {
                if (tracker == null) {
                    tracker = VelocityTracker.obtain();
                } else {
                    tracker.clear();
                }
            }
            tracker.addMovement(event);
        }
    }
}
