/*
 * Holds one integer slider value of a filter together with its range. It writes itself as a
 * PARAMETER object holding one value field and reads back from that inner object.
 */
package params;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * One slider value between min and max; defaultValue is the value that leaves the image unchanged.
 */
public class FloatParameter extends FilterParameter {

    public int value;
    public int defaultValue;
    public int min;
    public int max;

    public FloatParameter(String filterName, int defaultValue, int min, int max) {
        super(filterName);
        this.value = defaultValue;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    @Override
    public void readJson(JSONObject jsonObject) {
        // getIntValue gives 0 when the key is missing. The value is taken as stored, and min and
        // max are only reported through the getters.
        value = jsonObject.getIntValue("value");
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        writer.name("PARAMETER");
        writer.beginObject();
        writer.name("value");
        writer.value(value);
        writer.endObject();
    }
}
