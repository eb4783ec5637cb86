package app.transcode;

import app.load.LoadOptions;

import app.resource.Resource;

/**
 * Converts a resource holding Z into one holding R; the implementation decides what becomes of the
 * input.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Transcodes {@code toTranscode} from Z and return the transcoded resource.
     */
    Resource<R> transcode(Resource<Z> toTranscode, LoadOptions options);
}
