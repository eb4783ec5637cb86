package app.json;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;

/**
 * Writes itself as JSON; T is the type read back from it.
 */
public interface JsonSerializable<T> {
    void serialize(JsonWriter writer) throws IOException;

    /** The name the object is stored under. */
    default String getSerializationName() {
        return getClass().getSimpleName();
    }

    /** True while the object is being read back. */
    default boolean isDeSerializing() {
        return false;
    }

    /** Reads back what serialize wrote; objects that are rebuilt elsewhere read nothing here. */
    default T deSerialize(JSONObject json, ProcessStage stage) {
        return null;
    }
}
