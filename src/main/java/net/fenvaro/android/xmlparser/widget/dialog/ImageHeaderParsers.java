/*
 * Asks each Glide ImageHeaderParser in list order for an image's orientation or type and returns
 * the first definite answer, rewinding the stream between parsers.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParsers {

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        // A null stream returns -1 without consulting any parser.
        if (is == null) {
            return -1;
        }
        // Streams without mark support are wrapped in a buffered stream drawing buffers from the
        // array pool, so reset works.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so every parser can rewind to the start
        is.mark(5242880);
        int orientation = -1;
        int index = 0;
        int size = parsers.size();
        while (index < size) {
            ImageHeaderParser imageHeaderParser = parsers.get(index);
            try {
                orientation = imageHeaderParser.getOrientation(is, byteArrayPool);
            } finally {
                is.reset();
            }
            // -1 means the parser could not tell, so the next one is tried; e.g. if the first
            // returns -1 and the second 6, the result is 6.
            if (orientation == -1) {
                index++;
            } else {
                return orientation;
            }
        }
        // Reached when the list is empty or no parser gave an orientation.
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so every parser can rewind to the start
        is.mark(5242880);
        int size = parsers.size();
        int i = 0;
        while (i < size) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);
            ImageHeaderParser.ImageType imageType = null;
            try {
                imageType = imageHeaderParser.getType(is);
            } finally {
                is.reset();
            }
            // UNKNOWN moves on to the next parser; the first other type is returned.
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
            i++;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
