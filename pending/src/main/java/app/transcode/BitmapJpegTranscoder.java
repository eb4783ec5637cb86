package app.transcode;

import android.graphics.Bitmap;

import app.load.LoadOptions;

import app.resource.Resource;
import app.resource.bytes.ByteResource;

import java.io.ByteArrayOutputStream;

public class BitmapJpegTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, LoadOptions options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = toTranscode.get();

        bitmap.compress(format,quality,os);

        // The input resource is recycled once its pixels are compressed, so the caller must not
        // use the source bitmap after this returns.
        toTranscode.recycle();

        return new ByteResource(os.toByteArray());
    }
}
