/*
 * Static helpers that share no state, apart from getOaid, which reads and fills static fields on
 * the OaidClient. parseShape turns one JSON layout object into a CollageTemplate, building points,
 * then lines, then shapes so that later parts can look earlier ones up by id, and it uses
 * parsePoint for coordinates. hexToBytes and bytesToHex are inverse conversions, and distance
 * backs maxDiagonal. The rest are single-purpose helpers for rotation cycling, coroutine error
 * routing, HTTP methods, disk-cache deletion and interpolation.
 */
package app.media.worker;

import android.content.Context;
import android.net.Uri;
import android.view.InflateException;

import app.editor2.CollageTemplate;
import app.editor2.Line;
import app.editor2.PathShape;
import app.editor2.LayoutPoint;
import app.editor2.QuadShape;

import java.io.File;
import java.util.Objects;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerImplKt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import image.ImageSize;

public class AppUtils {

    /**
     * Returns null while OaidClient.isSupported is false. A cached oaid is returned at once; otherwise query(0, null)
     * runs first and oaid is returned, which can still be null.
     */
    public static String getOaid(Context context) {
        zh.OaidClient instance = zh.OaidClient.getInstance(context);
        Objects.requireNonNull(instance);
        if (zh.OaidClient.isSupported) {
            String str = zh.OaidClient.oaid;
            if (str != null) {
                return str;
            }
            instance.query(0, null);
            // observer is set before registering, so the content observer is registered at most once.
            if (zh.OaidClient.observer == null) {
                Context context2 = zh.OaidClient.context;
                zh.OaidClient.observer = new zh.OaidObserver(zh.OaidClient.instance, 0, null);
                context2.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, zh.OaidClient.observer);
            }
            return zh.OaidClient.oaid;
        }
        return null;
    }

    /**
     * Returns a template of type 1 when "Quadrangle" is present, type 2 when only "PathShape" is
     * present, and null when neither is; an object with both is read as quadrangles only.
     * folderName holds the shape count as text, so three quadrangles give "3".
     */
    public static CollageTemplate parseShape(JSONObject shapeObject) {
        // getInteger and getBoolean return boxed values that are unboxed here, so a missing "Id"
        // or "isRegular" throws NullPointerException. Later fields use getIntValue, where a
        // missing id reads as 0.
        int layoutId = shapeObject.getInteger("Id");
        String icon = shapeObject.getString("Icon");
        boolean enabled = shapeObject.getBoolean("isRegular");
        JSONArray quadrangle = shapeObject.getJSONArray("Quadrangle");
        if (quadrangle != null) {
            CollageTemplate layout = new CollageTemplate<>(layoutId, 1);
            layout.fileName = icon;
            layout.folderName = quadrangle.size() + "";
            layout.enabled = enabled;
            // Top-level lines are registered before any quadrangle, so a quadrangle line's
            // "Parent" relation can reach them through findById.
            JSONArray line = shapeObject.getJSONArray("Line");
            if (line != null) {
                for (int i = 0; i < line.size(); i++) {
                    JSONObject lineObject = line.getJSONObject(i);
                    int lineId = lineObject.getIntValue("Id");
                    JSONArray point = lineObject.getJSONArray("Point");
                    if (point == null || point.size() != 2) {
                        throw new InflateException("Two points connected into line.");
                    }
                    LayoutPoint p = parsePoint(point.getJSONObject(0));
                    layout.register(p.id, p);
                    LayoutPoint p2 = parsePoint(point.getJSONObject(1));
                    layout.register(p2.id, p2);
                    Line l = new Line(lineId, p, p2);
                    layout.lines.add(l);
                    layout.register(lineId, l);
                }
            }

            for (int i2 = 0; i2 < quadrangle.size(); i2++) {
                JSONObject quadrangleObject = quadrangle.getJSONObject(i2);
                int quadrangleId = quadrangleObject.getIntValue("Id");
                JSONArray point2 = quadrangleObject.getJSONArray("Point");
                if (point2 == null || point2.size() != 4) {
                    throw new InflateException("Four points form a quadrangle.");
                }
                // The quadrangle's four points are registered before its lines are read, because
                // each line below looks its endpoints up by id instead of parsing them.
                for (int i3 = 0; i3 < point2.size(); i3++) {
                    LayoutPoint p = parsePoint(point2.getJSONObject(i3));
                    layout.register(p.id, p);
                }
                JSONArray line2 = quadrangleObject.getJSONArray("Line");
                if (line2 == null || line2.size() != 4) {
                    throw new InflateException("Quadrangle consists of four lines.");
                }
                Line[] lineArr = new Line[4];
                for (int i4 = 0; i4 < line2.size(); i4++) {
                    JSONObject l2Object = line2.getJSONObject(i4);
                    int l2Id = l2Object.getIntValue("Id");
                    JSONArray linePoint = l2Object.getJSONArray("Point");
                    if (linePoint == null || linePoint.size() != 2) {
                        throw new InflateException("Two points connected into line.");
                    }
                    JSONObject pJsonObject1 = linePoint.getJSONObject(0);
                    JSONObject pJsonObject2 = linePoint.getJSONObject(1);
                    // Only the ids of a line's points are read here. Their X and Y come from an
                    // earlier registration, so each id is expected to name a point already
                    // registered.
                    int p2Id1 = pJsonObject1.getIntValue("Id");
                    int p2Id2 = pJsonObject2.getIntValue("Id");
                    LayoutPoint p1 = (LayoutPoint) layout.findById(p2Id1, LayoutPoint.class);
                    LayoutPoint p2 = (LayoutPoint) layout.findById(p2Id2, LayoutPoint.class);
                    Line l2 = new Line(l2Id, p1, p2);
                    JSONObject lineRelationObject = l2Object.getJSONObject("Relation");
                    if (lineRelationObject != null) {
                        JSONObject relationObject = lineRelationObject.getJSONObject("Parent");
                        if (relationObject != null) {
                            // The relation is stored as ImageSize.of(1, id) for a parent and
                            // ImageSize.of(2, id) for a neighbor. A parent also records this
                            // line's id among its children, and "Neighbor" is read only when there
                            // is no "Parent".
                            int relationId = relationObject.getIntValue("Id");
                            l2.relation = ImageSize.of(1, relationId);
                            Line parent = (Line) layout.findById(relationId, Line.class);
                            parent.childIds.add(Integer.valueOf(l2Id));
                        } else {
                            JSONObject relationObject2 = lineRelationObject.getJSONObject("Neighbor");
                            if (relationObject2 != null) {
                                int relationId2 = relationObject2.getIntValue("Id");
                                l2.relation = ImageSize.of(2, relationId2);
                            }
                        }
                    }
                    lineArr[i4] = l2;
                    layout.register(l2Id, l2);
                }
                QuadShape quadrangleShape = new QuadShape(quadrangleId, lineArr[0], lineArr[1], lineArr[2], lineArr[3]);
                layout.shapes.add(quadrangleShape);
                layout.register(quadrangleId, quadrangleShape);
            }
            return layout;
        }
        JSONArray pathShape = shapeObject.getJSONArray("PathShape");
        if (pathShape != null) {
            CollageTemplate layout = new CollageTemplate<>(layoutId, 2);
            layout.fileName = icon;
            layout.folderName = pathShape.size() + "";
            layout.enabled = enabled;
            for (int i = 0; i < pathShape.size(); i++) {
                JSONObject pathShapeObject = pathShape.getJSONObject(i);
                int pathShapeId = pathShapeObject.getIntValue("Id");
                String path = pathShapeObject.getString("Path");
                PathShape pathShape2 = new PathShape(pathShapeId, path);
                layout.shapes.add(pathShape2);
                layout.register(pathShapeId, pathShape2);
            }
            return layout;
        }
        return null;
    }

    /**
     * getIntValue and getFloatValue give 0 for a missing key, so an absent id or coordinate
     * becomes 0 rather than an error.
     */
    public static LayoutPoint parsePoint(JSONObject pointObject) {
        int pId = pointObject.getIntValue("Id");
        float px = pointObject.getFloatValue("X");
        float py = pointObject.getFloatValue("Y");
        return new LayoutPoint(pId, px, py);
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Each pair of characters becomes one byte, in upper or lower case; "0aFF" gives 10 and then
     * 255, which the byte cast stores as -1. An empty string gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Expected a string of even length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt((i * 2) + 1), 16);
            if (high == -1 || low == -1) {
                throw new IllegalArgumentException("input is not hexadecimal");
            }
            out[i] = (byte) ((high * 16) + low);
        }
        return out;
    }

    public static float distance(float x1, float y1, float x2,
                                 float y2) {
        float a = x2 - x1;
        float b = y2 - y1;
        // Math.hypot takes the square root of a² + b² without overflow or underflow in the
        // intermediate squares; from (0, 0) to (3, 4) it gives 5.
        return (float) Math.hypot(a, b);
    }

    /**
     * Measures from (x1, y1) to the four corners formed by pairing x2 or x3 with y2 or y3, and
     * returns the longest; because every test is strict, ties go to the later candidate. With (x1,
     * y1) at the origin, x2 3, y2 4, x3 6 and y3 8, the values are a 5, b about 7.21, c 10 and d
     * about 8.54, so 10 is returned.
     */
    public static float maxDiagonal(float x1, float y1, float x2,
                                    float y2, float x3, float y3) {
        float a = distance(x1, y1, x2, y2);
        float b = distance(x1, y1, x3, y2);
        float c = distance(x1, y1, x3, y3);
        float d = distance(x1, y1, x2, y3);
        if ((a > b) && (a > c) && (a > d))
            return a;
        else if ((b > c) && (b > d))
            return b;
        else if (c > d) {
            return c;
        } else {
            return d;
        }
    }

    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder(in.length * 2);
        for (byte b : in) {
            // b & 0xFF maps a negative byte into 0 to 255 before it is split into its high and low
            // nibble, so -1 gives "ff"; output is lowercase, two characters per byte.
            builder.append("0123456789abcdef".charAt(((b & 0xFF) / 16)));
            builder.append("0123456789abcdef".charAt(((b & 0xFF) % 16)));
        }
        return builder.toString();
    }

    public static boolean equalsNullable(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Tries rotations + 1 and then rotations + 2, modulo 3. 0 is always accepted, 1 needs bit 1 of
     * allowedRotations and 2 needs bit 2. With rotations 0 and allowed 2, candidate 1 is refused
     * and 2 is returned; with rotations 1 and allowed 0, candidate 2 is refused and 0 is returned.
     * rotations is returned unchanged only when both candidates are refused and neither is 0, as
     * with rotations 0 and allowed 0.
     */
    public static int nextRotation(int rotations, int allowedRotations) {
        boolean allowed;
        for (int i = 1; i <= 2; i++) {
            int candidate = (rotations + i) % 3;
            switch (candidate) {
                case 0:
                    allowed = false;
                    break;
                case 1:
                    allowed = (allowedRotations & 1) != 0;
                    break;
                case 2:
                    allowed = (allowedRotations & 2) != 0;
                    break;
                default:
                    allowed = false;
                    break;
            }
            if (allowed || candidate == 0) {
                return candidate;
            }
        }
        return rotations;
    }

    /**
     * A handler found in the context receives the exception, and nothing else runs. If there is no
     * handler, or the handler itself throws, the exception goes to the global fallback instead.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler coroutineExceptionHandler = context.get(CoroutineExceptionHandler.Key);
            if (coroutineExceptionHandler != null) {
                coroutineExceptionHandler.handleException(context, exception);
                return;
            }
        } catch (Throwable th) {
            // When the handler throws a different throwable, that throwable is wrapped with the
            // original attached as suppressed, so neither is lost. When the handler rethrows the
            // original, the original goes on unwrapped.
            if (exception != th) {
                RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th);
                ExceptionsKt.addSuppressed(runtimeException, exception);
                exception = runtimeException;
            }
            CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
            return;
        }
        CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
    }

    public static boolean permitsRequestBody(String method) {
        // Case-sensitive: only an exact "GET" or "HEAD" is refused, so "get" or any other string,
        // known method or not, returns true.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static boolean deleteFile(String key, pd.DiskCache diskCache) {
        File file = diskCache.get(key);
        // Because of short-circuit order, false is returned when the cache gives no file, when the
        // file is absent or when the delete fails; only an actual deletion returns true.
        return (file != null && file.exists() && file.delete());
    }

    public static float lerp(float start, float end, float fraction) {
        // Not clamped: with start 0 and end 100, fraction 0.25 gives 25 and fraction 2 gives 200.
        // This form yields exactly end at fraction 1 whenever start is finite.
        return (1.0f - fraction) * start + end * fraction;
    }

}
