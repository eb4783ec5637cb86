/*
 * Mirrors gesture state into the layout. Both callbacks copy the given state's matrix into
 * layout.matrix, recompute layout.inverseMatrix from it and request a redraw, and a reset uses
 * only the new state.
 */
package editor.gesture;

import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;

public class GestureMatrixListener implements EditorGestureFrameLayout.OnStateChangeListener {
    public final EditorGestureFrameLayout layout;

    public GestureMatrixListener(EditorGestureFrameLayout layout) {
        this.layout = layout;
    }


    @Override
    public void onStateChanged(EditorGestureFrameLayout.State state) {
        layout.matrix.set(state.matrix);
        // Inverting after every set keeps inverseMatrix matched to matrix.
        layout.matrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }

    @Override
    public void onStateReset(EditorGestureFrameLayout.State oldState, EditorGestureFrameLayout.State newState) {
        layout.matrix.set(newState.matrix);
        layout.matrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }
}
