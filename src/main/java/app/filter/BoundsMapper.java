package app.filter;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Where a document is shown: the editor view on screen, or the offscreen bitmap of a final save.
 * It takes the image bounds (original and cropped), lays the document out, redraws it and hands
 * out the drawn bitmap where there is one.
 */
public interface BoundsMapper {

    void onReset();

    void refresh();

    void setBounds(RectF original, RectF crop, boolean completed);

    Bitmap getFinalBitmap();

    void requestLayout();
}
