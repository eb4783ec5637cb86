package app.editor.core;


/**
 * One step recorded on the editor's list of operations: the layer it was done on.
 */
public class Operation {
    public Object layer;
}
