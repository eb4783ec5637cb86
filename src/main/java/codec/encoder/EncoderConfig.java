package codec.encoder;

/**
 * The settings an {@link Encoder} is made with.
 */
public class EncoderConfig {
}
