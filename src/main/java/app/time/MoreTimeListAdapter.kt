/*
 * Album-style search adapter that keeps AlbumSearchAdapter's binding and click handling but builds
 * each AlbumViewHolder from cgallery_item_more_time. Inflation uses attachToRoot false, leaving
 * RecyclerView to attach the row.
 */
package app.time

import android.view.LayoutInflater
import android.view.ViewGroup
import app.appbar.ViewScrollListener
import app.search.AlbumSearchAdapter
import com.fenvaro.photos.gallery.data.bean.SearchResult
import com.fenvaro.photos.gallery.gallery3.R

class MoreTimeListAdapter(
    searchResult: List<SearchResult>, onItemClickListener: ViewScrollListener
) : AlbumSearchAdapter(searchResult, onItemClickListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cgallery_item_more_time, parent, false)
        )
    }
}
