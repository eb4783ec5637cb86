package app.check;

import android.content.Context;

import data.JsonObject;

/**
 * Returns whether the resource described by uri passes this filter.
 */
public interface ResourceFilter {
    boolean accepts(JsonObject uri, Context ctx);
}
