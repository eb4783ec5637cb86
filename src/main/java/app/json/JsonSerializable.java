package app.json;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Writes itself as JSON; T is the type read back from it.
 */
public interface JsonSerializable<T> {
    void serialize(JsonWriter writer) throws IOException;
}
