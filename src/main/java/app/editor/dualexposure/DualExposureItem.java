package app.editor.dualexposure;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

/**
 * One blend mode in the dual-exposure panel: its name and index, the image (source), the picked
 * photo (replaced) and the preview of the two blended (result).
 */
public class DualExposureItem {
    public int index;
    public String name;
    public Bitmap replaced;
    public Bitmap result;
    public Bitmap source;
    public Xfermode xfermode;
}
