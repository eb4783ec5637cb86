package app.editor.history;

import app.editor.core.Operation;

/** An operation done on one element of a layer. */
public class EditOperation extends Operation {
    public Object element;
}
