/*
 * Toggles immersive full-screen by setting or clearing the fullscreen, hide-navigation and
 * sticky-immersive flags on the window's decor view.
 */
package gameui;

import android.view.View;
import android.view.Window;

/** Shows or hides the status and navigation bars. */
public class WindowUtils {
    public static void setSystemBarsVisible(Window window, boolean visible) {
        View decor = window.getDecorView();
        int hide = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decor.getSystemUiVisibility();
        // Only the three hide flags change, and any other visibility flags already set are kept.
        decor.setSystemUiVisibility(visible ? flags & ~hide : flags | hide);
    }
}
