package editor.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.editor.EditorViewBase;
import app.editor.layer.BaseTransformView;
import app.editor.layer.ElementBase;

/**
 * Base of the layers that hold movable elements (texts, stickers, brush drawings). Each element
 * is laid out to the document's rectangles, drawn in list order, and the element under a press
 * takes the gestures: drag, pinch, the rotate handle, and the delete handle (onSingleTap). The
 * layer stack marks the layers above the chosen step INVISIBLE: those are not drawn.
 */
public abstract class BaseTextLayer extends BaseLayer {
    public final List<Object> texts = new ArrayList<>();

    /** False while an element is turned by its rotate handle. */
    public boolean active = true;

    public final RectF displayBounds = new RectF();
    public final RectF originBounds = new RectF();
    public final RectF targetBounds = new RectF();

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public BaseTextLayer(Context context, EditorViewBase host) {
        super(context, host);
    }

    /** The layer's elements, bottom first. */
    public List<?> getElements() {
        return texts;
    }

    /** Lays a new element out to the rectangles the layer last got. */
    public void layoutElement(Object element) {
        if (element instanceof BaseTransformView && !displayBounds.isEmpty()) {
            ((BaseTransformView) element).setBounds2(displayBounds, originBounds, targetBounds, false);
        }
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        super.updateBounds(bounds, origin, target, animate);
        displayBounds.set(bounds);
        originBounds.set(origin);
        targetBounds.set(target);
        for (Object element : new ArrayList<>(getElements())) {
            layoutElement(element);
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (visibility == View.INVISIBLE) {
            return;
        }
        for (Object element : new ArrayList<>(getElements())) {
            if (element instanceof ElementBase) {
                ((ElementBase) element).draw(canvas);
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (visibility == View.INVISIBLE) {
            return;
        }
        for (Object element : new ArrayList<>(getElements())) {
            if (element instanceof ElementBase) {
                ((ElementBase) element).drawOverlay(canvas);
            }
        }
    }

    /** The delete handle of an element was tapped. */
    public void onSingleTap(BaseTransformView element) {
        getElements().remove(element);
        if (this.element == element) {
            this.element = null;
        }
        notifyChanged();
    }

    /** Picks the topmost element under the press; true when there is one. */
    @Override
    public boolean onDown(MotionEvent event) {
        if (visibility == View.INVISIBLE) {
            return false;
        }
        List<?> elements = getElements();
        for (int i = elements.size() - 1; i >= 0; i--) {
            Object item = elements.get(i);
            if (item instanceof BaseTransformView && ((BaseTransformView) item).hitTest(event.getX(), event.getY())) {
                select((BaseTransformView) item);
                return true;
            }
        }
        return false;
    }

    /** Makes the element the edited one (state 8) and the others normal. */
    public void select(BaseTransformView selected) {
        for (Object item : getElements()) {
            if (item instanceof BaseTransformView && item != selected) {
                ((BaseTransformView) item).setState(0);
            }
        }
        element = selected;
        if (selected != null) {
            selected.setState(8);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(element instanceof BaseTransformView)) {
            return false;
        }
        final BaseTransformView selected = (BaseTransformView) element;
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return current() != null && current().onDown(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return BaseTextLayer.this.onSingleTapUp(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    return current() != null && active && current().onScroll(e1, e2, dx, dy);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (current() != null) {
                        current().onLongPress(e);
                    }
                }
            });
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    return current() != null && current().onScaleBegin(detector);
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    return current() != null && current().onScale(detector);
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    if (current() != null) {
                        current().onScaleEnd(detector);
                    }
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        boolean consumed = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selected.resetGuides(event);
        }
        return selected.onTouchEvent(event) || consumed;
    }

    /** A tap on the layer: the edited element takes it. */
    public boolean onSingleTapUp(MotionEvent e) {
        return current() != null && current().onSingleTapUp(e);
    }

    private BaseTransformView current() {
        return element instanceof BaseTransformView ? (BaseTransformView) element : null;
    }
}
