/*
 * Supplies a single fixed row, inflated from the bottom-item layout, to be appended after the
 * photo grid; it holds no data, so binding has nothing to set.
 */
package app.gallery.photos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.gallery3.R

class BottomItemAdapter :
    RecyclerView.Adapter<BottomItemAdapter.BottomViewHolder>() {

    override fun onBindViewHolder(holder: BottomViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_photos_bottom_item, parent, false)
        return BottomViewHolder(view)
    }

    /**
     * The count is always one, so the footer shows exactly once, whatever the grid size.
     */
    override fun getItemCount(): Int = 1

    inner class BottomViewHolder(
        view: View
    ) :
        RecyclerView.ViewHolder(view)

}
