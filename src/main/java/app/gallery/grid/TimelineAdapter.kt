/*
 * Turns a list of Album-typed items into four kinds of rows, chosen by the item's class, and also
 * serves Glide as a preload model provider that offers only media items. Each holder styles its
 * views for light or dark mode once, when it is created. It does this through the shared
 * DarkModeChecker singleton, which is built on first use from the theme stored under "key_theme";
 * on later uses only its weak context reference is refreshed. Binding only casts the item at the
 * position to the type that the holder expects.
 */
package app.gallery.grid

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.common.R
import app.progress.ProgressTask
import com.fenvaro.photos.gallery.common.widget.TimeDetailHeader
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import app.gallery.data.SearchHeaderItem
import model.Album
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import java.lang.ref.WeakReference

class TimelineAdapter<T: Album> : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListPreloader.PreloadModelProvider<T>{
    val currentList: List<T>?
        get() = if (Build.VERSION.SDK_INT != 29) {
            throw NullPointerException()
        } else {
            null
        }

    /**
     * Negative positions, such as RecyclerView.NO_POSITION (-1), return null instead of indexing
     * the list.
     */
    fun getItemAt(position: Int): T? {
        if (position >= 0) {
            return currentList!![position]
        }
        return null
    }

    override fun getItemCount() = currentList!!.size

    override fun getItemId(position: Int) = currentList!!.size.toLong()

    /**
     * These numbers must match those in onCreateViewHolder: 1 is a group title, 2 the search
     * header, 3 a progress header, and 0 any other item, which is shown as media.
     */
    override fun getItemViewType(position: Int): Int {
        var result = when (currentList!![position]) {
            is TimeLineGroupItem -> 1
            is SearchHeaderItem -> 2
            is ProgressTask -> 3
            else -> 0
        }
        return result
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having picked the matching holder; if the item and
        // holder disagree, a ClassCastException is thrown.
        if (holder is MediaHolder) {
            (getItemAt(position) as MediaItem)
        } else if (holder is TitleHolder) {
            (getItemAt(position) as TimeLineGroupItem)
        } else if (holder is HeaderHolder) {
            (getItemAt(position) as ProgressTask)
        } else if (holder is SearchHolder) {
            (getItemAt(position) as SearchHeaderItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Type 0, and any type that is not listed, falls through to the media layout.
        return when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.cgallery_item_grid_title, parent, false)
                TitleHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.cgallery_header_iamge_search, parent, false)
                SearchHolder(view)
            }
            // The progress header is built in code as a TimeDetailHeader rather than inflated from
            // a layout.
            3 -> HeaderHolder(TimeDetailHeader(parent.context))
            else -> {
                val view = inflater.inflate(
                    R.layout.adapter_editor_zoom_media_item,
                    parent,
                    false
                )
                MediaHolder(view)
            }
        }
    }

    /**
     * Returns at most one item: the media item at that position. Titles, headers and progress rows
     * give an empty list, so Glide preloads nothing for them.
     */
    override fun getPreloadItems(position: Int): List<T> {
        ArrayList<T>().run {
            currentList!![position].let {
                if (it is MediaItem) {
                    add(it)
                }
            }
            return this
        }
    }

    override fun getPreloadRequestBuilder(item: T): RequestBuilder<*>? {
        // Items that are not media give no request builder, so nothing is preloaded for them.
        return when (item) {
            is MediaItem -> {
                item.getDisplayUri()
                throw NullPointerException()
            }
            else -> null
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {

    }

    /**
     * The title color is picked once, when the holder is created, so a recycled holder keeps the
     * theme it was built under.
     */
    class TitleHolder(view: View): RecyclerView.ViewHolder(view) {
        var titleView: TextView = view.findViewById(R.id.tv_title)

        init {
            titleView.apply {
                // Create the shared checker on first use, otherwise just refresh its context
                val current = DarkModeChecker.INSTANCE
                if (current == null) {
                    val checker = DarkModeChecker()
                    val preferences = AppPreferences.getInstance(context)
                    checker.callback = preferences
                    // The theme mode defaults to -1 when the preference has never been stored.
                    checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                    // The context is held only weakly, so the static singleton does not keep the
                    // view's context from being freed.
                    checker.contextRef = WeakReference(context)
                    DarkModeChecker.INSTANCE = checker
                } else {
                    current.contextRef = WeakReference(context)
                }
                // INSTANCE cannot be null here, because the branch above has either just assigned
                // it or found it already set.
                val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isDarkMode) R.color.dark_photo_time_color else R.color.photo_time_color
                    )
                )
            }
        }
    }

    /**
     * Styles the search button's background, text color and leading icon, and the media count's
     * text color, for the current theme.
     */
    class SearchHolder(view: View): RecyclerView.ViewHolder(view) {
             var mediaCountView: TextView = view.findViewById(R.id.tv_media_count)
             var searchButton: TextView = view.findViewById(R.id.btn_search)

        init {
            view.tag = "SearchViewHolder"
            searchButton.setOnClickListener {

            }

            searchButton.apply {
                // Create the shared checker on first use, otherwise just refresh its context
                val current = DarkModeChecker.INSTANCE
                if (current == null) {
                    val checker = DarkModeChecker()
                    val preferences = AppPreferences.getInstance(context)
                    checker.callback = preferences
                    checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                    checker.contextRef = WeakReference(context)
                    DarkModeChecker.INSTANCE = checker
                } else {
                    current.contextRef = WeakReference(context)
                }
                val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
                setBackgroundResource(
                    if (isDarkMode) R.drawable.cgallery_bg_search_photos_dark else R.drawable.cgallery_bg_search_photos
                )
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isDarkMode) R.color.fragment_photos_search_text_dark else R.color.fragment_photos_search_text
                    )
                )

                val drawable = ContextCompat.getDrawable(
                    context,
                    if (isDarkMode) R.drawable.ic_photos_search_dark else R.drawable.ic_photos_search
                )

                drawable?.apply {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // icon is given its minimum size here.
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }

                // The icon goes on the start side only.
                setCompoundDrawables(drawable, null, null, null)

                mediaCountView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isDarkMode) R.color.dark_fragment_photos_media_count_color else R.color.fragment_photos_media_count_color
                    )
                )
            }
        }
    }

    class HeaderHolder(view: View): RecyclerView.ViewHolder(view) {}

    /**
     * Looks up the image, favorite, zoom and duration views, sets up the shared theme checker and
     * routes clicks on the image and zoom icon to this holder's onClick.
     */
    class MediaHolder(view: View): RecyclerView.ViewHolder(view),
        View.OnClickListener {
        lateinit var imageView: ImageView
        lateinit var ivFavorite: ImageView
        lateinit var zoomIcon: AppCompatImageView
        lateinit var videoDurationView: TextView

        override fun onClick(view: View?) {

        }

        init {
            imageView = view.findViewById(R.id.iv_image)
            ivFavorite = view.findViewById(R.id.iv_favorite)
            zoomIcon = view.findViewById(R.id.cgallery_zoom_icon)
            videoDurationView = view.findViewById(R.id.cgallery_video_duration)

            val context = imageView.context
            // Create the shared checker on first use, otherwise just refresh its context
            val current = DarkModeChecker.INSTANCE
            if (current == null) {
                val checker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(context)
                checker.callback = preferences
                checker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = checker
            } else {
                current.contextRef = WeakReference(context)
            }
            DarkModeChecker.INSTANCE!!.isDarkMode()

            // The image and the zoom icon share a single click handler.
            imageView.setOnClickListener(this)
            zoomIcon.setOnClickListener(this)
        }
    }

}
