/*
 * Shows search results as rows with a cover image, the result's locality and its count, and passes
 * row clicks with their position to the supplied listener. Each new holder makes sure the shared
 * DarkModeChecker exists and refers to its context, then sets its text colours once for the
 * current theme. Binding loads the first media item's display URI through Glide, or clears the
 * cover when a result has no items.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * The list is held by reference, so rows show its contents at bind time and callers that change it
 * must notify the adapter.
 */
open class TimeSearchAdapter(
    val searchResults: List<SearchResult>,
    val listener: ViewScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    open override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TimeViewHolder {
        val rootView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.cgallery_item_search_time, viewGroup, false)
        val viewHolder = TimeViewHolder(rootView)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return searchResults.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val timeViewHolder = viewHolder as TimeViewHolder
        val result = searchResults[i]
        // A reused holder may still show or be loading an earlier row's cover, so both are cleared
        // when a result has no items.
        if (result.list.isNotEmpty()) {
            Glide.with(timeViewHolder.itemView)
                .load(result.list[0].getDisplayUri()).centerCrop()
                .into(timeViewHolder.coverImage)
        } else {
            Glide.with(timeViewHolder.itemView).clear(timeViewHolder.coverImage)
            timeViewHolder.coverImage.setImageDrawable(null)
        }
        timeViewHolder.titleView.text = result.locality
        timeViewHolder.subtitleView.text = result.count.toString()
    }

    inner class TimeViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        val coverImage: ImageView = view.findViewById(R.id.img_cover)
        val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
        val subtitleView: AppCompatTextView = view.findViewById(R.id.tv_subtitle)

        /**
         * Colours are set only here, so a holder keeps the theme it was built under until
         * RecyclerView creates fresh holders.
         */
        init {
            view.setOnClickListener(this)
            val context = subtitleView.context
            // Create the shared theme checker on first use, otherwise refresh its context
            val checker = DarkModeChecker.INSTANCE
            if (checker == null) {
                val created = DarkModeChecker()
                // The first holder seeds the singleton with the stored mode under "key_theme", or
                // -1 when nothing is saved.
                val preferences = AppPreferences.getInstance(context)
                created.callback = preferences
                created.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                created.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = created
            } else {
                // Later holders only replace the context, which is held weakly so the checker does
                // not keep it alive.
                checker.contextRef = WeakReference(context)
            }
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            val titleColor =
                if (isDarkMode) R.color.dark_search_text_subtitle else R.color.search_text_subtitle
            titleView.setTextColor(ContextCompat.getColor(titleView.context, titleColor))
            val countColor =
                if (isDarkMode) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            subtitleView.setTextColor(
                ContextCompat.getColor(
                    subtitleView.context,
                    countColor
                )
            )
        }

        /**
         * adapterPosition is -1 (NO_POSITION) when the holder has no current position, and that
         * value reaches the listener unchanged.
         */
        override fun onClick(view: View?) {
            view?.apply {
                listener.onViewChanged(this, adapterPosition)
            }
        }
    }


}
