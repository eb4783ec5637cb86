/*
 * Chooses the shared element for the detail screen's activity transition: the image view inside
 * the page that shows DetailFragment's current item, found by the tag that page's view carries,
 * its mediaId.
 */
package app.detail

import android.view.View
import android.widget.ImageView
import androidx.core.app.SharedElementCallback
import com.fenvaro.photos.gallery.common.R

class SharedElementTransitionCallback(private val fragment: DetailFragment) :
    SharedElementCallback() {
    override fun onMapSharedElements(
        names: MutableList<String>, sharedElements: MutableMap<String, View>
    ) {
        // With no valid current item nothing is shared, so the transition runs without an element.
        if (fragment.mediaItems.isEmpty() || fragment.currentIndex >= fragment.mediaItems.size) {
            sharedElements.clear()
            names.clear()
            return
        }

        // Map the shared element name to the current item's ImageView.
        val viewHolder: View? = fragment.viewPager.findViewWithTag(
            fragment.mediaItems[fragment.currentIndex].mediaId
        )
        viewHolder?.findViewById<ImageView>(R.id.iv_image)?.apply {
            // When the image has no transition name, the maps are left as passed in.
            if (null != transitionName) {
                sharedElements.clear()
                names.clear()
                names.add(transitionName)
                sharedElements[transitionName] = this
            }
        }
    }
}
