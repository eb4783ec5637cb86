package app.gif;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;

/**
 * Option keys with their defaults. StreamGifDecoder checks DISABLE_ANIMATION before claiming a
 * stream.
 */
public final class GifOptions {

    /**
     * The {@link DecodeFormat} used for GIFs; {@link DecodeFormat#DEFAULT} unless set.
     */
    public static final Option<DecodeFormat> DECODE_FORMAT =
            Option.memory(
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * Whether GIF animation is disabled; {@code false} unless set. When set,
     * {@link StreamGifDecoder} does not handle the stream.
     */
    public static final Option<Boolean> DISABLE_ANIMATION =
            Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
