/*
 * Contract for reading an image's size from a Uri and decoding rectangular regions at a sample
 * size, with a readiness check and a release step.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface RegionDecoder {
    Point readImageSize(Context context, Uri uri) throws Exception;
    Bitmap decodeRegion(Rect rect, int inSampleSize);
    boolean isReady();
    void release();
}
