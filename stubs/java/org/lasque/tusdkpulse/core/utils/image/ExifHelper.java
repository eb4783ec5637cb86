/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.image;

import java.io.File;
import java.util.Map;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

public class ExifHelper {
    /** Writes the tags into a JPEG file. */
    public static boolean writeExifInterface(ExifInterface exif, File file) {
        if (exif == null || file == null || !file.exists()) return false;
        try {
            android.media.ExifInterface target = new android.media.ExifInterface(file.getAbsolutePath());
            for (Map.Entry<String, String> e : exif.tags.entrySet()) target.setAttribute(e.getKey(), e.getValue());
            target.saveAttributes();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
