/*
 * Glide decoder that claims every source and wraps it in a FileDataFetcher, ignoring width, height
 * and options; a source that is not a File throws ClassCastException.
 */
package app.filefetch;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public class FileLoaderFactory implements ResourceDecoder {

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        File file = (File) source;
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(Object source, Options options) {
        File file = (File) source;
        return true;
    }

}
