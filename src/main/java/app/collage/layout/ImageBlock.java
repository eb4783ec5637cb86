package app.collage.layout;

import java.util.List;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class ImageBlock {
    public ImageBlock() {}
    public ImageBlock(int id, float left, float top, float right, float bottom, float rotate, float paddingLeft, float paddingRight, float paddingTop, int index, float iconMarginTop, float iconMarginLeft, String topAlign, String iconTop, boolean showTop, boolean showBorder, String imageBorderColor, float imageBorderSize, float imageBorderRoundSize, java.util.List<Object> imageCovers, java.util.List<Object> imageTexts) {}

}
