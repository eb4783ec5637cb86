/*
 * Models a four-sided shape whose corners are the cross points of four edge lines kept under keys
 * 0 to 3. When a line changes, onLineChanged intersects the lines again, writes the corners back
 * to the lines, refreshes the bounds and notifies the listener. setBounds must run first: it
 * either places the lines from percentage handle coordinates or maps the existing corners through
 * a matrix, and then applies any stored insets once. The corner points, bounds and inset fields
 * are shared state, read by the inset setters, path building, hit testing and serialization.
 */
package app.editor2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.JsonWriter;

import app.editor.utils.PageList;

import java.io.IOException;

public class QuadShape implements Shape, Line.Owner {
    public final int shapeId;
    /**
     * The four edge lines, stored under the keys 0 to 3.
     * */
    public final PageList<Line> lines = new PageList<>();

    /**
     * Insets last applied to the corners. The setters read the old value before overwriting it, so
     * only the change gets applied.
     */
    public float leftInset, topInset;
    /**
     * Bounds last passed to setBounds. scalePoints uses them as its base size and its centre.
     */
    public float left, top, right, bottom;
    /**
     * The end points of the N and S lines. serialize pairs each one by index with a corner.
     */
    public final LayoutPoint[] handles = new LayoutPoint[4];
    /**
     * Corner 0 is the W and N crossing, 1 is N and E, 2 is E and S, and 3 is S and W. This follows
     * from the W, N, E, S order in which the lines are passed to updatePoints.
     */
    public final PointF[] points = new PointF[4];
    public Path path;
    public ShapeListener<QuadShape> listener;
    public RectF bounds = new RectF();
    /**
     * Scratch matrix that scalePoints reuses.
     */
    public Matrix matrix = new Matrix();
    /**
     * True once the corner PointF objects exist. reset clears it, so the next updatePoints
     * allocates new ones.
     */
    public boolean initialized = false;
    /**
     * True after the first setBounds since construction or reset. It makes the stored insets apply
     * only once.
     */
    public boolean positioned = false;

    public QuadShape(int shapeId, Line N, Line E, Line S, Line W) {
        this.shapeId = shapeId;
        lines.put(0, N);
        lines.put(1, E);
        lines.put(2, S);
        lines.put(3, W);
        handles[0] = N.points[0];
        handles[1] = N.points[1];
        handles[2] = S.points[0];
        handles[3] = S.points[1];
        // Each line records this shape as its owner, which matches the Line.Owner interface this
        // class implements.
        N.owner = this;
        E.owner = this;
        S.owner = this;
        W.owner = this;
    }

    /**
     * Compute the bounding box of the given points.
     * */
    public static void computeBounds(PointF[] points, RectF out) {
        // Starting at the extremes lets any real coordinate replace them. An empty array leaves
        // the rectangle inverted at these sentinel values.
        float lowerX = Float.MAX_VALUE;
        float lowerY = Float.MAX_VALUE;
        float upperX = -Float.MAX_VALUE;
        float upperY = -Float.MAX_VALUE;

        for (PointF point : points) {
            lowerX = Math.min(lowerX, point.x);
            upperX = Math.max(upperX, point.x);
            lowerY = Math.min(lowerY, point.y);
            upperY = Math.max(upperY, point.y);
        }

        out.set(lowerX, lowerY, upperX, upperY);
    }

    /**
     * Compute the cross point of two lines.
     * Line types: 1 is horizontal, 2 is vertical and 3 is oblique
     * (<code>y = slope * x + intercept</code>).
     *
     * @throws IllegalArgumentException if a horizontal or vertical line has no cross point with the other line
     * */
    public static float[] intersect(Line n, Line e) {
        // Both values stay 0 when no branch matches, for example with an unknown line type, so the
        // caller then gets the origin.
        float x = 0, y = 0;
        if (n.lineType == 1) {
            y = n.pointPositions[1].y;
            if (e.lineType == 2) {
                x = e.pointPositions[0].x;
            } else if (e.lineType == 3) {
                // Solves y = slope * x + intercept for x at the horizontal line's y.
                x = (y - e.intercept) / e.slope;
            } else {
                throw new IllegalArgumentException("Parallel lines have no cross point.");
            }
        } else if (n.lineType == 2) {
            x = n.pointPositions[1].x;
            if (e.lineType == 1) {
                y = e.pointPositions[0].y;
            } else if (e.lineType == 3) {
                y = e.slope * x + e.intercept;
            } else {
                throw new IllegalArgumentException("Parallel lines have no cross point.");
            }
        } else if (n.lineType == 3) {
            if (e.lineType == 1) {
                y = e.pointPositions[0].y;
                x = (y - n.intercept) / n.slope;
            } else if (e.lineType == 2) {
                x = e.pointPositions[0].x;
                y = n.slope * x + n.intercept;
            } else if (e.lineType == 3) {
                // Sets the two line equations equal to each other. For y = x and y = -x + 2 this
                // gives x = (2 - 0) / (1 + 1) = 1 and y = (0 * -1 - 2 * 1) / (-1 - 1) = 1. With
                // equal slopes the float division gives an infinite or NaN value rather than an
                // exception.
                x = (e.intercept - n.intercept) / (n.slope - e.slope);
                y = (n.intercept * e.slope - e.intercept * n.slope) / (e.slope - n.slope);
            }
        }
        return new float[] {x, y};
    }

    public static PointF intersectPoint(Line n, Line e) {
        float[] point = intersect(n, e);
        PointF output = new PointF();
        output.set(point[0], point[1]);
        return output;
    }

    /**
     * Writes into an existing PointF, so repeated updates allocate nothing.
     */
    public static void intersectInto(Line n, Line e, PointF output) {
        float[] point = intersect(n, e);
        output.set(point[0], point[1]);
    }

    @Override
    public void onLineChanged(Line line) {
        // The lines go in as W, N, E, S so that corner 0 is the W and N crossing; the other update
        // paths depend on that order.
        updatePoints(lines.get(3),
                lines.get(0),
                lines.get(1),
                lines.get(2));
        computeBounds(points, bounds);
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    @Override
    public void setLeftInset(float leftInset) {
        if (initialized) {
            // Runs before the field is assigned because scalePoints needs the previous inset to
            // replace it. Before initialization only the value is stored, and setBounds applies it
            // later.
            scalePoints(leftInset, this.leftInset);
            if (listener != null) {
                listener.onChanged(this);
            }
        }
        this.leftInset = leftInset;
    }

    @Override
    public void setTopInset(float topInset) {
        if (initialized) {
            // Same order as in setLeftInset: the old top inset is still in the field when
            // adjustLines takes the difference.
            adjustLines(topInset, this.topInset);
            if (listener != null) {
                listener.onChanged(this);
            }
        }
        this.topInset = topInset;
    }

    @Override
    public int getId() {
        return shapeId;
    }
    @Override
    public Path getPath() {
        // One Path is reused and rebuilt on every call. Without corners it comes back empty.
        if (path == null) {
            path = new Path();
        }
        path.reset();
        if (initialized) {
            path.moveTo(points[0].x, points[0].y);
            path.lineTo(points[1].x, points[1].y);
            path.lineTo(points[2].x, points[2].y);
            path.lineTo(points[3].x, points[3].y);
            path.lineTo(points[0].x, points[0].y);
            path.close();
        }
        return path;
    }
    @Override
    public void setListener(ShapeListener listener) {
        this.listener = listener;
    }
    /**
     * <p>Update the four corner points as the cross points of consecutive lines
     * and write them back to the lines.</p>
     * <p>Two Line objects share a vertex.</p>
     * */
    public final void updatePoints(Line n, Line e, Line s, Line w) {
        PointF[] points = this.points;

        // The first call allocates the corner objects. Later calls overwrite those same objects in
        // place.
        if (!initialized) {
            points[0] = intersectPoint(n, e);
            points[1] = intersectPoint(e, s);
            points[2] = intersectPoint(s, w);
            points[3] = intersectPoint(w, n);
            initialized = true;
        } else {
            intersectInto(n, e, points[0]);
            intersectInto(e, s, points[1]);
            intersectInto(s, w, points[2]);
            intersectInto(w, n, points[3]);
        }

        // Each line gets the two corners at its ends, so neighbouring lines share a vertex. With
        // the W, N, E, S call order, e is the N line and receives corners 0 and 1.
        e.setPoints(points[0], points[1]);
        s.setPoints(points[1], points[2]);
        w.setPoints(points[2], points[3]);
        n.setPoints(points[3], points[0]);
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom, Matrix transform) {

        Line n = lines.get(0);
        Line e = lines.get(1);
        Line s = lines.get(2);
        Line w = lines.get(3);

        // Without an earlier placement or a transform, the lines are laid out fresh from the
        // handle percentages. Otherwise the existing corners are moved by the transform.
        if (!positioned || transform == null) {
            // place line end points that have no position yet; handle coordinates are percentages

            for (Line line : lines) {
                float width = right - left;
                float height = bottom - top;

                // Example: with left 50 and right 450 (width 400), a handle x of 25 becomes 100,
                // and then 150 after the offset by left.
                float p0x = line.points[0].x * width / 100f;
                float p0y = line.points[0].y * height / 100f;
                float p1x = line.points[1].x * width / 100f;
                float p1y = line.points[1].y * height / 100f;
                PointF[] pos = line.pointPositions;

                // Only lines without positions are placed, so positions already held are kept.
                // reset clears them, which forces a new placement.
                if (pos[0] == null || pos[1] == null) {
                    pos[0] = new PointF(p0x, p0y);
                    pos[1] = new PointF(p1x, p1y);
                    pos[0].offset(left, top);
                    pos[1].offset(left, top);
                    line.updatePoints(pos[0], pos[1]);
                }
            }

            // use points above to compute cross points
            updatePoints(w, n, e, s);
            computeBounds(points, bounds);
        } else {
            // The corners are packed as x, y pairs because Matrix.mapPoints works on flat float
            // arrays.
            float[] oldFloat = new float[8];
            oldFloat[0] = points[0].x;
            oldFloat[1] = points[0].y;
            oldFloat[2] = points[1].x;
            oldFloat[3] = points[1].y;
            oldFloat[4] = points[2].x;
            oldFloat[5] = points[2].y;
            oldFloat[6] = points[3].x;
            oldFloat[7] = points[3].y;

            float[] newFloat = new float[8];
            transform.mapPoints(newFloat, oldFloat);
            points[0].x = newFloat[0];
            points[0].y = newFloat[1];
            points[1].x = newFloat[2];
            points[1].y = newFloat[3];
            points[2].x = newFloat[4];
            points[2].y = newFloat[5];
            points[3].x = newFloat[6];
            points[3].y = newFloat[7];

            // The lines take the corners in the same end order that updatePoints assigns, which
            // keeps N on corners 0 and 1.
            n.updatePoints(points[0], points[1]);
            e.updatePoints(points[1], points[2]);
            s.updatePoints(points[2], points[3]);
            w.updatePoints(points[3], points[0]);
            computeBounds(points, bounds);
            initialized = true;
        }
        // These are stored before the inset step below because scalePoints scales about these
        // bounds.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        if (!positioned) {
            float leftInset = this.leftInset;
            // On first placement the stored insets are applied against a previous inset of 0, so
            // the full amount takes effect.
            if (leftInset > 0f) {
                scalePoints(leftInset, 0f);
            }
            float topInset = this.topInset;
            if (topInset > 0f) {
                adjustLines(topInset, 0f);
            }
            positioned = true;
        }
    }

    @Override
    public void reset() {
        this.leftInset = 0;
        this.topInset = 0;
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        matrix.reset();
        initialized = false;
        positioned = false;
        if (path != null) {
            path.reset();
        }
        for (Line line : lines) {
            if (line != null) {
                line.pointPositions[0] = null;
                line.pointPositions[1] = null;
            }
        }
    }

    /**
     * Move the lines that have a relation by the difference
     * between the current and the last inset.
     *
     * @param currentTop the new inset
     * @param lastTop the previous inset
     * */
    public final void adjustLines(float currentTop, float lastTop) {
        // Example: going from a top inset of 10 to 30 gives a delta of 20. N then shifts by +20 in
        // y, S by -20 in y, E by -20 in x and W by +20 in x.
        float delta = currentTop - lastTop;
        for (int i =0; i < lines.size(); i++) {
            Line line = lines.valueAt(i);
            // Lines that have no relation stay where they are.
            if (line.relation == null) {
                continue;
            }
            int pos = lines.keyAt(i);
            switch (pos) {
                case 0:
                    line.translateY(delta, false);
                    break;
                case 1:
                    line.translateX(-delta, false);
                    break;
                case 2:
                    line.translateY(-delta, false);
                    break;
                case 3:
                    line.translateX(delta, false);
                    break;
            }
        }
        // After the lines move, the corners are intersected again in the W, N, E, S order.
        updatePoints(lines.get(3),
                lines.get(0),
                lines.get(1),
                lines.get(2));
        computeBounds(points, bounds);
    }

    /**
     * Scale the corner points about the centre of the bounds,
     * replacing the last inset by the current one.
     *
     * @param currentInset the new inset
     * @param lastInset the previous inset
     * */
    public final void scalePoints(float currentInset, float lastInset) {
        // Both axes subtract the same inset. Example: a width of 200 going from inset 0 to 20
        // gives scaleX = 180 / 200 = 0.9, applied about the centre of the stored bounds.
        float scaleX = (right - left - currentInset) / (right - left - lastInset);
        float scaleY = (bottom - top - currentInset) / (bottom - top - lastInset);
        matrix.setScale(
                scaleX,
                scaleY,
                (right + left) / 2, (bottom + top) / 2
        );
        float[] oldFloat = new float[8];
        oldFloat[0] = points[0].x;
        oldFloat[1] = points[0].y;
        oldFloat[2] = points[1].x;
        oldFloat[3] = points[1].y;
        oldFloat[4] = points[2].x;
        oldFloat[5] = points[2].y;
        oldFloat[6] = points[3].x;
        oldFloat[7] = points[3].y;
        float[] newFloat = new float[8];
        matrix.mapPoints(newFloat, oldFloat);
        points[0].x = newFloat[0];
        points[0].y = newFloat[1];
        points[1].x = newFloat[2];
        points[1].y = newFloat[3];
        points[2].x = newFloat[4];
        points[2].y = newFloat[5];
        points[3].x = newFloat[6];
        points[3].y = newFloat[7];
        Line n = lines.get(0);
        Line e = lines.get(1);
        Line s = lines.get(2);
        Line w = lines.get(3);
        // The scaled corners are pushed back to the lines with the same end order as in setBounds.
        n.updatePoints(points[0], points[1]);
        e.updatePoints(points[1], points[2]);
        s.updatePoints(points[2], points[3]);
        w.updatePoints(points[3], points[0]);
        computeBounds(points, bounds);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name("Id");
        writer.value(shapeId);
        writer.name("Point");
        writer.beginArray();
        // Handle i is written together with corner i. The corners must already exist, which takes
        // a prior setBounds or line change.
        for (int i = 0; i < 4; i++) {
            LayoutPoint point = handles[i];
            writer.beginObject();
            writer.name("Id");
            writer.value(point.id);
            writer.name("X");
            writer.value(point.x);
            writer.name("Y");
            writer.value(point.y);
            writer.name("PointX");
            // NaN corner coordinates are written as 0.
            if (Float.isNaN(points[i].x)) {
                writer.value(0);
            } else {
                writer.value(points[i].x);
            }
            writer.name("PointY");
            if (Float.isNaN(points[i].y)) {
                writer.value(0);
            } else {
                writer.value(points[i].y);
            }
            writer.endObject();
        }
        writer.endArray();

        writer.name("Line");
        writer.beginArray();
        for (Line line : lines) {
            line.serialize(writer);
        }
        writer.endArray();

        writer.endObject();
    }

    @Override
    public RectF getBounds() {
        // Returns a copy, so callers cannot change the stored bounds.
        return new RectF(bounds);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // A quick reject with RectF.contains before the full polygon test.
        boolean inBounds = bounds.contains(x, y);
        if (!inBounds) {
            return false;
        }
        int nvert = points.length;
        // Starting from the last corner makes the first edge the closing one, from corner 3 to
        // corner 0.
        float prevX = points[nvert - 1].x;
        float prevY = points[nvert - 1].y;
        int crossings = 0;

        // ray casting: count the edges crossed by a ray from the point
        for (int i = 0; i < nvert; i++) {
            float curX = points[i].x;
            float curY = points[i].y;
            // Horizontal edges are skipped: they cannot cross a horizontal ray, and they would
            // divide by zero below.
            if (curY != prevY) {
                boolean curLeft = curX < prevX;
                float leftX = curLeft ? curX : prevX;
                float rightX = curLeft ? prevX : curX;
                boolean curLower = curY < prevY;
                float lowX = curLower ? curX : prevX;
                float lowY = curLower ? curY : prevY;
                float highY = curLower ? prevY : curY;
                // An edge counts only if the point lies left of the edge's right end and y falls
                // in the edge's y range. That range is closed below and open above, so a vertex
                // shared by two edges is counted once.
                if (!(x >= rightX) && !(y < lowY || y >= highY)) {
                    if (x < leftX) {
                        crossings++;
                    } else if (x - lowX < (double) (y - lowY) / (prevY - curY) * (prevX - curX)) {
                        crossings++;
                    }
                }
            }
            prevY = curY;
            prevX = curX;
        }
        // An odd count means inside. Example: for the square (0,0), (10,0), (10,10), (0,10) and
        // the point (5,5), only the edge at x = 10 is crossed, so the count is 1 and the point is
        // inside.
        return (crossings & 1) != 0;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
    }
}
