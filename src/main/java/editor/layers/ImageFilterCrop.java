package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;
import app.editor.layer.BaseTransformView;
import app.filter.EditorHost;

/**
 * Base of the layers whose elements are all one kind of transform view (the free collage's
 * photos, the free crop frame). The elements are items, drawn in list order; selectedItem is the
 * one the last tap hit; tapListener is the host's listener for those taps. The document's layout
 * and transform calls reach these layers as onBoundsChanged and onGestureEnd. R is what the
 * layer's request renders.
 */
public abstract class ImageFilterCrop<T extends BaseTransformView, R> extends BaseTextLayer {
    public final List<T> items = new ArrayList<>();
    public T selectedItem;
    public Object tapListener;
    public boolean tapped;
    /** The layer takes the gestures on its elements. */
    public boolean handlesTouch;
    public editor.EditorPanel overlay;
    /** The layer renders previews only. */
    public boolean preview;

    public ImageFilterCrop(Context context, EditorHost host) {
        super(context, (EditorViewBase) host);
    }

    /** Drawn above the background and the image layers. */
    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public List<?> getElements() {
        return items;
    }

    public void setOverlay(editor.EditorPanel overlay) {
        this.overlay = overlay;
    }

    /** Adds an element on top and lays it out to the layer's last rectangles. */
    public void prepareLayer(T item) {
        items.add(item);
        layoutElement(item);
    }

    /** Makes the view the layer's only element. */
    public void setTransformView(T view) {
        items.clear();
        prepareLayer(view);
        notifyChanged();
    }

    /** Drops the selection: no element is edited any more. */
    public void cancel() {
        select(null);
        selectedItem = null;
        notifyChanged();
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        return onBoundsChanged(bounds, origin, target, animate);
    }

    public boolean onBoundsChanged(RectF bounds, RectF origin, RectF target, boolean animate) {
        return super.updateBounds(bounds, origin, target, animate);
    }

    @Override
    public boolean onTransform(boolean changed, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return onGestureEnd(changed, left, top, right, bottom, matrix, animate);
    }

    public boolean onGestureEnd(boolean changed, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return super.onTransform(changed, left, top, right, bottom, matrix, animate);
    }

    public abstract boolean onTouchDown(MotionEvent event);

    public abstract void onTouchMoved(MotionEvent event);

    /** Draws over the elements. */
    public abstract void onDraw(Canvas canvas);

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchDown(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onTouchMoved(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A tap: the element's own handles take it first (delete); otherwise the topmost element
     * under it becomes selectedItem. True when an element was tapped and can be edited.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (super.onSingleTapUp(event)) {
            return false;
        }
        selectedItem = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).hitTest(event.getX(), event.getY())) {
                selectedItem = items.get(i);
                break;
            }
        }
        select(selectedItem);
        return selectedItem != null;
    }
}
