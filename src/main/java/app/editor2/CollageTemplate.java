/*
 * Holds one collage layout read from JSON and writes it back using the same keys. parse branches
 * on type: for 1 it builds free lines and quadrangles, and registers every parsed point and line
 * in elementsByType so that later entries can refer to them by id through findById; for 2 it
 * builds path shapes from path strings. Lookups are keyed by exact runtime class plus id. For that
 * reason, points must be registered before any line that names them, and a parent line before its
 * child. serialize emits the lines and shapes that parse collected.
 */
package app.editor2;

import android.graphics.PointF;
import android.util.JsonWriter;
import android.view.InflateException;

import image.ImageSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.editor.utils.PageList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import jsonhelper.JsonWriterHelper;

import app.media.worker.AppUtils;

import app.json.JsonSerializable;

/**
 * T is the shape kind stored in shapes. parse casts each built shape to T unchecked, so a type 1
 * template must accept QuadShape and a type 2 template must accept PathShape.
 */
public class CollageTemplate<T extends Shape> implements JsonSerializable<Void> {
    public final int id;
    // 1: quadrangles built from lines, 2: path shapes
    public final int type;
    public final ArrayList<Line> lines = new ArrayList<>();
    public final ArrayList<T> shapes = new ArrayList<>();

    public String fileName;
    public String folderName;
    public boolean enabled = true;

    /**
     * Registry used by register and findById: maps each item's runtime class to a PageList of the
     * items of that class, indexed by their id.
     */
    public final HashMap<Class, PageList> elementsByType;

    public CollageTemplate(int id, int type) {
        this.id = id;
        this.type = type;
        elementsByType = new HashMap<>();
    }

    public Void parse(JSONObject object) {
        if (type == 1) {
            JSONArray lines = object.getJSONArray("Line");
            if (lines != null) {
                for (int i = 0, len = lines.size(); i < len; i++) {
                    JSONObject line = lines.getJSONObject(i);
                    int id = line.getIntValue("Id");
                    JSONArray points = line.getJSONArray("Point");
                    // A free line needs exactly two endpoint objects; a missing Point array or one
                    // of another size aborts the whole parse with an InflateException.
                    if (points == null || points.size() != 2) throw new InflateException("Two points connected into line.");

                    // Both endpoints are registered before the Line is built, so quadrangle lines
                    // parsed later can resolve them by id.
                    LayoutPoint p = AppUtils.parsePoint(points.getJSONObject(0));
                    register(p.id, p);
                    LayoutPoint q = AppUtils.parsePoint(points.getJSONObject(1));
                    register(q.id, q);

                    Line l = new Line(id, p, q);
                    this.lines.add(l);
                    register(id, l);
                }
            }

            JSONArray quads = object.getJSONArray("Quadrangle");
            // A missing Quadrangle array leaves shapes without quadrangles; the null check sits in
            // the loop condition.
            for (int i = 0; quads != null && i < quads.size(); i++) {
                JSONObject quad = quads.getJSONObject(i);
                int id = quad.getIntValue("Id");

                JSONArray points = quad.getJSONArray("Point");
                if (points == null || points.size() != 4) throw new InflateException("Four points form a quadrangle.");

                // Corner coordinates are read straight from PointX and PointY and copied into the
                // shape after it is built. The same objects are also registered as LayoutPoints so
                // the lines below can find them.
                PointF[] pontifs = new PointF[points.size()];
                for (int j = 0; j < points.size(); j++) {
                    JSONObject point = points.getJSONObject(j);
                    LayoutPoint p = AppUtils.parsePoint(point);
                    register(p.id, p);
                    float x = point.getFloat("PointX");
                    float y = point.getFloat("PointY");
                    pontifs[j] = new PointF(x, y);
                }

                Line[] quadLines = new Line[4];
                JSONArray lines2 = quad.getJSONArray("Line");
                if (lines2 == null || lines2.size() != 4) throw new InflateException("Quadrangle consists of four lines.");
                for (int j = 0; j < lines2.size(); j++) {
                    JSONObject line = lines2.getJSONObject(j);
                    int id2 = line.getIntValue("Id");
                    JSONArray points2 = line.getJSONArray("Point");
                    if (points2 == null || points2.size() != 2) throw new InflateException("Two points connected into line.");

                    JSONObject pos1 = points2.getJSONObject(0);
                    JSONObject pos2 = points2.getJSONObject(1);
                    // Quadrangle lines carry only point ids, so their endpoints must already be
                    // registered, for example by this quadrangle's Point array above.
                    int x = pos1.getIntValue("Id");
                    int y = pos2.getIntValue("Id");
                    LayoutPoint p = findById(x, LayoutPoint.class);
                    LayoutPoint q = findById(y, LayoutPoint.class);
                    Line line2 = new Line(id2, p, q);

                    JSONObject relation = line.getJSONObject("Relation");
                    if (relation != null) {
                        JSONObject parent = relation.getJSONObject("Parent");
                        if (parent != null) {
                            int pid = parent.getIntValue("Id");
                            line2.relation = ImageSize.of(1, pid);

                            // The parent must already be registered, from the free Line array or
                            // an earlier quadrangle, because its childIds list is updated here.
                            Line parentLine = findById(pid, Line.class);
                            parentLine.childIds.add(id2);
                        } else {
                            JSONObject neighbor = relation.getJSONObject("Neighbor");
                            if (neighbor != null) {
                                int nid = neighbor.getIntValue("Id");
                                line2.relation = ImageSize.of(2, nid);
                            }
                        }
                    }

                    quadLines[j] = line2;
                    // Each quadrangle line is registered so that lines parsed after it can name it
                    // as their parent.
                    register(id2, line2);
                }

                // The four lines are passed in the order they appear in the JSON.
                QuadShape shape = new QuadShape(id, quadLines[0], quadLines[1], quadLines[2], quadLines[3]);
                shape.positioned = true;

                // The parsed corners replace the shape's points one for one, so the shape must
                // expose exactly as many points as were read.
                if (shape.points.length != pontifs.length) throw new IllegalArgumentException();
                for (int j = 0; j < shape.points.length; j++) {
                    shape.points[j] = pontifs[j];
                }

                this.shapes.add((T) shape);
            }
        } else if (type == 2) {
            // Type 2 shapes stand alone: nothing is registered, and PathShape parses each Path
            // string.
            JSONArray paths = object.getJSONArray("PathShape");
            if (paths != null) {
                for (int i = 0, len = paths.size(); i < len; i++) {
                    JSONObject qod = paths.getJSONObject(i);
                    int id = qod.getIntValue("Id");
                    String p = qod.getString("Path");

                    PathShape shape = new PathShape(id, p);
                    this.shapes.add((T) shape);
                }
            }
        }

        // parse fills this template in place, so it returns null to match the Void result type.
        return null;
    }

    /**
     * Returns null when nothing of that exact class was ever registered. register keys by
     * getClass(), so an instance is not found under a superclass key.
     */
    public <V> V findById(int id, Class<V> clazz) {
        PageList<V> collection = elementsByType.get(clazz);
        return collection != null ? collection.get(id, null) : null;
    }

    /**
     * Builds an asset URL under editor_layouts/layouts_<folderName>/<fileName>. Both fields must
     * be set first, because a null field is inserted as the text null.
     */
    public String getAssetPath() {
        return "file:///android_asset/editor_layouts/layouts_" + folderName + "/" + fileName;
    }

    public <V> void register(int id, V item) {
        Class clazz = item.getClass();

        // The per-class PageList is created the first time an item of that class is registered.
        PageList inner = elementsByType.get(clazz);
        if (inner == null) {
            inner = new PageList();
            elementsByType.put(clazz, inner);
        }
        // noinspection unchecked: Intentional.
        inner.put(id, item);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        JsonWriterHelper.writeStart(writer, "Layout", "Id");
        writer.value(id);

        // An empty list is left out instead of being written as an empty array, which matches
        // parse treating a missing key as no entries.
        if (lines.size() > 0) {
            writer.name("Line");
            writer.beginArray();
            for (Line line : lines) line.serialize(writer);
            writer.endArray();
        }

        if (shapes.size() > 0) {
            // The array key follows type so parse can read it back: 1 writes Quadrangle, and any
            // other type writes PathShape.
            writer.name(type == 1 ? "Quadrangle" : "PathShape");
            writer.beginArray();
            for (T quad : shapes) quad.serialize(writer);
            writer.endArray();
        }

        // Closes the object opened by writeStart.
        writer.endObject();
    }
}
