/*
 * Holds state for reading EBML elements from an ExtractorInput: a stack of element headers, a
 * VarintReader and an 8-byte scratch buffer. readBytesAsLong fills the first byteCount bytes of
 * that buffer and folds them into one value.
 */
package media.ebml;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayDeque;

public final class EbmlReader implements EbmlParser {

    public static final class ElementHeader {
        public final int id;
        public final long size;

        public ElementHeader(int id, long size) {
            this.id = id;
            this.size = size;
        }
    }

    public EbmlListener output;
    public int state;
    public long lastValue;
    public int depth;
    /**
     * Its size bounds byteCount in readBytesAsLong to at most 8.
     */
    public final byte[] scratch = new byte[8];
    public final ArrayDeque<ElementHeader> elementStack = new ArrayDeque<>();
    public final VarintReader varintReader = new VarintReader();

    // 以大端序读取 byteCount 个字节并组合为无符号值
    public final long readBytesAsLong(ExtractorInput input, int byteCount)
            throws IOException, EOFException,
            InterruptedIOException {
        input.readFully(scratch, 0, byteCount);
        long value = 0;
        for (int i = 0; i < byteCount; i++) {
            // Each byte is masked to 0..255 before it is shifted in, so bytes 0x01 0xFF give
            // 0x01FF = 511; eight bytes with the top bit set come out negative as a long.
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }
}
