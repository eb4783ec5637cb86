/*
 * Wraps a vector path string as a shape that can be fitted into a rectangle, inset and hit-tested.
 * The path is parsed once. setBounds rebuilds matrix to scale a 100 by 100 base box into the given
 * bounds and reapplies any stored inset. updateRegion then maps the path and its bounds through
 * matrix to refresh transformedPath, transformedBounds and hitRegion. setLeftInset shrinks the
 * shape around its center and tells the listener.
 */
package app.editor2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import androidx.core.graphics.PathParser;

import java.io.IOException;

public class PathShape implements Shape {
    public final int id;
    public final Path path;
    public final String pathData;
    public final RectF originalBounds = new RectF();
    public final Path transformedPath = new Path();
    public final Region hitRegion = new Region();
    public final Region boundsRegion = new Region();
    public final RectF transformedBounds = new RectF();
    public ShapeListener<PathShape> listener;
    public Matrix matrix = new Matrix();
    /**
     * setBounds divides the target width and height by these values to get the scale factors.
     */
    public final float baseWidth, baseHeight;

    public float left, top, right, bottom;
    public float scale;

    public PathShape(int id, String pathData) {
        this.id = id;
        this.pathData = pathData;
        this.path = PathParser.createPathFromPathData(pathData);
        // Exact bounds of the untransformed path; updateRegion maps them through matrix.
        path.computeBounds(originalBounds, true);
        this.baseWidth = this.baseHeight = 100;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom, Matrix matrix2) {
        float width = right - left;
        float height = bottom - top;

        float scaleX = width / baseWidth;
        float scaleY = height / baseHeight;
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(Math.round(0.5f * (width - baseWidth * scaleX) + left),
                Math.round(0.5f * (height - baseHeight * scaleY) + top));

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // The matrix was just rebuilt without the stored inset, so it is reapplied starting from
        // zero.
        if (scale > 0) {
            applyScale(0, scale);
        }

        updateRegion();
    }

    @Override
    public RectF getBounds() {
        // Returns a copy, so changes by the caller do not reach transformedBounds.
        return new RectF(transformedBounds);
    }

    @Override
    public Path getPath() {
        return transformedPath != null ? transformedPath : this.path;
    }

    @Override
    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // Coordinates are truncated to int because Region works in whole pixels.
        return hitRegion.contains((int) x, (int) y);
    }

    @Override
    public void setLeftInset(float left) {
        // Scales from the previous inset to the new one on the current matrix. The field is
        // updated only after the listener runs, and setBounds reuses it later.
        applyScale(this.scale, left);
        updateRegion();

        if (listener != null) listener.onChanged(this);
        this.scale = left;
    }

    @Override
    public void setTopInset(float top) {
    }

    @Override
    public void setStrokeWidth(float width) {
    }

    @Override
    public void reset() {

    }

    // Shrinks the shape around its center from the previous inset to the new one.
    public final void applyScale(float prev, float scale) {
        // Example: width 100, prev 0 and scale 10 give 90/100 = 0.9. A later change to 20 gives
        // 80/90, so the total factor is 0.8, the same as one step to 20.
        float scaleX = (right - left - scale) / (right - left - prev);
        float scaleY = (bottom - top - scale) / (bottom - top - prev);
        matrix.postScale(scaleX, scaleY, (right + left) / 2f, (bottom + top) / 2f);
    }

    public final void updateRegion() {
        path.transform(matrix, transformedPath);
        matrix.mapRect(transformedBounds, originalBounds);

        boundsRegion.set((int) transformedBounds.left, (int) transformedBounds.top, (int) transformedBounds.right, (int) transformedBounds.bottom);
        // The hit region is the transformed path clipped to its integer bounds, and containsPoint
        // tests against it.
        hitRegion.setPath(transformedPath, boundsRegion);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name("Id");
        writer.value(id);

        writer.name("Path");
        // Only the original path string is saved; bounds, matrix and inset are not written.
        writer.value(pathData);

        writer.endObject();
    }
}
