/*
 * setSource fills exifSegment, the only state that write reads. It buffers the whole source, walks
 * its header segments and keeps the first APP1 segment that begins with the Exif id, with its
 * orientation rewritten by resetOrientation. write then encodes the bitmap and splices that
 * segment in; when there is none, the encoded bytes pass through unchanged.
 */
package exif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap as JPEG carrying the EXIF block (APP1) of a source JPEG. The pixels are written
 * upright, so the copied orientation tag is reset to 1 (normal).
 */
public class ExifCopier {

    /**
     * The whole APP1 segment including its marker and length bytes, or null when nothing will be
     * copied.
     */
    public byte[] exifSegment;

    /**
     * Reads the source JPEG and keeps its EXIF segment; a source without one copies nothing. The
     * stream is closed.
     */
    public void setSource(InputStream in) throws IOException {
        // Cleared first so that a failed or segmentless source does not keep an earlier segment.
        exifSegment = null;
        if (in == null) {
            return;
        }
        byte[] data;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
        } finally {
            in.close();
        }
        // A source that does not start with the SOI marker FF D8 yields no segment.
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
            return;
        }
        int pos = 2;
        while (pos + 4 <= data.length && (data[pos] & 0xff) == 0xFF) {
            int marker = data[pos + 1] & 0xff;
            // Scanning stops at start-of-scan or end-of-image, because no header segments follow
            // them.
            if (marker == 0xDA || marker == 0xD9) {
                break;
            }
            // This big-endian length counts its own two bytes but not the marker, hence the +2
            // below. Example: a length of 16 means an 18-byte segment.
            int length = ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            if (marker == 0xE1 && pos + 10 <= data.length && data[pos + 4] == 'E' && data[pos + 5] == 'x'
                    && data[pos + 6] == 'i' && data[pos + 7] == 'f') {
                exifSegment = new byte[length + 2];
                System.arraycopy(data, pos, exifSegment, 0, Math.min(exifSegment.length, data.length - pos));
                resetOrientation(exifSegment);
                return;
            }
            pos += 2 + length;
        }
    }

    public static void resetOrientation(byte[] segment) {
        // The TIFF header starts after the marker, the length and the six-byte Exif identifier.
        int tiff = 10;
        if (segment.length < tiff + 8) {
            return;
        }
        boolean little = segment[tiff] == 'I';
        // The offset of IFD0 is relative to the TIFF header; one that falls outside the segment,
        // including a negative value from readInt, stops the rewrite.
        int ifd = tiff + readInt(segment, tiff + 4, little);
        if (ifd < tiff || ifd > segment.length - 2) {
            return;
        }
        int count = readShort(segment, ifd, little);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > segment.length) {
                return;
            }
            // Tag 0x0112 is orientation; its SHORT value sits in the first two bytes of the value
            // field and is set to 1 in the segment's byte order.
            if (readShort(segment, entry, little) == 0x0112) {
                segment[entry + 8] = (byte) (little ? 1 : 0);
                segment[entry + 9] = (byte) (little ? 0 : 1);
            }
        }
    }

    static int readShort(byte[] b, int at, boolean little) {
        return little ? (b[at] & 0xff) | ((b[at + 1] & 0xff) << 8) : ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    static int readInt(byte[] b, int at, boolean little) {
        return little ? readShort(b, at, true) | (readShort(b, at + 2, true) << 16)
                : (readShort(b, at, false) << 16) | readShort(b, at + 2, false);
    }

    /**
     * JPEG at full quality, with the EXIF segment placed right after the JFIF header.
     */
    public void write(Bitmap bitmap, OutputStream out) throws IOException {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, encoded);
        byte[] jpeg = encoded.toByteArray();
        if (exifSegment == null || jpeg.length < 4) {
            out.write(jpeg);
            return;
        }
        int head = 2;
        // If the encoder started with an APP0 (JFIF) segment, the EXIF block goes after it instead
        // of directly after SOI.
        if ((jpeg[2] & 0xff) == 0xFF && (jpeg[3] & 0xff) == 0xE0) {
            head += 2 + (((jpeg[4] & 0xff) << 8) | (jpeg[5] & 0xff));
        }
        out.write(jpeg, 0, head);
        out.write(exifSegment);
        out.write(jpeg, head, jpeg.length - head);
    }
}
