/*
 * Builds an EditorLauncher from the photo list and passes it to ActionDispatcher with the execute
 * flag. A null list launches nothing.
 */
package app.collage.launch;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

import crypto.util.ActionDispatcher;

public class CollageLauncher {
    public static void start(Activity activity, List<Uri> list, String style, int maxCount, boolean execute) {
        if (list != null) {
            // The style string is stored as the launcher's tag, and the background is fixed to
            // "WHITE".
            EditorLauncher pageLauncher = new EditorLauncher(
                    activity,
                    list,
                    maxCount,
                    style,
                    "WHITE"
            );
            ActionDispatcher.dispatch(pageLauncher, execute);
        }
    }

}
