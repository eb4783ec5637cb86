package params;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Settings of one filter step. filterName is the key under which the filter's descriptor is
 * registered; the PARAMETER object of a preset is read and written by the subclass.
 */
public abstract class FilterParameter {

    public final String filterName;

    public String name;

    public FilterParameter(String filterName) {
        this.filterName = filterName;
        this.name = filterName;
    }

    public FilterParameter(FilterParameter other) {
        this(other.filterName);
    }

    public abstract void readJson(JSONObject jsonObject);

    public abstract void writeJson(JsonWriter writer) throws IOException;
}
