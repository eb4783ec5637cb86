package filter;

import android.net.Uri;

import com.fenvaro.photos.imageprocs.FinalProcessor;

import java.io.File;

/**
 * The SaveNotifier of a save through a pending MediaStore row (API 29 and later): the row's Uri is
 * the result.
 */
public class PendingSaveNotifier extends SaveNotifier {

    public PendingSaveNotifier(FinalProcessor processor, Uri mediaUri, File output) {
        super(processor, mediaUri, output);
    }
}
