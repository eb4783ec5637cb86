/*
 * Models a straight segment between two template points as y = slope·x + intercept, classified
 * once as horizontal, vertical or sloped. The template points fix that type at construction.
 * Later, setPoints or updatePoints supply screen positions in pointPositions, which getCenter and
 * the translate methods use. translateX and translateY move the line and, when report is set,
 * notify its Owner. serialize writes the id, the endpoint ids and an optional relation.
 */
package app.editor2;

import android.graphics.PointF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import image.ImageSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.json.JsonSerializable;

public class Line implements JsonSerializable<Void> {
    public final int id;
    public final List<Integer> childIds = new ArrayList<>();
    public final LayoutPoint[] points = new LayoutPoint[2];
    public final PointF[] pointPositions = new PointF[2];
    public final PointF center = new PointF();
    // 1: horizontal (zero slope), 2: vertical (infinite slope), 3: any other slope
    public final int lineType;
    public float intercept = 0.f;
    public float slope = 1.f;
    public Owner owner;

    /**
     * Parent (type 1) or neighbor (type 2) line id, or <b>null</b> if none.
     */
    public ImageSize relation;

    public Line(int id, LayoutPoint p, LayoutPoint q) {
        this.id = id;
        this.points[0] = p;
        this.points[1] = q;

        // Coefficients come from the template coordinates, not screen positions. Example: (0,10)
        // and (20,30) give slope (10-30)/(0-20) = 1 and intercept (0·30-20·10)/(0-20) = 10.
        float x1 = points[0].x, y1 = points[0].y;
        float x2 = points[1].x, y2 = points[1].y;
        Pair<Float, Float> coeff = computeCoefficients(x1, y1, x2, y2);
        slope = coeff.first;
        intercept = coeff.second;

        // Equal y values give slope 0 and type 1. Equal x values divide by zero in float, which
        // gives an infinite slope and type 2 as long as the y values differ.
        if (slope == 0.f) {
            lineType = 1;
        } else if (Float.valueOf(slope).isInfinite()) {
            lineType = 2;
        } else {
            lineType = 3;
        }
    }

    /**
     * Float division never throws here; a zero x difference yields infinite or NaN values instead
     * of an exception.
     */
    public static Pair<Float, Float> computeCoefficients(float x1, float y1, float x2, float y2) {
        Float slope = (y1 - y2) / (x1 - x2);
        Float intercept = (x1 * y2 - x2 * y1) / (x1 - x2);
        return new Pair<>(slope, intercept);
    }

    /**
     * Requires positions set by setPoints or updatePoints. It returns the shared center field,
     * which each call overwrites, so a caller holding it sees later updates.
     */
    public final PointF getCenter() {
        float centerX = (pointPositions[0].x + pointPositions[1].x) / 2.0f;
        float centerY = (pointPositions[0].y + pointPositions[1].y) / 2.0f;
        center.x = centerX;
        center.y = centerY;
        return center;
    }

    /**
     * Only stores the positions; slope and intercept keep their previous values, unlike in
     * updatePoints.
     */
    public void setPoints(PointF a, PointF b) {
        pointPositions[0] = a;
        pointPositions[1] = b;
    }

    public void updatePoints(PointF a, PointF b) {
        pointPositions[0] = a;
        pointPositions[1] = b;

        // A sloped line recomputes both coefficients from the new positions; a horizontal line
        // keeps slope 0 and takes the new y as its intercept.
        if (lineType == 3) {
            float x1 = pointPositions[0].x, y1 = pointPositions[0].y;
            float x2 = pointPositions[1].x, y2 = pointPositions[1].y;

            Pair<Float, Float> coeff = computeCoefficients(x1, y1, x2, y2);
            slope = coeff.first;
            intercept = coeff.second;
        } else if (lineType == 1) {
            intercept = pointPositions[0].y;
        } else if (lineType == 2) {
            slope = 0.f;
        }
    }

    /**
     * A sloped line moves sideways by changing only the intercept: shifting y = 2x + 5 right by 3
     * gives y = 2x - 1. Horizontal and vertical lines move their stored positions instead.
     */
    public void translateX(float dx, boolean report) {
        if (lineType == 3) {
            intercept -= slope * dx;
        } else {
            pointPositions[0].x += dx;
            pointPositions[1].x += dx;
        }

        // The owner is cast to QuadShape, so only a QuadShape may be set as owner when report is
        // true.
        if (report && owner != null) ((QuadShape) owner).onLineChanged(this);
    }

    public void translateY(float dy, boolean report) {
        // Moving a sloped line by dy raises its intercept by dy; the other types shift both stored
        // y positions.
        if (lineType == 3) {
            intercept += dy;
        } else {
            pointPositions[0].y += dy;
            pointPositions[1].y += dy;
        }

        if (report && owner != null) ((QuadShape) owner).onLineChanged(this);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name("Id");
        writer.value(id);

        writer.name("Point");
        writer.beginArray();
        {
            // Points are written by id only. On reading, the coordinates come from the registered
            // LayoutPoint objects.
            writer.beginObject();
            writer.name("Id");
            writer.value(points[0].id);
            writer.endObject();

            writer.beginObject();
            writer.name("Id");
            writer.value(points[1].id);
            writer.endObject();
        }
        writer.endArray();

        // Only relation types 1 and 2 can be written; any other type throws
        // IllegalArgumentException.
        if (relation != null) {
            writer.name("Relation");
            int t = relation.type;
            writer.beginObject();
            if (t == 1) {
                writer.name("Parent");
            } else if (t == 2) {
                writer.name("Neighbor");
            } else {
                throw new IllegalArgumentException("");
            }
            writer.beginObject();
            writer.name("Id");
            writer.value(relation.id);
            writer.endObject();
            writer.endObject();

        }

        writer.endObject();
    }

    /**
     * Called back when a line is translated with report set.
     */
    public interface Owner {
        void onLineChanged(Line line);
    }
}
