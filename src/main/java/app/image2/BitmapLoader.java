/*
 * Contract for loading a whole Bitmap from a Uri; package-lookup and I/O failures are passed on to
 * the caller.
 */
package app.image2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapLoader {

    Bitmap loadBitmap(Context context, Uri uri)
        throws PackageManager.NameNotFoundException, IOException;
}
