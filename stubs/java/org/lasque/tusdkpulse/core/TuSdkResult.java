/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.core.utils.sqllite.ImageSqlInfo;

/** What a shot hands on: the JPEG bytes, the decoded image and its metadata. */
public class TuSdkResult {
    public Bitmap image;
    public byte[] imageData;
    public ExifInterface metadata;
    public ImageSqlInfo imageSqlInfo;
    public ImageOrientation imageOrientation;
    public Rect outputRect;
    public float outputScale;
    public TuSdkSize outputSize;
}
