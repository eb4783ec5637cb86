/*
 * Decodes a full Bitmap from a Uri, reporting missing packages or read failures as checked
 * exceptions.
 */
package image.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapDecoder {
    Bitmap decode(Context context, Uri uri)
            throws PackageManager.NameNotFoundException, IOException;
}
