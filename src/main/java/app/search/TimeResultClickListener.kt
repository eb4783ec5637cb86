/*
 * Records the clicked time result as the fragment's detail result, posts it on the selected-result
 * LiveData, then opens the detail view.
 */
package app.search

import android.view.View
import app.appbar.ViewScrollListener

class TimeResultClickListener(val fragment: SearchFragment) :
    ViewScrollListener {
    override fun onViewChanged(view: View, i: Int) {
        fragment.detailResult = fragment.timeSearchResult[i]
        SearchLiveDataHub.selectedResultLiveData.setValue(fragment.detailResult)
        fragment.openDetail()
    }

}
