/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class BitmapHelper {
    public static Bitmap imageDecode(byte[] data, boolean mutable) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap imageRotaing(Bitmap bitmap, ImageOrientation orientation) {
        if (bitmap == null || orientation == null || orientation == ImageOrientation.Up) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(orientation.getDegree());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Turns the image, then crops its centre to the ratio of {@code size} and scales it to that size (never up
     * unless the image is smaller on both sides).
     */
    public static Bitmap imageCorpResize(Bitmap bitmap, TuSdkSize size, ImageOrientation orientation, boolean recycle) {
        if (bitmap == null || size == null || size.width <= 0 || size.height <= 0) return bitmap;
        Bitmap turned = imageRotaing(bitmap, orientation);
        int w = turned.getWidth(), h = turned.getHeight();
        float ratio = size.width / (float) size.height;
        int cw = w, ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        int x = (w - cw) / 2, y = (h - ch) / 2;
        Matrix m = new Matrix();
        float scale = Math.min(1f, size.width / (float) cw);
        m.postScale(scale, scale);
        Bitmap out = Bitmap.createBitmap(turned, x, y, cw, ch, m, true);
        if (recycle && bitmap != out && bitmap != turned) bitmap.recycle();
        return out;
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, int quality) {
        if (file == null || bitmap == null) return false;
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }
}
