/*
 * Holds one sampled point of a brush stroke and round-trips it through JSON. serialize writes an
 * object with x, y, width and alpha, and deSerialize reads the same keys back from a fastjson
 * object, ignoring the stage argument and returning null.
 */
package app.brush;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.io.Serializable;

import app.json.JsonSerializable;

/**
 * A sampled point of a brush stroke: position, the pen width there and its alpha.
 */
public class StrokePoint implements Serializable, JsonSerializable<Void> {
    public float x;
    public float y;
    public float width;
    /**
     * Opaque by default, and deSerialize also falls back to 255 when the key is absent, so data
     * written without alpha stays opaque.
     */
    public int alpha = 255;

    public StrokePoint() {
    }

    public StrokePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public StrokePoint set(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
        return this;
    }

    /**
     * Copies all four fields, unlike set(x, y, width), which leaves alpha as it was.
     */
    public StrokePoint set(StrokePoint point) {
        this.x = point.x;
        this.y = point.y;
        this.width = point.width;
        this.alpha = point.alpha;
        return this;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("x").value(x);
        writer.name("y").value(y);
        writer.name("width").value(width);
        writer.name("alpha").value(alpha);
        writer.endObject();
    }

    @Override
    public Void deSerialize(JSONObject json, ProcessStage stage) {
        x = json.getFloatValue("x");
        y = json.getFloatValue("y");
        width = json.getFloatValue("width");
        alpha = json.containsKey("alpha") ? json.getIntValue("alpha") : 255;
        return null;
    }

    @Override
    public String toString() {
        // alpha is not part of this text, so two points that differ only in alpha print the same.
        return "StrokePoint{" + x + ", " + y + ", " + width + '}';
    }
}
