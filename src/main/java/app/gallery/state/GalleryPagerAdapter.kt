/*
 * Serves a fixed list of fragments to ViewPager2, with the page count equal to the list size.
 */
package app.gallery.state

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 首页的 ViewPager2 适配器，按位置返回对应的 Fragment。
 */
class GalleryPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    fragments: List<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments: List<Fragment> = fragments

    /**
     * Returns the caller's existing instance, not a new one.
     */
    override fun createFragment(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size
}
