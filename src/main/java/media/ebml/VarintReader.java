/*
 * Reads variable-length integers whose first byte's leading set bit gives the total length, from 1
 * to 8 bytes. readVarint keeps state between calls: once the first byte is read and its length
 * found, state is 1, so a call repeated after an exception skips re-reading that byte. It returns
 * -1 at an allowed end of input, -2 when the length exceeds maxLength, and otherwise the decoded
 * value.
 */
package media.ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;

public final class VarintReader {
    /**
     * Index i holds the marker bit for a length of i + 1; lengthOf scans for the first set bit,
     * and decodeValue can clear it.
     */
    public static final long[] lengthMasks = new long[] {
            0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2, 0x1
    };

    public final byte[] buffer = new byte[8];
    public int state;
    public int varintLength;

    /**
     * 读取
     */
    public long readVarint(
            ExtractorInput input,
            boolean allowEndOfInput,
            boolean removeLengthMask,
            int maxLength) throws IOException, EOFException, InterruptedIOException {
        if (this.state == 0) {
           if(!input.readFully(this.buffer, 0, 1, allowEndOfInput))
               return -1L;
           // First byte 0x40 matches mask 0x40, so the varint is 2 bytes long; a zero byte matches
           // no mask and is rejected below.
           this.varintLength = lengthOf(this.buffer[0] & 0xFF);

           // 判断我们读取
            if (this.varintLength == -1)
                throw new IllegalStateException("No valid varint length mask found");
            this.state = 1;
        }
        // An oversized length returns -2 with state reset, leaving only the first byte consumed.
        if (this.varintLength > maxLength) {
            this.state = 0;
            return -2L;
        }

        // 读取
        if (this.varintLength != 1) {
            // buffer[0] already holds the first byte, so only the remaining length - 1 bytes are
            // read, into positions 1 onward.
            input.readFully(this.buffer, 1, this.varintLength - 1);
        }
        // Reset before decoding so the next call starts by reading a fresh first byte.
        this.state = 0;
        return decodeValue(this.buffer, this.varintLength, removeLengthMask);
    }


    /**
     * 根据读取的字节数解码值
     */

    public static long decodeValue(byte[] buffer, int length, boolean removeLengthMask) {
        // Bytes 0x41 0x02 with removeLengthMask give 0x41 & ~0x40 = 0x01, then 0x0102 = 258;
        // without it the result is 0x4102.
        long value = buffer[0] & 0xFF;
        if (removeLengthMask)
            value &= ~lengthMasks[length - 1];
        for (int i = 1; i < length; i++) {
            value = (value << 8);
            value |= (buffer[i] & 0xFFL);
        }
        return value;
    }

    /**
     * 判断数据的读取数
     */

    public static int lengthOf(int firstByte) {
        // Yields 1 for first bytes 0x80 to 0xFF, 2 for 0x40 to 0x7F, down to 8 for 0x01, and -1
        // for 0x00.
        for (int i = 0; i < lengthMasks.length; i++) {
            if ((firstByte & lengthMasks[i]) != 0)
                return i + 1;
        }
        return -1;
    }


}
