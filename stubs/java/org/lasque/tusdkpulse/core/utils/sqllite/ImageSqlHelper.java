/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.sqllite;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.utils.image.BitmapHelper;
import org.lasque.tusdkpulse.core.utils.image.ExifHelper;

public class ImageSqlHelper {
    /** Writes the JPEG with its EXIF into the album file and registers it in MediaStore; null on failure. */
    public static ImageSqlInfo saveJpgToAblum(Context context, Bitmap bitmap, int quality, File file, ExifInterface exif) {
        if (context == null || bitmap == null || file == null) return null;
        if (!BitmapHelper.saveBitmap(file, bitmap, quality)) return null;
        ExifHelper.writeExifInterface(exif, file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ImageSqlInfo info = new ImageSqlInfo();
        info.uri = uri;
        info.id = uri != null ? ContentUris.parseId(uri) : -1;
        info.path = file.getAbsolutePath();
        info.name = file.getName();
        info.width = bitmap.getWidth();
        info.height = bitmap.getHeight();
        return info;
    }
}
