package app.transcode;

import app.load.LoadOptions;

import app.resource.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * Holds no state, so this one shared instance can serve any type.
     */
    public static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<>();

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, LoadOptions options) {
        // Hands back the same resource; nothing is copied or recycled.
        return toTranscode;
    }
}
