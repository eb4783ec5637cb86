/*
 * Holds one drawn stroke's data (sampled points, start and end coordinates, styling, bounds, an
 * eraser flag and five named recorded paths) and converts it to and from JSON. serialize streams
 * it through an Android JsonWriter as one object. deSerialize reads a fastjson JSONObject back
 * using the same key constants, replacing both point lists and overwriting every scalar field. The
 * path recorders are written as their pathData text and restored through readFrom only when their
 * key is present.
 */
package app.brush;

import android.graphics.Color;
import android.graphics.Path;
import android.util.JsonWriter;

import app.editor.layer.PathRecorder;
import com.fenvaro.photos.imageprocs.ProcessStage;
import graphics.path.SerializablePath;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.json.JsonSerializable;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Void type argument means deSerialize fills this object in place and returns null instead of
 * building a new value.
 */
public class BrushStroke implements Serializable, JsonSerializable<Void> {
    /**
     * Returned by getSerializationName; unlike the key constants below it is private and never
     * written as a JSON key.
     */
    private final String TAG = "BrushLine";
    /**
     * JSON keys shared by serialize and deSerialize; changing any string means data already
     * written under the previous key is no longer read.
     */
    public final String BRUSH_LINE_ID = "brush_line_id";
    public final String BRUSH_LINE_SHAPE_TYPE = "brush_line_shape_type";
    public final String BRUSH_LINE_DOWN_X = "brush_line_down_x";
    public final String BRUSH_LINE_DOWN_Y = "brush_line_down_y";
    public final String BRUSH_LINE_UP_X = "brush_line_up_x";
    public final String BRUSH_LINE_UP_Y = "brush_line_up_y";
    public final String BRUSH_LINE_DASH_SPACE = "brush_line_dash_space";
    public final String BRUSH_LINE_COLOR = "brush_line_color";
    public final String BRUSH_LINE_SIZE = "brush_line_size";
    public final String BRUSH_LINE_TEXT_SIZE = "brush_line_text_size";
    public final String BRUSH_LINE_TEXT = "brush_line_text";
    public final String BRUSH_LINE_MAGIC_POSITION = "brush_line_magic_position";
    public final String BRUSH_LINE_MAGIC_SCALE = "brush_line_magic_scale";
    public final String BRUSH_LINE_LEFT_MIN = "brush_line_left_min";
    public final String BRUSH_LINE_RIGHT_MAX = "brush_line_right_max";
    public final String BRUSH_LINE_BOTTOM_MAX = "brush_line_bottom_max";
    public final String BRUSH_LINE_TOP_MIN = "brush_line_top_min";
    public final String BRUSH_LINE_IS_ERASER = "brush_line_is_eraser";
    public static final String BRUSH_LINE = "brush_line";
    /**
     * The static path keys serve both as the names given to the recorders created below and as the
     * keys deSerialize tests with containsKey before calling readFrom.
     */
    public static final String BRUSH_LINE_DASH_PATH = "brush_line_dash_path";
    public static final String BRUSH_LINE_LINE_PATH = "brush_line_line_path";
    public static final String BRUSH_LINE_GLOW_PATH = "brush_line_glow_path";
    public static final String BRUSH_LINE_STROKE_PATH = "brush_line_stroke_path";
    public static final String BRUSH_LINE_ERASER_PATH = "brush_line_eraser_path";
    public final String BRUSH_LINE_POINTS = "brush_line_points";
    public final String BRUSH_LINE_HW_POINTS = "brush_line_hw_points";
    /**
     * Public and replaceable; serialize tolerates null here, but deSerialize calls clear on both
     * lists, so they must be non-null when it runs.
     */
    public List<StrokePoint> points = new ArrayList<>();
    public List<StrokePoint> hwPoints = new ArrayList<>();
    private int id;
    private int shapeType;
    /**
     * Neither serialize nor deSerialize handles this path; only toString reports it.
     */
    private Path path = new SerializablePath();
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    /**
     * serialize writes each recorder's pathData text under that recorder's name field.
     */
    public PathRecorder mDashPath = new PathRecorder(BRUSH_LINE_DASH_PATH);
    private float dashSpace;
    public PathRecorder mLinePath = new PathRecorder(BRUSH_LINE_LINE_PATH);
    /**
     * These defaults hold only until deSerialize runs, which replaces color with 0 when the key is
     * absent because getIntValue falls back to zero.
     */
    private int color = Color.RED;
    private int size = 10;
    public PathRecorder mGlowPath = new PathRecorder(BRUSH_LINE_GLOW_PATH);
    public PathRecorder mStrokePath = new PathRecorder(BRUSH_LINE_STROKE_PATH);
    public PathRecorder eraserPath = new PathRecorder(BRUSH_LINE_ERASER_PATH);
    private int textSize;
    private String text;
    private int magicPosition;
    private float magicScale;
    private float leftMin = 0f;
    private float rightMax = 0f;
    private float bottomMax = 0f;
    private float topMin = 0f;
    private boolean isEraser = false;

    public float getBottomMax() {
        return bottomMax;
    }

    public int getColor() {
        return color;
    }

    public PathRecorder getDashPath() {
        return mDashPath;
    }

    public float getDashSpace() {
        return dashSpace;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    /**
     * The recorder is returned typed as Path, which compiles only because PathRecorder extends
     * Path.
     */
    public Path getEraserPath() {
        return eraserPath;
    }

    public Path getGlowPath() {
        return mGlowPath;
    }

    public int getId() {
        return id;
    }

    public float getLeftMin() {
        return leftMin;
    }

    public Path getLinePath() {
        return mLinePath;
    }

    public int getMagicPosition() {
        return magicPosition;
    }

    public float getMagicScale() {
        return magicScale;
    }

    public Path getPath() {
        return path;
    }

    public float getRightMax() {
        return rightMax;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSize() {
        return size;
    }

    public Path getStrokePath() {
        return mStrokePath;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getTopMin() {
        return topMin;
    }

    public float getUpX() {
        return mUpX;
    }

    public float getUpY() {
        return mUpY;
    }

    public boolean isEraser() {
        return isEraser;
    }

    @Override
    public boolean isDeSerializing() {
        // Always false; no field here tracks whether deSerialize is in progress.
        return false;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // Point arrays are left out when null or empty, and deSerialize treats a missing key as an
        // empty list, so both cases read back as empty.
        if (points != null && points.size() > 0) {
            writer.name(BRUSH_LINE_POINTS);
            writer.beginArray();
            for (StrokePoint p : points) {
                p.serialize(writer);
            }
            writer.endArray();
        }
        if (hwPoints != null && hwPoints.size() > 0) {
            writer.name(BRUSH_LINE_HW_POINTS);
            writer.beginArray();
            for (StrokePoint p : hwPoints) {
                p.serialize(writer);
            }
            writer.endArray();
        }
        // Scalars are always written; floats widen to double, and Android JsonWriter throws
        // IllegalArgumentException for NaN or infinite doubles unless lenient, so such a
        // coordinate makes the whole write fail.
        writer.name(BRUSH_LINE_ID);
        writer.value(id);
        writer.name(BRUSH_LINE_SHAPE_TYPE);
        writer.value(shapeType);
        writer.name(BRUSH_LINE_DOWN_X);
        writer.value(mDownX);
        writer.name(BRUSH_LINE_DOWN_Y);
        writer.value(mDownY);
        writer.name(BRUSH_LINE_UP_X);
        writer.value(mUpX);
        writer.name(BRUSH_LINE_UP_Y);
        writer.value(mUpY);
        writer.name(BRUSH_LINE_DASH_SPACE);
        writer.value(dashSpace);
        writer.name(BRUSH_LINE_COLOR);
        writer.value(color);
        writer.name(BRUSH_LINE_SIZE);
        writer.value(size);
        writer.name(BRUSH_LINE_TEXT_SIZE);
        writer.value(textSize);
        writer.name(BRUSH_LINE_TEXT);
        // A null text is passed to value(String), which writes a JSON null that getString later
        // reads back as null.
        writer.value(text);
        writer.name(BRUSH_LINE_MAGIC_POSITION);
        writer.value(magicPosition);
        writer.name(BRUSH_LINE_MAGIC_SCALE);
        writer.value(magicScale);
        writer.name(BRUSH_LINE_LEFT_MIN);
        writer.value(leftMin);
        writer.name(BRUSH_LINE_RIGHT_MAX);
        writer.value(rightMax);
        writer.name(BRUSH_LINE_BOTTOM_MAX);
        writer.value(bottomMax);
        writer.name(BRUSH_LINE_TOP_MIN);
        writer.value(topMin);
        writer.name(BRUSH_LINE_IS_ERASER);
        writer.value(isEraser);
        // each non-empty path is written under its own name
        if (!mDashPath.isEmpty()) {
            // The key comes from the recorder's name, while deSerialize checks the static
            // constant, so a recorder set through a setter is read back only if its name equals
            // that constant.
            writer.name(mDashPath.name);
            writer.value(mDashPath.pathData.toString());
        }
        if (!mLinePath.isEmpty()) {
            writer.name(mLinePath.name);
            writer.value(mLinePath.pathData.toString());
        }
        if (!mGlowPath.isEmpty()) {
            writer.name(mGlowPath.name);
            writer.value(mGlowPath.pathData.toString());
        }
        if (!mStrokePath.isEmpty()) {
            writer.name(mStrokePath.name);
            writer.value(mStrokePath.pathData.toString());
        }
        if (!eraserPath.isEmpty()) {
            writer.name(eraserPath.name);
            writer.value(eraserPath.pathData.toString());
        }
        writer.endObject();
    }

    @Override
    public String getSerializationName() {
        return TAG;
    }

    public void setBottomMax(float bottomMax) {
        this.bottomMax = bottomMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The recorder is stored by reference, so later changes the caller makes to it show up in this
     * stroke and in its serialized output.
     */
    public void setDashPath(PathRecorder dashPath) {
        mDashPath = dashPath;
    }

    public void setDashSpace(float dashSpace) {
        this.dashSpace = dashSpace;
    }

    public void setDownX(float mDownX) {
        this.mDownX = mDownX;
    }

    public void setDownY(float mDownY) {
        this.mDownY = mDownY;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setEraserPath(PathRecorder eraserPath) {
        this.eraserPath = eraserPath;
    }

    public void setGlowPath(PathRecorder mGlowPath) {
        this.mGlowPath = mGlowPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftMin(float left) {
        leftMin = left;
    }

    public void setLinePath(PathRecorder mLinePath) {
        this.mLinePath = mLinePath;
    }

    public void setMagicPosition(int magicPosition) {
        this.magicPosition = magicPosition;
    }

    public void setMagicScale(float magicScale) {
        this.magicScale = magicScale;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setRightMax(float rightMax) {
        this.rightMax = rightMax;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokePath(PathRecorder mStrokePath) {
        this.mStrokePath = mStrokePath;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopMin(float top) {
        topMin = top;
    }

    public void setUpX(float mUpX) {
        this.mUpX = mUpX;
    }

    public void setUpY(float mUpY) {
        this.mUpY = mUpY;
    }

    @Override
    public String toString() {
        return "BrushLine{" +
                "points=" + points +
                ", hwPoints=" + hwPoints +
                ", id=" + id +
                ", shapeType=" + shapeType +
                ", path=" + path +
                ", mDownX=" + mDownX +
                ", mDownY=" + mDownY +
                ", mUpX=" + mUpX +
                ", mUpY=" + mUpY +
                ", mDashPath=" + mDashPath +
                ", dashSpace=" + dashSpace +
                ", mLinePath=" + mLinePath +
                ", color=" + color +
                ", size=" + size +
                ", mGlowPath=" + mGlowPath +
                ", mStrokePath=" + mStrokePath +
                ", textSize=" + textSize +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public Void deSerialize(JSONObject json, ProcessStage stage) {
        // A null json leaves every field untouched and still returns null.
        if (json != null) {
            JSONArray pointArray = json.getJSONArray(BRUSH_LINE_POINTS);
            // Cleared before reading, so a missing or empty array leaves the list empty rather
            // than keeping earlier points.
            points.clear();
            if (pointArray != null && pointArray.size() > 0) {
                for (int i = 0; i < pointArray.size(); i++) {
                    StrokePoint point = new StrokePoint();
                    point.deSerialize(pointArray.getJSONObject(i), stage);
                    points.add(point);
                }
            }
            JSONArray hwPointArray = json.getJSONArray(BRUSH_LINE_HW_POINTS);
            hwPoints.clear();
            if (hwPointArray != null && hwPointArray.size() > 0) {
                for (int i = 0; i < hwPointArray.size(); i++) {
                    JSONObject sub = hwPointArray.getJSONObject(i);
                    StrokePoint point = new StrokePoint();
                    point.deSerialize(sub, stage);
                    hwPoints.add(point);
                }
            }

            // Missing numeric keys read as 0 and missing booleans as false through the Value
            // getters; for example, JSON without brush_line_color sets color to 0, not Color.RED.
            id = json.getIntValue(BRUSH_LINE_ID);
            shapeType = json.getIntValue(BRUSH_LINE_SHAPE_TYPE);
            mDownX = json.getFloatValue(BRUSH_LINE_DOWN_X);
            mDownY = json.getFloatValue(BRUSH_LINE_DOWN_Y);
            mUpX = json.getFloatValue(BRUSH_LINE_UP_X);
            mUpY = json.getFloatValue(BRUSH_LINE_UP_Y);
            dashSpace = json.getFloatValue(BRUSH_LINE_DASH_SPACE);
            color = json.getIntValue(BRUSH_LINE_COLOR);
            // getInteger returns a boxed Integer that is unboxed here, so JSON without
            // brush_line_size throws NullPointerException; the same holds for
            // brush_line_magic_position below.
            size = json.getInteger(BRUSH_LINE_SIZE);
            textSize = json.getIntValue(BRUSH_LINE_TEXT_SIZE);
            // Becomes null when the key is absent, matching what serialize writes for a null text.
            text = json.getString(BRUSH_LINE_TEXT);
            magicPosition = json.getInteger(BRUSH_LINE_MAGIC_POSITION);
            magicScale = json.getFloatValue(BRUSH_LINE_MAGIC_SCALE);
            leftMin = json.getFloatValue(BRUSH_LINE_LEFT_MIN);
            rightMax = json.getFloatValue(BRUSH_LINE_RIGHT_MAX);
            bottomMax = json.getFloatValue(BRUSH_LINE_BOTTOM_MAX);
            topMin = json.getFloatValue(BRUSH_LINE_TOP_MIN);
            isEraser = json.getBooleanValue(BRUSH_LINE_IS_ERASER);
            // A recorder is read only when its key exists; a missing key leaves its current
            // contents in place, unlike the point lists, which are cleared.
            if (json.containsKey(BRUSH_LINE_DASH_PATH)) {
                mDashPath.readFrom(json);
            }
            if (json.containsKey(BRUSH_LINE_LINE_PATH)) {
                mLinePath.readFrom(json);
            }
            if (json.containsKey(BRUSH_LINE_GLOW_PATH)) {
                mGlowPath.readFrom(json);
            }
            if (json.containsKey(BRUSH_LINE_STROKE_PATH)) {
                mStrokePath.readFrom(json);
            }
            if (json.containsKey(BRUSH_LINE_ERASER_PATH)) {
                eraserPath.readFrom(json);
            }
        }
        // Always null, as required by the Void type argument; all results are left in this
        // object's fields.
        return null;
    }
}
