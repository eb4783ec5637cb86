package com.fenvaro.lib.photos.editor;


/**
 * Told when the dragged copy of a cell (ShapeView) ends its animation; nothing sets the copy's listener, so nothing
 * calls onShapeAnimationEnd.
 */
public class EditorShapeListener {
    public void onShapeAnimationEnd() {}
}
