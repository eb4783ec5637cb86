/*
 * Adds horizontal gaps to search result items: a 13dp leading gap before the first item and a 14dp
 * trailing gap after every item, with the sides swapped for right-to-left layouts.
 */
package app.search

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import device.DeviceCheckUtils

class SearchSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.viewLayoutPosition
        var spacing: Int
        // All four offsets start at zero, so only the sides set below take effect.
        outRect[0, 0, 0] = 0
        if (parent.getChildAdapterPosition(view) == 0) {
            spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 13f, view.context.resources.displayMetrics
            ).toInt()
            // left and right swap for right-to-left layouts
            if (DeviceCheckUtils.isRtl(view.context)) {
                outRect.right = spacing
            } else {
                outRect.left = spacing
            }
        }
        // Dips are converted to pixels and truncated by toInt: 14dp at density 2.0 gives 28px.
        spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14f, view.context.resources.displayMetrics
        ).toInt()
        if (DeviceCheckUtils.isRtl(view.context)) {
            outRect.left = spacing
        } else {
            outRect.right = spacing
        }
    }
}
