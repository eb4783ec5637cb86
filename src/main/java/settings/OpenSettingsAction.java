/*
 * Runnable that starts the settings screen by explicit class name from the held activity.
 */
package settings;

import android.app.Activity;
import android.content.Intent;

import editor.EditorState;

/** Opens the app settings (SettingActivity, the start area's screen). */
public class OpenSettingsAction implements Runnable {
    public final EditorState state;
    public final Activity activity;

    public OpenSettingsAction(EditorState state, Activity activity) {
        this.state = state;
        this.activity = activity;
    }

    @Override
    public void run() {
        // setClassName with a Context takes that context's package, so the named activity must
        // belong to this app's package.
        activity.startActivity(new Intent().setClassName(activity, "com.fenvaro.camera.SettingActivity"));
    }
}
