package app.uri;

import android.net.Uri;



import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

public final class ImageUri  {

    public final Uri uri;
    public final Integer resourceId;
    public boolean active;

    public static ImageUri fromPath(String uri) {
        Objects.requireNonNull(uri, "Uri must not be null");
        if (!uri.contains("://")) {
            if (uri.startsWith("/")) {
                uri = uri.substring(1);
            }
            uri = "file:///" + uri;
        }
        return new ImageUri(Uri.parse(uri));
    }

    public ImageUri(Uri uri) {
        // A file URI whose file does not exist may be URL-escaped; try the decoded form.
        String strUri = uri.toString();
        if ((strUri.startsWith("file:///")) && !(new File(strUri.substring(7))).exists()) {
            try {
                uri = Uri.parse(URLDecoder.decode(strUri, "UTF-8"));
            }
            catch (UnsupportedEncodingException e) {
                // Should not be possible.
            }
        }
        this.uri = uri;
        this.resourceId = null;
        this.active = true;
    }

    /**
     * Create a {@link ImageUri} for a resource id
     *
     * @param resourceId the resource id
     */
    public ImageUri(int resourceId) {
        // Exactly one of uri and resourceId is non-null for every instance.
        this.uri = null;
        this.resourceId = resourceId;
        this.active = true;
    }
}
