/*
 * Loading the class sets `DEFAULT_FLAG` to 0 and, if a state holder exists, calls `getState` once,
 * discarding the result.
 */
package camera.tasks;

import filter.FilterSdkHolder;
import app.editor.state.EditorStateHolder;

public class CameraInit {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        EditorStateHolder h = FilterSdkHolder.getStateHolder();
        if(h!=null) {
            h.getState();
        }
    }

    public CameraInit() {
    }
}
