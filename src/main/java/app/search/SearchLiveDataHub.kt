/*
 * Holds two process-wide LiveData channels, one for the chosen search result and one for a media
 * list, which the search fragments observe.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.SearchResult

object SearchLiveDataHub {

    var selectedResultLiveData = MutableLiveData<SearchResult>()

    var mediaListLiveData = MutableLiveData<List<MediaItem>>()
}
