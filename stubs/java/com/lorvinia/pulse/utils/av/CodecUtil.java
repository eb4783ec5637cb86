/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package com.lorvinia.pulse.utils.av;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** Codec helpers for the MediaCodec decoders that the SDK's native demuxer feeds (codec ids as FFmpeg numbers them). */
public class CodecUtil {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    /** The MIME type of a video codec id; null for a codec that MediaCodec is not asked to decode here. */
    public static String getMIME(int codec) {
        switch (codec) {
            case 2: return MediaFormat.MIMETYPE_VIDEO_MPEG2;
            case 4: return MediaFormat.MIMETYPE_VIDEO_H263;
            case 12: return MediaFormat.MIMETYPE_VIDEO_MPEG4;
            case 27: return MediaFormat.MIMETYPE_VIDEO_AVC;
            case 139: return MediaFormat.MIMETYPE_VIDEO_VP8;
            case 167: return MediaFormat.MIMETYPE_VIDEO_VP9;
            case 173: return MediaFormat.MIMETYPE_VIDEO_HEVC;
            default: return null;
        }
    }

    /**
     * Puts the codec-specific data into the format: H.264 "avcC" as its SPS (csd-0) and PPS (csd-1), HEVC "hvcC" as
     * its parameter sets (csd-0), each with start codes; other data (already in start-code form) as csd-0. Returns
     * the number of csd buffers set, or -1 for malformed data.
     */
    public static int setupFormatCSD(MediaFormat format, byte[] data) {
        if (data == null || data.length == 0) return 0;
        String mime = format.getString(MediaFormat.KEY_MIME);
        try {
            if (data[0] == 1 && MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) && data.length > 7) {
                int pos = 5;
                ByteArrayOutputStream sps = new ByteArrayOutputStream();
                ByteArrayOutputStream pps = new ByteArrayOutputStream();
                int numSps = data[pos++] & 0x1f;
                for (int i = 0; i < numSps; i++) pos = copyNal(data, pos, sps);
                int numPps = data[pos++] & 0xff;
                for (int i = 0; i < numPps; i++) pos = copyNal(data, pos, pps);
                format.setByteBuffer("csd-0", ByteBuffer.wrap(sps.toByteArray()));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(pps.toByteArray()));
                return 2;
            }
            if (data[0] == 1 && MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime) && data.length > 23) {
                int pos = 22;
                ByteArrayOutputStream csd = new ByteArrayOutputStream();
                int numArrays = data[pos++] & 0xff;
                for (int i = 0; i < numArrays; i++) {
                    pos++; // NAL unit type
                    int numNals = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
                    pos += 2;
                    for (int j = 0; j < numNals; j++) pos = copyNal(data, pos, csd);
                }
                format.setByteBuffer("csd-0", ByteBuffer.wrap(csd.toByteArray()));
                return 1;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
        format.setByteBuffer("csd-0", ByteBuffer.wrap(data));
        return 1;
    }

    /** Copies one 16-bit-length-prefixed NAL unit at {@code pos} to {@code out} behind a start code. */
    private static int copyNal(byte[] data, int pos, ByteArrayOutputStream out) {
        int len = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
        pos += 2;
        if (pos + len > data.length) throw new ArrayIndexOutOfBoundsException(pos + len);
        out.write(START_CODE, 0, START_CODE.length);
        out.write(data, pos, len);
        return pos + len;
    }
}
