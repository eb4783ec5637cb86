/*
 * A Shape built from SVG-style path data. The constructor parses the data into a base path and its
 * bounds. setBounds computes a scale-and-translate matrix for a target box. refreshTransform then
 * rebuilds the transformed path, its bounds and a hit-test region, which getPath, getBounds and
 * containsPoint read. hitRegion starts empty, so containsPoint returns false until setBounds or
 * refreshTransform has run.
 */
package app.collage.layout;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.JsonWriter;

import java.io.IOException;

import app.editor2.Shape;
import androidx.core.graphics.PathParser;

public class PathShape implements Shape {

    public final int id;
    public final String pathData;
    public final Path basePath;
    public final float baseWidth;
    public final float baseHeight;
    public final RectF bounds = new RectF();

    public Path path;
    public final Region hitRegion = new Region();
    public final Region tempRegion = new Region();

    public final RectF transformedBounds = new RectF();
    public Matrix matrix;
    public ShapeListener<PathShape> listener;

    /**
     * baseWidth and baseHeight are the design size that setBounds divides by. A zero value gives
     * an infinite scale.
     */
    public PathShape(int id, String pathData, int baseWidth, int baseHeight) {
        this.id = id;
        this.pathData = pathData;
        basePath = PathParser.createPathFromPathData(pathData);
        basePath.computeBounds(bounds, true);
        // path starts empty, so getPath returns an empty path rather than basePath until
        // refreshTransform fills it.
        path = new Path();
        this.matrix = new Matrix();
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Path getPath() {
        return path != null ? path : basePath;
    }

    @Override
    public void setTopInset(float v) {

    }

    @Override
    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }

    // Scales the base path to the given box and centers it.
    @Override
    public void setBounds(float left, float top, float right, float bottom, Matrix matrix) {
        float width = right - left;
        float height = bottom - top;
        // Scales the two axes independently, so the aspect ratio is not kept. For example, a
        // 100x100 base placed in the box (0,0,200,100) gives sx=2 and sy=1.
        float sx = width / baseWidth;
        float sy = height / baseHeight;

        this.matrix.setScale(sx, sy);

        // Because baseWidth*sx equals width, the centering term is 0, and px and py come out as
        // left and top rounded to whole pixels.
        float px = Math.round(left + (width - baseWidth * sx) * 0.5f);
        float py = Math.round(top + (height - baseHeight * sy) * 0.5f);

        this.matrix.postTranslate(px, py);

        refreshTransform();
    }

    @Override
    public void setLeftInset(float v) {
        // The inset value is ignored. The method only rebuilds the transform and then notifies the
        // listener, if one is set.
        refreshTransform();
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    @Override
    public void setStrokeWidth(float v) {

    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("Id");
        writer.value(id);
        writer.name("Path");
        writer.value(pathData);
        writer.endObject();
    }

    @Override
    public RectF getBounds() {
        // Returns a copy, so callers cannot change the cached transformedBounds.
        return new RectF(transformedBounds);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The coordinates are truncated toward zero before the test, so x=10.9 checks pixel column
        // 10.
        return hitRegion.contains((int) x, (int) y);
    }

    public final void refreshTransform() {
        basePath.transform(matrix, path);

        // Maps the untransformed bounds through the same matrix, which gives the box for the
        // hit-test clip below.
        matrix.mapRect(transformedBounds, bounds);

        // The clip edges are truncated to ints. setPath keeps only the part of the path inside
        // this clip.
        tempRegion.set((int) transformedBounds.left, (int) transformedBounds.top,
                (int) transformedBounds.right, (int) transformedBounds.bottom);
        hitRegion.setPath(path, tempRegion);
    }
}
