/*
 * Decoder contract for reading an image's size from a Uri and decoding rectangular regions, with a
 * readiness check and recycle.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    Point readSize(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect rect, int i);

    void recycle();

    boolean isReady();
}
