package app.request;

import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide options the editor's thumbnail strips load their pictures with.
 */
public class StickerRequestOptions extends RequestOptions {

    /** Thumbnails: fitted inside their cell, never upscaled past the picture. */
    public static RequestOptions getDefaultOptions() {
        return new StickerRequestOptions().centerInside();
    }
}
