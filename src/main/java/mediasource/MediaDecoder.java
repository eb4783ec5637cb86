package mediasource;

/**
 * Decodes media read from a source; a {@link ByteBufferMediaSource} is made for its byte-buffer
 * initializer.
 */
public class MediaDecoder {

    /**
     * Sets a decoder up to read from a ByteBuffer.
     */
    public static final class ByteBufferInitializer {
    }
}
