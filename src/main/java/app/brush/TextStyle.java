/*
 * Holds text styling settings with their starting values: font family, alpha, shadow, stroke,
 * spacing, colours, line count, alignment, gravity and padding, all as public mutable fields.
 */
package app.brush;

import android.text.Layout;

public class TextStyle {
    public String fontFamily = "default";
    public float shadowDx = 0f;
    public float shadowDy = 0f;
    public int alpha = 255;
    public float lineSpacing = 0f;
    public int shadowAlpha = 150;
    public float strokeWidth = 0f;
    public int textColor = -1;
    public int backgroundColor = -16777216;
    public int highlightColor = -15536129;
    public int strokeColor = -1;
    /**
     * Has no initializer, so as a float field it starts at 0f, as does paddingTop.
     */
    public float letterSpacing;
    public int maxLines = 1;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public int gravity = 0;
    public float paddingLeft = 0f;
    public float paddingTop;
}
