/*
 * Builds a warning from header followed by index and logs it under tag; len only presizes the
 * builder.
 */
package ads;

import android.util.Log;

public final class LogUtil {

    public static void logWarning(int len, String header, int index, String tag) {
        Log.w(tag, new StringBuilder(len).append(header).append(index).toString());
    }
}
