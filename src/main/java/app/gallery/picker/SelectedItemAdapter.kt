/*
 * Shows the chosen media as thumbnails and adds a formatted duration on video items. The holder is
 * the click listener, and it reports taps through the listener's onViewChanged with its current
 * adapter position.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import app.storage.TimeUtils
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class SelectedItemAdapter(
    val items: MutableList<MediaItem>,
    private val clickListener: ViewScrollListener
) : RecyclerView.Adapter<SelectedItemAdapter.SelectedViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SelectedViewHolder, position: Int) {
        // The tag and click listener are set again on every bind, but onClick reports
        // bindingAdapterPosition, not the tag.
        holder.itemView.let {
            it.tag = position
            it.setOnClickListener(holder)
        }
        val mediaItem = items[position]
        // An expiring item uses expiringPath; otherwise a local file uses localPath and anything
        // else uses filePath.
        val path: String? = if (mediaItem.isExpiring) {
            mediaItem.expiringPath
        } else {
            if (mediaItem.isLocalFile) mediaItem.localPath else mediaItem.filePath
        }

        Glide.with(holder.thumbnail).load(path).into(holder.thumbnail)
        // Only VideoItem rows show a duration; other rows hide the view, so a recycled row never
        // keeps an old duration.
        if (mediaItem is VideoItem) {
            holder.durationView.visibility = View.VISIBLE
            val duration: String? = TimeUtils.formatDuration(
                mediaItem.duration
            )
            holder.durationView.text = duration
        } else {
            holder.durationView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedViewHolder {
        val context = parent.context
        val layout =
            LayoutInflater.from(context).inflate(R.layout.cgallery_selected_item, parent, false)
        return SelectedViewHolder(layout)
    }

    inner class SelectedViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val thumbnail: ImageView = itemView.findViewById(R.id.cgallery_multi_picker_thumb)
        val durationView: TextView = itemView.findViewById(R.id.cgallery_multi_picker_duration)

        override fun onClick(view: View?) {
            if (view != null) {
                // bindingAdapterPosition is NO_POSITION (-1) when the item has left the adapter
                // before the click is handled.
                clickListener.onViewChanged(view, bindingAdapterPosition)
            }
        }
    }
}
