package text;

import android.text.Layout;

/**
 * A snapshot of a text's style as the text panel shows it: font, colours, stroke, shadow (offset
 * on the panel's 0..10 scale and blur), background (colour, opacity, list item), alignment and
 * row/column mode, spacing and the size offset from the panel's midpoint, opacity.
 */
public class TextStyle {
    public int strokeColor;
    public int strokeWidth;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public int textColor;
    public int shadowDx;
    public int shadowDy;
    public String fontName;
    public String fontPath;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public int alpha = 255;
    public int bgAlpha = 255;
    public float shadowBlur;
    public int bgColor;
    public int shadowColor;
    public int alignMode = 1;
    public float lineSpacing;
    public float letterSpacing;
    public float spacingOffset;
    public int bgIndex;
}
