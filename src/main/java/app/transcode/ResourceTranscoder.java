package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Converts a resource holding Z into one holding R; the implementation decides what becomes of the
 * input.
 */
public interface ResourceTranscoder<Z, R> {
    /**
     * Transcodes {@code toTranscode} from Z and return the transcoded resource.
     */
    Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
