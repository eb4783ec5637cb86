/*
 * Creates one EditorStateImpl with the holder and returns that same instance from every getState
 * call.
 */
package app.editor.state;

import editor.EditorState;

import app.editor.impl.EditorStateImpl;

public final class DefaultStateHolder extends EditorStateHolder {
    public final EditorState state = new EditorStateImpl();

    @Override
    public EditorState getState() {
        return state;
    }
}
