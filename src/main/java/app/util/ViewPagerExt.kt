package app.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/** Sets up a gallery pager: no over-scroll glow on its inner list. */
fun ViewPager2.initViewPager() {
    val inner = getChildAt(0)
    if (inner is RecyclerView) {
        inner.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
