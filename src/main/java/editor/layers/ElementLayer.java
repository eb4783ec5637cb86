package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;
import app.editor.layer.BlendLayer;
import app.editor.layer.ElementBase;
import app.filter.EditorHost;
import app.pipeline.PipelineRequest;
import gesture.ContentItem;

/**
 * A layer that holds elements of type E placed over the image, one of them current. The layer
 * draws its elements, hands the current element the touches while it is being edited, and loads
 * the elements' pictures through the request that createRenderTask builds (R names what that
 * request loads).
 */
public abstract class ElementLayer<E extends ElementBase, R> extends BaseLayer {

    public final List<E> elements = new ArrayList<>();
    public final List<Object> stickers = new ArrayList<>();
    public E currentElement;
    /** The layer's bounds on the editor view, as the document last gave them. */
    public final RectF bounds = new RectF();
    public final RectF originBounds = new RectF();
    public boolean interactive;
    public boolean previewEnabled;
    /** The current element is being edited by hand (touches go to it). */
    public boolean editing;
    public boolean historyEnabled;
    public BlendLayer.Listener layerChangeListener;

    public ElementLayer(Context context, EditorHost editorHost) {
        super(context, (EditorViewBase) editorHost);
    }

    public void addElement(E element) {
        elements.add(element);
        currentElement = element;
        notifyChanged();
    }

    public void removeElement(E element) {
        elements.remove(element);
        if (currentElement == element) {
            currentElement = null;
        }
        notifyChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setLayerChangeListener(BlendLayer.Listener listener) {
        this.layerChangeListener = listener;
    }

    /** The request that loads what the elements show, or null when nothing is to be loaded. */
    public PipelineRequest createRenderTask() {
        return null;
    }

    @Override
    public PipelineRequest createRequest() {
        return createRenderTask();
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        super.updateBounds(bounds, origin, target, animate);
        this.bounds.set(bounds);
        this.originBounds.set(origin);
        notifyChanged();
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (visibility == View.INVISIBLE) {
            return;
        }
        for (E element : new ArrayList<>(elements)) {
            element.draw(canvas);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (visibility != View.INVISIBLE && !previewEnabled) {
            drawControls(canvas);
        }
    }

    public void drawControls(Canvas canvas) {
    }

    /** A press is taken while there is an element to edit. */
    @Override
    public boolean onDown(MotionEvent event) {
        return interactive && currentElement != null && visibility != View.INVISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive || currentElement == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            return onPointerEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 150
                && !editing) {
            return onSingleTapUp(event);
        }
        dispatchTouch(event);
        if (currentElement instanceof BlendLayer) {
            ((BlendLayer) currentElement).onTouch(event);
        }
        return true;
    }

    /** Hands a one-finger touch to the elements. */
    public void dispatchTouch(MotionEvent event) {
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public boolean onRotate(ContentItem rotateGestureDetector) {
        return false;
    }

    public boolean onPointerEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getLayerType() {
        return 3;
    }
}
