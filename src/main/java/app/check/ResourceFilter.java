/*
 * Declares a check deciding whether a JSON object is accepted in a given context.
 */
package app.check;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ResourceFilter {
    boolean accepts(JSONObject uri, Context ctx);
}
