/*
 * Spaces the list items by 26dp on the left and right and 11dp below each item, and adds 11dp
 * above the first item only.
 */
package app.time

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TimeExpandItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val params = view.layoutParams as RecyclerView.LayoutParams
        params.viewLayoutPosition
        // Clears all four sides first, because the Rect may still hold earlier values.
        outRect[0, 0, 0] = 0
        val position = parent.getChildAdapterPosition(view)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11F, view.context.resources.displayMetrics).toInt()
        val margin2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26F, view.context.resources.displayMetrics).toInt()
        // Because only the first item gets a top offset, each gap between items is the 11dp bottom
        // of the item above.
        if (position==0){
            outRect.top = margin
        }
        outRect.bottom = margin
        outRect.left = margin2
        outRect.right = margin2
    }
}
