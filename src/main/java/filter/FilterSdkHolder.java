package filter;

import app.editor.state.DefaultStateHolder;
import app.editor.state.EditorStateHolder;

/** Holds the app's state holder. */
public class FilterSdkHolder {
    private static EditorStateHolder holder;

    public static synchronized EditorStateHolder getStateHolder() {
        if (holder == null) holder = new DefaultStateHolder();
        return holder;
    }
}
