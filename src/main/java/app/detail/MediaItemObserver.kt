/*
 * Observes the item the detail activity should open: it stores it in the fragment arguments as
 * args-items and in mediaRef for MediaListObserver, and toasts when it is null while the
 * transition is still enabled. It then starts loading the list to page through, the album's
 * children or the favorites.
 */
package app.detail

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class MediaItemObserver<T>(private val activity: GalleryDetailActivity, private val args: Bundle, private val mediaRef: Ref.ObjectRef<MediaItem?>
) : Observer<T> {
    override fun onChanged(it: T) {
        val mediaItem = it as MediaItem?
        args.putParcelable("args-items", mediaItem)
        // transitionEnabled is cleared right after, so the toast appears at most once per
        // activity.
        if (mediaItem == null && activity.transitionEnabled) {
            Toast.makeText(activity, R.string.cgallery_media_isNull_tips, Toast.LENGTH_SHORT).show()
        }
        activity.transitionEnabled = false
        mediaRef.element = mediaItem
        val albumItem = activity.albumItem
        val viewModel = activity.mViewModel
        if (albumItem != null) {
            viewModel.getAlbumChildrenList(albumItem)
            args.putBoolean("key-is-from-favorite", false)
        } else {
            // Favorites load only when the repository is not already loading; either way the
            // arguments are marked key-is-from-favorite true.
            if (!viewModel.repository.isLoading()) {
                viewModel.viewModelScope.launch {
                    viewModel.loadFavoriteList()
                }
            }
            args.putBoolean("key-is-from-favorite", true)
        }
    }
}
