package app.media;

import android.net.Uri;

/** A MediaStore item: its content Uri, type and date. */
public class MediaItem2 {
    public final Uri uri;
    public final boolean video;
    public final long dateModified;

    public MediaItem2(Uri uri, boolean video, long dateModified) {
        this.uri = uri;
        this.video = video;
        this.dateModified = dateModified;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem2 && ((MediaItem2) o).uri.equals(uri) && ((MediaItem2) o).dateModified == dateModified;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
