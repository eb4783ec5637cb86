package text;

import android.text.Layout;

/**
 * Minimal version (editor core side) with the members the editor host calls; the full class belongs to the modes area.
 */
public class TextStyle {
    public int strokeColor;
    public int strokeWidth;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public int textColor;
    public int shadowDx;
    public int shadowDy;
}
