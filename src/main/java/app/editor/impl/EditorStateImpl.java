/*
 * Subclasses EditorState without adding any fields or methods.
 */
package app.editor.impl;

import editor.EditorState;

public class EditorStateImpl extends EditorState {
}
