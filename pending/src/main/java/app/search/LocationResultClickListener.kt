package app.search

import android.view.View
import app.appbar.ViewScrollListener

class LocationResultClickListener(val fragment: SearchFragment) :
    ViewScrollListener {
    override fun onItemClick(view: View, i: Int) {
        // Stored so that a later list refresh can re-match this entry by locality.
        fragment.detailResult = fragment.locationItems[i]
        SearchLiveDataHub.selectedResultLiveData.m(fragment.detailResult)
        fragment.openDetail()
    }

}
