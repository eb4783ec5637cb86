/*
 * Serves an in-memory ByteBuffer to Android media APIs as a MediaDataSource, reporting the
 * buffer's limit as the total size.
 */
package mediasource;

import android.media.MediaDataSource;

import java.nio.ByteBuffer;

public class ByteBufferMediaSource extends MediaDataSource {
    public final ByteBuffer buffer;

    public ByteBufferMediaSource(MediaDecoder.ByteBufferInitializer channel, ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public long getSize() {
        return buffer.limit();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= this.buffer.limit()) {
            // this indicates the end of the MediaDataSource.
            return -1;
        }
        this.buffer.position((int)position);
        int bytesRead = Math.min(size, this.buffer.remaining());
        this.buffer.get(buffer, offset, bytesRead);
        return bytesRead;
    }

    @Override
    public void close() {
        // nothing
    }
}
