package jsonhelper;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Writes the head of a named object: {@code "name": { "firstKey": }}; the caller writes the value
 * and the rest and closes the object with endObject.
 */
public class JsonWriterHelper {

    public static void writeStart(JsonWriter writer, String name, String firstKey) throws IOException {
        writer.name(name);
        writer.beginObject();
        writer.name(firstKey);
    }
}
