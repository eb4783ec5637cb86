/*
 * Turns the app bar's collapse offset into a value that runs linearly from `from` when expanded to
 * `to` when fully collapsed, and notifies subclasses only when that value changes.
 */
package app.appbar

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarFractionListener(val from: Int, val to: Int) : AppBarLayout.OnOffsetChangedListener {
    var fraction = 0f
    abstract fun onFractionChanged(fraction: Float)
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        val fraction = (appBarLayout.totalScrollRange - abs(i)).toFloat() / appBarLayout.totalScrollRange
        // For example, with from=100, to=0, a range of 200 and an offset of -50, the ratio is 0.75
        // and f is 75.
        val f = (from - to) * fraction + to
        if(this.fraction != f){
            this.fraction = f
            onFractionChanged(f)
        }
    }
}
