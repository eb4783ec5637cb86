package app.filefetch;

import decoder.DecodeOptions;
import decoder.SourceDecoder;

import resource.HeldResource;

import java.io.File;

public class FileLoaderFactory implements SourceDecoder {

    @Override
    public HeldResource decode(Object source, int width, int height, DecodeOptions options) {
        // Width, height and options are ignored, and the File is wrapped as it is.
        File file = (File) source;
        return new FileDataFetcher(file);
    }

    @Override
    public boolean handles(Object source, DecodeOptions options) {
        // Every source is accepted, and the cast throws ClassCastException for anything that is
        // not a File.
        File file = (File) source;
        return true;
    }

}
