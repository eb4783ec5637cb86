/*
 * Time-screen search adapter that keeps all of TimeSearchAdapter's binding and click handling and
 * only swaps the row layout. Each TimeViewHolder is inflated from cgallery_item_more_time with
 * attachToRoot false, so RecyclerView adds the row itself.
 */
package app.time

import android.view.LayoutInflater
import android.view.ViewGroup
import app.appbar.ViewScrollListener
import app.search.TimeSearchAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.gallery3.R

class MoreTimeAdapter(
    searchResult: List<SearchResult>, onItemClickListener: ViewScrollListener
) : TimeSearchAdapter(searchResult, onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        return TimeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cgallery_item_more_time, parent, false)
        )
    }
}
