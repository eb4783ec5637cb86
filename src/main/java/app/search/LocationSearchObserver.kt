/*
 * Copies each emitted list into the fragment's location results, shows the location title only
 * when the list has entries, and notifies the adapter once the copy is done.
 */
package app.search

import android.view.View
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.SearchResult

class LocationSearchObserver<T>(
    val fragment: SearchFragment, val adapter: TimeSearchAdapter
) : Observer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(data: T) {
        val locationData = data as List<SearchResult>
        fragment.locationSearchResult.clear()
        fragment.locationSearchResult.addAll(locationData)
        // An empty list hides the title.
        if (locationData.isNotEmpty()) {
            fragment.locationTitle.visibility = View.VISIBLE
            // If a detail result is already chosen, the entry with the same locality is posted
            // again so the detail view shows current data; when nothing matches, nothing is
            // posted.
            fragment.detailResult?.let { detailResult ->
                val result =
                    fragment.locationSearchResult.find { it.locality == detailResult.locality }
                result?.let {
                    SearchLiveDataHub.selectedResultLiveData.setValue(it)
                }
            }
        } else {
            fragment.locationTitle.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }
}
