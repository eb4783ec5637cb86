/*
 * Maps app bar offsets to three states and reports only transitions: 1 is expanded, 2 is fully
 * collapsed and 3 is in between.
 */
package app.appbar

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts at 3, so a first offset in the middle range fires nothing.
     */
    var scrollState = 3
    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: Int)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        if (i == 0) {
            //展开
            if(scrollState != 1)onStateChanged(appBarLayout, 1)
            scrollState = 1
        } else if (abs(i) >= appBarLayout.totalScrollRange) {
            //全折叠
            if(scrollState != 2)onStateChanged(appBarLayout, 2)
            scrollState = 2
        } else {
            //折叠中
            if(scrollState != 3)onStateChanged(appBarLayout, 3)
            scrollState = 3
        }
    }

    companion object {
        const val STATE_EXPANDED = 1
        const val STATE_COLLAPSED = 2
    }
}
