/*
 * Contract for making an encoder from a config, or a decoder from a source file, each for a given
 * resource class.
 */
package data.codecs;

import codec.decoder.Decoder;
import codec.encoder.Encoder;
import codec.encoder.EncoderConfig;
import codec.source.SourceFile;

public interface CodecFactory {
    public Encoder createEncoder(EncoderConfig config, Class resourceClass);
    public Decoder createDecoder(SourceFile file, Class resourceClass);
}
