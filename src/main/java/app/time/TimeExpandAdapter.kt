/*
 * Lists groups of media as cards, one card per inner list, labelled according to expandType. Each
 * card's cover is the first item's display URI, loaded by Glide. A card click goes straight to the
 * ViewScrollListener, carrying only the clicked view and the card's adapter position.
 */
package app.time

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.gallery3.R

class TimeExpandAdapter(
    mediaCollection: List<List<MediaItem>>,
    val expandType: Int,
    val listener: ViewScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val groups: List<List<MediaItem>> = mediaCollection

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ExpandViewHolder(
            layoutInflater.inflate(
                R.layout.item_time_expand, parent, false
            )
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val vh1 = holder as ExpandViewHolder
        // Every group needs at least one item, since its first entry supplies the labels and the
        // cover.
        val mediaItems = groups[i]
        // Type 1 shows a title and a date range, type 2 the featured label
        when (expandType) {
            // Uses the first and last items' dates: equal dates show once, while different dates A
            // and B show as A~B.
            1 -> {
                vh1.titleView.text = mediaItems[0].thirdExtra
                val startDate = mediaItems[0].dateText()
                val endDate = mediaItems[mediaItems.size - 1].dateText()
                val dateText = if (startDate != endDate) {
                    "$startDate~$endDate"
                } else {
                    startDate
                }
                vh1.subtitleView.text = dateText
            }
            // Only featured image or video items carry a label; other item classes leave the
            // subtitle untouched. An expandType other than 1 or 2 sets no text at all.
            2 -> {
                val mediaItem = mediaItems[0]
                if (mediaItem is FeaturedImageItem) {
                    vh1.subtitleView.text = mediaItem.featuredLabel
                } else if (mediaItem is FeaturedVideoItem) {
                    vh1.subtitleView.text = mediaItem.featuredLabel
                }
            }
        }

        Glide.with(holder.itemView).load(mediaItems[0].getDisplayUri())
            .into(vh1.coverView)
    }

    inner class ExpandViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val coverView = view.findViewById<AppCompatImageView>(R.id.image_cover)
        val titleView = view.findViewById<AppCompatTextView>(R.id.tv_title)
        val subtitleView = view.findViewById<AppCompatTextView>(R.id.tv_sub_title)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // A null view is ignored. Otherwise the position is read at click time, so it reflects
            // any moves since binding.
            if (view == null) {
                return
            }
            listener.onViewChanged(view, adapterPosition)
        }
    }

}
