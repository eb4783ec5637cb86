package app.background;

import android.content.Context;
import android.net.Uri;

/**
 * Loads a photo picked for the collage background (picker request 5), blurred with the radius
 * when blur is on.
 */
public class BackgroundLoadRequest extends ImageDrawableLoader {
    public final Uri uri;

    public BackgroundLoadRequest(Context context, Uri uri, int radius, boolean blur) {
        super(context, "photo", uri.toString(), radius, blur);
        this.uri = uri;
    }
}
