/*
 * Groups a tag, source, destination and overlay bitmaps, a mode and an Xfermode.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Xfermode;

public class LayerStyle {
    public String tag;
    public Bitmap srcBitmap;
    public Bitmap dstBitmap;
    public Bitmap overlayBitmap;
    public int mode;
    public Xfermode xfermode;
}
