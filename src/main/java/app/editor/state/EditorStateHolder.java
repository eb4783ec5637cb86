/*
 * Declares the one abstract accessor through which a holder hands out its EditorState.
 */
package app.editor.state;

import editor.EditorState;

public abstract class EditorStateHolder {
    public abstract EditorState getState();
}
