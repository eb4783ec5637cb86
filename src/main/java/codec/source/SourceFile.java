package codec.source;

/**
 * The file a {@link codec.decoder.Decoder} reads from.
 */
public class SourceFile {
}
