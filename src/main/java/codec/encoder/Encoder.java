package codec.encoder;

/**
 * An encoder that a {@link data.codecs.CodecFactory} makes from an {@link EncoderConfig}.
 */
public interface Encoder {
}
