package app.gallery.data2

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem

/**
 * Hands the grid's state to the detail screen: the media list, the opened position and the
 * selection.
 */
object GalleryDataHolder {
    @JvmField val position = MutableLiveData<Int>()
    @JvmField val selectedList = MutableLiveData<List<MediaItem>>()
    @JvmField val mediaList = MutableLiveData<List<MediaItem>>()
    @JvmField val pageIndex = MutableLiveData<Int>()
    @JvmField val selectedIndex = MutableLiveData<Int>()
    @JvmField val selectedMediaList = MutableLiveData<List<MediaItem>>()
    @JvmField val pendingUpdate = MutableLiveData<Boolean>()
}
