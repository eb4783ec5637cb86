/*
 * Turns a decoded bitmap resource into JPEG bytes at quality 100 and returns them in a
 * BytesResource.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

public class BitmapJpegTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();

        bitmap.compress(format,quality,os);

        // The input resource is recycled only after compress has written the bytes, so the caller
        // must not use that bitmap afterwards.
        toTranscode.recycle();

        return new BytesResource(os.toByteArray());
    }
}
