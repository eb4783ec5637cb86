package editor.layers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.editor.EditorViewBase;
import app.editor.layer.ElementBase;
import app.filter.EditLayer;
import app.filter.EditorHost;

/**
 * Base of the document's layers: the context, the document (layerHost) the layer redraws through,
 * its visibility and list state, the element being edited, and the last bounds the document gave
 * it.
 */
public abstract class BaseLayer implements EditLayer {

    public final Context context;

    public EditorHost layerHost;

    public int visibility = View.VISIBLE;

    public int state = 0;

    public ElementBase element;

    public final RectF layerBounds = new RectF();

    public BaseLayer(Context context, EditorViewBase host) {
        this.context = context;
        this.layerHost = host;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        notifyChanged();
    }

    /** The layer's name in the layer list. */
    @Override
    public String getName() {
        int resId = getTitleResId();
        return resId != 0 ? context.getString(resId) : getClass().getSimpleName();
    }

    public int getTitleResId() {
        return 0;
    }

    public int getMode() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }

    /** Redraws the document this layer belongs to. */
    public void notifyChanged() {
        EditorHost host = layerHost;
        if (host != null) {
            host.refresh();
        }
    }

    public void refresh() {
        notifyChanged();
    }

    public int getViewWidth() {
        return (int) layerBounds.width();
    }

    public int getViewHeight() {
        return (int) layerBounds.height();
    }

    /** The touch handler of a layer that is edited by hand (focus, blur, white balance point). */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMove(MotionEvent event) {
        return onTouch(event);
    }

    @Override
    public boolean updateBounds(RectF bounds, RectF origin, RectF target, boolean animate) {
        layerBounds.set(bounds);
        return false;
    }

    @Override
    public boolean onTransform(boolean changed, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        layerBounds.set(0, 0, right - left, bottom - top);
        return false;
    }
}
