/*
 * Creates one DefaultStateHolder on the first getStateHolder call and returns it afterwards;
 * synchronization keeps concurrent first calls from creating two.
 */
package filter;

import app.editor.state.DefaultStateHolder;
import app.editor.state.EditorStateHolder;

/** Holds the app's one router state holder. */
public class FilterSdkHolder {
    private static EditorStateHolder stateHolder;

    public static synchronized EditorStateHolder getStateHolder() {
        if (stateHolder == null) {
            stateHolder = new DefaultStateHolder();
        }
        return stateHolder;
    }
}
