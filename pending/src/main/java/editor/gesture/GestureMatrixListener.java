package editor.gesture;

import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;

import j2.b_2;

/**
 * Keeps the layout's matrix and its inverse in step with every gesture state change.
 */
public class GestureMatrixListener implements com.alexvasilkov.gestures.a_2.d_2 {
    public final EditorGestureFrameLayout layout;

    public GestureMatrixListener(EditorGestureFrameLayout layout) {
        this.layout = layout;
    }


    @Override
    public void a(b_2 state) {
        layout.matrix.set(state.a);
        // inverseMatrix has to be recomputed after each set. If the matrix cannot be inverted, it
        // keeps its previous value.
        layout.matrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }

    @Override
    public void b(b_2 oldState, b_2 newState) {
        layout.matrix.set(newState.a);
        layout.matrix.invert(layout.inverseMatrix);
        layout.invalidate();
    }
}
