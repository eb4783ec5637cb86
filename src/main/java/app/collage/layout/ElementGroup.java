/*
 * Plain data holder with an ImageText, a TextItem and two RectF rectangles, margin and bounds.
 */
package app.collage.layout;

import android.graphics.RectF;

public class ElementGroup {
    public ImageText imageText;
    public TextItem textItem;
    public RectF margin;
    public RectF bounds;
}
