package com.fenvaro.lib.photos.editor;


/**
 * Named by the editor's first-commit code and held by no file: written from its callers, with only the members they use.
 */
public class EditorShapeListener {
    public void onShapeAnimationEnd() {}
}
