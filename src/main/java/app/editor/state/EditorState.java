package app.editor.state;

import android.app.Activity;

/**
 * The app's router state: opens the camera screen on a feature (panel) and a camera mode.
 */
public abstract class EditorState {
    /**
     * @param featureMode the panel the camera opens on (0 none, 1 filter panel, 2 menu, 3 stickers, 4-6 an item)
     * @param tag         the item to select for feature modes 4-6, -1 for none
     * @param cameraMode  the camera's capture mode
     */
    public abstract void open(Activity activity, int featureMode, int tag, int cameraMode);
}
