/*
 * Feeds MediaDetailFragment pages to ViewPager2 from a media list it shares with DetailFragment,
 * using each item's mediaId as the stable item id. itemIds mirrors those ids so containsItem can
 * tell which saved fragments still belong; it must be refreshed or edited whenever the list
 * changes, before notifyDataSetChanged.
 */
package app.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.fenvaro.photos.gallery.data.bean.MediaItem

class DetailPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    val detailList: MutableList<MediaItem>,
    val pagerCallback: DetailPagerCallback,
    val onDismissListener: DismissFrameLayout.DismissListener,
) :
    FragmentStateAdapter(fm, lifecycle) {

    var isDark = false
    var isFromFavorite = false
    var inSlideMode = false
    var transitionEnd = false

    /**
     * Holds the ids present at the last refresh or removal.
     */
    var itemIds: MutableList<Long> = arrayListOf()

    init {
        refreshItemIds()
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    /**
     * Each page gets the shared dismiss listener and callback, the current flags and its item
     * under the mediaItem argument.
     */
    override fun createFragment(position: Int): Fragment {

        val item = detailList[position]
        val fragment = MediaDetailFragment()
        fragment.dismissListener = onDismissListener
        fragment.callback = pagerCallback
        fragment.useTransition = isDark
        fragment.prepareOnResume = isFromFavorite
        val arg = Bundle()
        arg.putParcelable("mediaItem", item)
        fragment.arguments = arg
        return fragment
    }

    fun refreshItemIds() {
        this.itemIds.clear()
        this.itemIds.addAll(detailList.map {
            it.mediaId.toLong()
        })
    }

    override fun getItemCount(): Int {
        return detailList.size
    }

    override fun getItemId(position: Int): Long {
        if (position in detailList.indices) {
            return this.detailList[position].mediaId.toLong()
        }
        // Out-of-range positions get NO_ID, as when currentIndex is past the end after a removal.
        return RecyclerView.NO_ID
    }

    interface DetailPagerCallback {
        fun onTap()
        fun onScrollStart()
        fun isPlaying(): Boolean
        fun setFullScreen(full: Boolean)
        fun isFullScreen(): Boolean
        fun onMediaChanged(mediaItem: MediaItem?)
        fun isPickerMode(): Boolean
        fun onVideoReady(ready: Boolean)
    }
}
