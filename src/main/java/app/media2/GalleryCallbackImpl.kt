package app.media2

import android.app.Activity
import android.net.Uri
import app.collage.launch.CollageLauncher

/**
 * The app's gallery callback: media picked for a collage, free collage, poster or filmstrip, and
 * media to edit, go to the photo editor.
 */
class GalleryCallbackImpl : GalleryCallback {
    override fun onMediaSelected(activity: Activity?, uris: List<Uri?>) {
        // The picker's caller names the editor mode; a collage pick names none.
        val editorType = activity?.intent?.getStringExtra("key-editor-type") ?: "Collage"
        CollageLauncher.start(activity, uris, editorType, 120, true)
    }

    override fun onEditMedia(activity: Activity?, uris: List<Uri>) {
        CollageLauncher.start(activity, uris, "Single", 101, false)
    }
}
