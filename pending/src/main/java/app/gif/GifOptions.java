package app.gif;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Option keys with their defaults. StreamGifDecoder checks DISABLE_ANIMATION before claiming a
 * stream.
 */
public final class GifOptions {

    /**
     * The {@link DecodeFormat} used for GIFs; {@link DecodeFormat#DEFAULT} unless set.
     */
    public static final e3.e_2<DecodeFormat> DECODE_FORMAT =
            e3.e_2.a(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * Whether GIF animation is disabled; {@code false} unless set. When set,
     * {@link StreamGifDecoder} does not handle the stream.
     */
    public static final e3.e_2<Boolean> DISABLE_ANIMATION =
            e3.e_2.a("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
