/*
 * Publishes a clicked location result: it stores the result as the fragment's detail result, posts
 * it to the selected-result LiveData, then opens the detail view.
 */
package app.search

import android.view.View
import app.appbar.ViewScrollListener

class LocationResultClickListener(val fragment: SearchFragment) :
    ViewScrollListener {
    override fun onViewChanged(view: View, i: Int) {
        fragment.detailResult = fragment.locationSearchResult[i]
        SearchLiveDataHub.selectedResultLiveData.setValue(fragment.detailResult)
        fragment.openDetail()
    }

}
