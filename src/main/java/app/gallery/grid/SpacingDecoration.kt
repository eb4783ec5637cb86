/*
 * Spaces out grid cells evenly. Cells narrower than the full row split the spacing between their
 * left and right sides by span index, so every column loses the same width, and they get the
 * spacing below them. Full-width rows after position 1 get a negative top offset that cancels the
 * gap above them.
 */
package app.gallery.grid

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(val spacing: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        outRect.set(0, 0, 0, 0)

        (view.layoutParams as GridLayoutManager.LayoutParams).apply {
            val layoutManager = parent.layoutManager as GridLayoutManager
            val spanSize = spanSize
            val spanIndex = spanIndex

            val spanCount = layoutManager.spanCount
            val adapterPosition = parent.getChildAdapterPosition(view)

            if (spanSize != spanCount) {
                outRect.apply {
                    // Example with spacing 12 and 3 spans: index 0 gets left 0 and right 8, index
                    // 1 gets left 4 and right 4, and index 2 gets left 8 and right 0, so each cell
                    // gives up 8 px.
                    left = spanIndex * spacing / spanCount
                    right = spacing - (spanIndex + 1) * spacing / spanCount
                    bottom = spacing
                }
            } else if (adapterPosition > 1){
                outRect.top = -spacing
            }
        }
    }
}
