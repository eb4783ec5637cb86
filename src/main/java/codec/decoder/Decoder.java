package codec.decoder;

/**
 * A decoder that a {@link data.codecs.CodecFactory} makes for a source file.
 */
public interface Decoder {
}
