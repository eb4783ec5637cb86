/*
 * Contract for editor shapes: an id, an outline path, bounds and a hit test, left and top insets,
 * change notification through a listener, and JSON output through JsonSerializable.
 */
package app.editor2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import app.json.JsonSerializable;

public interface Shape extends JsonSerializable<Void> {

    void setLeftInset(float leftInset);

    void setTopInset(float topInset);

    /**
     * Callback that a shape uses to report its own changes, typed by the concrete shape class.
     */
    interface ShapeListener<T extends Shape> {
        void onChanged(T shape);
    }
    int getId();
    Path getPath();
    void setStrokeWidth(float strokeWidth);
    void setListener(ShapeListener listener);
    void setBounds(float left, float top, float right, float bottom, Matrix transform);
    void reset();
    RectF getBounds();
    boolean containsPoint(float x, float y);
}
