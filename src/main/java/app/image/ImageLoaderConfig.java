/*
 * Bundles what image loading needs: the header parsers, Glide Registry, ArrayPool and
 * ContentResolver passed in, plus options.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import ads.AdShower;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public class ImageLoaderConfig {
    public final Registry registry;
    public final ContentResolver contentResolver;
    public final AdShower options;
    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;

    public static final AdShower defaultOptions = new AdShower(1);

    public ImageLoaderConfig(List<ImageHeaderParser> parsers, Registry registry, ArrayPool arrayPool, ContentResolver contentResolver) {
        // Every instance shares the static defaultOptions, an AdShower built with 1, instead of
        // taking options from the caller.
        this.options = defaultOptions;
        this.registry = registry;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }
}
