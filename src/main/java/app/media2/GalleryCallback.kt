package app.media2

import android.app.Activity
import android.net.Uri

/**
 * The host app's hooks into the gallery: media picked for the editor or collage, and media to edit.
 */
interface GalleryCallback {
    fun onMediaSelected(activity: Activity?, uris: List<Uri?>)
    fun onEditMedia(activity: Activity?, uris: List<Uri>)
}
