/*
 * Decodes a GIF from an InputStream. It reads the whole stream into memory, wraps the bytes in a
 * ByteBuffer and passes them to the ByteBuffer GIF decoder. A read failure is logged and yields a
 * null result, and handles() accepts only GIF headers while animation is enabled.
 */
package app.gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder {

    public final List<ImageHeaderParser> parsers;
    public final ArrayPool bitmapPool;
    public final ResourceDecoder<ByteBuffer, DrawableWrapper> gifDecoder;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, DrawableWrapper> decoder, ArrayPool bitmapPool) {
        this.parsers = parsers;
        this.gifDecoder = decoder;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        InputStream stream = (InputStream) source;
        byte[] data = null;

        // 16384 bytes is both the starting capacity and the chunk size. A 40000-byte stream takes
        // reads of 16384, 16384 and 7232 bytes, then gets -1.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(16384);
        try {
            byte[] bytes = new byte[16384];
            int read;
            while ((read = stream.read(bytes)) != -1) {
                bos.write(bytes, 0, read);
            }
            bos.flush();
            data = bos.toByteArray();
        } catch (IOException e) {
            // The warning is logged only when WARN is enabled for this tag. Either way, data stays
            // null.
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            // data will be null
        }

        // A null result means no decode was attempted, because the read failed.
        Resource result = null;
        if (data != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            result = gifDecoder.decode(byteBuffer, width, height, options);
        }
        return result;
    }

    @Override
    public boolean handles(Object source, Options options) throws IOException {
        InputStream is = (InputStream) source;
        // The disable flag is checked first, so when animation is off the stream header is never
        // parsed.
        return !options.get(GifOptions.DISABLE_ANIMATION) && ImageHeaderParserUtils.getType(parsers, is, bitmapPool) == ImageHeaderParser.ImageType.GIF;
    }
}
