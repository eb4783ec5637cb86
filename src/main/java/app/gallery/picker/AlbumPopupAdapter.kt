/*
 * Lists albums in a popup, each row with a thumbnail, display name and a count. themeStyle picks
 * the row layout and countMode picks which count is shown. Each bind stores the row's position in
 * its tag, and a click passes that view and position to the listener's onViewChanged.
 */
package app.gallery.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.AlbumItem

class AlbumPopupAdapter(
    private val albums: List<AlbumItem>,
    private val clickListener: ViewScrollListener,
    private val themeStyle: Int,
    private val countMode: Int
) : RecyclerView.Adapter<AlbumPopupAdapter.AlbumViewHolder>() {

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val item = albums[position]
        holder.titleView.text = item.getDisplayName(holder.itemView.context)
        // Mode 1 shows itemCount and 2 shows subItemCount; any other value, for example 0, shows
        // getTotalCount.
        when (countMode) {
            1 -> holder.countView.text = item.itemCount.toString()
            2 -> holder.countView.text = item.subItemCount.toString()
            else -> holder.countView.text = item.getTotalCount().toString()
        }
        // The cover is loaded by file path with its cache key as signature, so a changed file is
        // not served from an old cache entry.
        item.mediaItem?.let {
            Glide.with(holder.thumbnail)
                .load(it.filePath)
                .signature(it.getCacheKey())
                .into(holder.thumbnail)
        } ?: run {
            // With no cover, any pending load is cleared and the image emptied, so a recycled row
            // does not keep another album's picture.
            Glide.with(holder.thumbnail).clear(holder.thumbnail)
            holder.thumbnail.setImageDrawable(null)
        }

        // Set on every bind so a recycled row reports its current position; onClick casts this tag
        // back to Int.
        holder.itemView.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        // themeStyle 1 selects the black-background row; any other value selects the white one.
        val layout = if (themeStyle == 1) {
            R.layout.cgallery_adapter_pupup_album_black_bg
        } else {
            R.layout.cgallery_adapter_pupup_album_white_bg
        }

        val view =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return AlbumViewHolder(view)
    }

    inner class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val thumbnail: AppCompatImageView =
            itemView.findViewById(R.id.cgallery_popup_album_item_thumbnail)
        val titleView: AppCompatTextView =
            itemView.findViewById(R.id.cgallery_popup_album_item_title)

        val countView: AppCompatTextView =
            itemView.findViewById(R.id.cgallery_popup_album_item_count)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            if (view != null) {
                clickListener.onViewChanged(view, view.tag as Int)
            }
        }
    }
}
