/*
 * Spaces grid cells evenly. Items narrower than a full row get horizontal insets split by span
 * index, a top inset in the first row and a bottom inset always. Sizes are read once from
 * dimension resources, and layout direction picks the side for each share.
 */
package app.layout

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import device.DeviceCheckUtils

class GridSpacingDecoration(context: Context, spacingId: Int, topPaddingId: Int, bottomId: Int) : RecyclerView.ItemDecoration() {
    var spacing: Int = 0
    var topSpacing: Int = 0
    var bottomSpacing: Int = 0
    var isRtl: Boolean = false

    init {
        spacing = context.getResources().getDimensionPixelSize(spacingId)
        topSpacing = context.getResources().getDimensionPixelSize(topPaddingId)
        bottomSpacing = context.getResources().getDimensionPixelSize(bottomId)
        isRtl = DeviceCheckUtils.isRtl(context)
    }

    override fun getItemOffsets(
        out: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // Throws unless the RecyclerView uses a GridLayoutManager.
        val lp: GridLayoutManager.LayoutParams? = view.layoutParams as GridLayoutManager.LayoutParams?
        val lm : GridLayoutManager? = parent.layoutManager as GridLayoutManager?
        val cs: Int = lp!!.spanSize
        val id: Int = lp.spanIndex
        val spanCount: Int = lm!!.spanCount
        val itemPosition : Int = parent.getChildAdapterPosition(view)

        // Items spanning the full row get no offsets
        if (cs != spanCount) {
            if (isRtl) {
                out.right = spacing * id / spanCount
                out.left = spacing - (id + 1) * spacing / spanCount
            } else {
                // Example: spacing 30 with 3 spans gives indexes 0, 1, 2 left insets of 0, 10, 20
                // and right insets of 20, 10, 0. Each cell gives up 20 px, and adjacent gaps total
                // 30.
                out.left = spacing * id / spanCount
                out.right = spacing - (id + 1) * spacing / spanCount
            }
            if (itemPosition < spanCount) {
                out.top = topSpacing
            }
            out.bottom = bottomSpacing
        }
    }
}
