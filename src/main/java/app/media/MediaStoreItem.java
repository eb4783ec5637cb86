/*
 * A value holder for one media row, equal by uri and modification time.
 */
package app.media;

import android.net.Uri;

/** A MediaStore item: its content Uri, type and date. */
public class MediaStoreItem {
    public final Uri uri;
    public final boolean video;
    public final long dateModified;

    public MediaStoreItem(Uri uri, boolean video, long dateModified) {
        this.uri = uri;
        this.video = video;
        this.dateModified = dateModified;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The video flag is left out. hashCode uses only the uri, which stays consistent with equals
     * because equal items share a uri.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaStoreItem && ((MediaStoreItem) o).uri.equals(uri) && ((MediaStoreItem) o).dateModified == dateModified;
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
