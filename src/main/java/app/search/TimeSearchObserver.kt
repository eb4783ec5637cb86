/*
 * Copies each emitted list into the fragment's time results, shows the time title only when the
 * list is non-empty, and notifies the adapter after the copy.
 */
package app.search

import android.view.View
import androidx.lifecycle.Observer
import com.fenvaro.photos.gallery.data.bean.SearchResult

class TimeSearchObserver<T>(
    val fragment: SearchFragment, val adapter: AlbumSearchAdapter
) : Observer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(data: T) {
        val timeData = data as List<SearchResult>
        fragment.timeSearchResult.clear()
        fragment.timeSearchResult.addAll(timeData)
        // An empty list hides the title.
        if (timeData.isNotEmpty()) {
            fragment.timeTitle.visibility = View.VISIBLE
            // With a detail result already chosen, the entry with the same year is posted again so
            // the detail view shows current data; when nothing matches, nothing is posted.
            fragment.detailResult?.let { detailResult ->
                val result =
                    fragment.timeSearchResult.find { it.year == detailResult.year }
                result?.let {
                    SearchLiveDataHub.selectedResultLiveData.setValue(it)
                }
            }
        } else {
            fragment.timeTitle.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }
}
