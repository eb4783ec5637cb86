/*
 * Lists keyword search matches as rows with an icon, a title in which the search text is
 * highlighted, and a count, and forwards row clicks with their position to the listener. Each
 * holder settles the theme once through the shared DarkModeChecker, stores the answer in
 * isDarkTheme and colours its text. Binding then reads that flag to choose the light or dark icon.
 */
package app.search

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ViewScrollListener
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.SearchResult
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

class KeywordResultAdapter(
    val results: List<SearchResult>,
    val listener: ViewScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val keywordResultViewHolder = viewHolder as KeywordResultViewHolder
        val result = results[i]
        // An address selects the location icon, while a month, or neither field, selects the date
        // icon: a result with only a year still shows the date icon.
        if (result.address != null) {
            keywordResultViewHolder.iconView.setImageResource(if (keywordResultViewHolder.isDarkTheme) R.drawable.search_ic_location_dark else R.drawable.search_ic_location)
        } else if (result.month != null) {
            keywordResultViewHolder.iconView.setImageResource(if (keywordResultViewHolder.isDarkTheme) R.drawable.search_ic_date_dark else R.drawable.search_ic_date)
        } else {
            keywordResultViewHolder.iconView.setImageResource(if (keywordResultViewHolder.isDarkTheme) R.drawable.search_ic_date_dark else R.drawable.search_ic_date)
        }
        // The highlight colour comes from title_blue in both themes.
        val titleColor = ContextCompat.getColor(keywordResultViewHolder.itemView.context, R.color.title_blue)
        // The title falls back from address to month to year, so a result holding both an address
        // and a month shows the address.
        var text = result.address ?: result.month ?: result.year
        var spannableString: SpannableString? = null
        // A span is built only when searchText is set and occurs in the text ignoring case, and it
        // covers the first match: text "Paris" with search "par" colours indices 0 to 3.
        result.searchText?.let { searchText ->
            if (text != null && text.contains(searchText, true)) {
                spannableString = SpannableString(text)
                val colorSpan = ForegroundColorSpan(titleColor)
                val startIndex = text.indexOf(searchText, 0, true)
                spannableString!!.setSpan(
                    colorSpan,
                    startIndex,
                    text.indexOf(searchText, 0, true) + searchText.length,
                    33
                )
            }
        }
        keywordResultViewHolder.titleView.text = spannableString
        keywordResultViewHolder.countView.text = result.count.toString()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cgallery_item_search_time_result, viewGroup, false)
        return KeywordResultViewHolder(rootView)
    }

    inner class KeywordResultViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        val titleView: AppCompatTextView = view.findViewById(R.id.tv_title)
        val countView: AppCompatTextView = view.findViewById(R.id.tv_count)
        val iconView: ImageView = view.findViewById(R.id.ic_image)
        /**
         * Fixed when the holder is created and read by onBindViewHolder on every later bind of
         * this holder.
         */
        val isDarkTheme: Boolean

        init {
            val context = view.context
            // Create the shared theme checker on first use, otherwise refresh its context
            val checker = DarkModeChecker.INSTANCE
            if (checker == null) {
                val created = DarkModeChecker()
                // The first holder seeds the singleton with the saved mode from "key_theme", or -1
                // when none is stored.
                val preferences = AppPreferences.getInstance(context)
                created.callback = preferences
                created.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                created.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = created
            } else {
                // Later holders only replace the weakly held context with their own.
                checker.contextRef = WeakReference(context)
            }
            isDarkTheme = DarkModeChecker.INSTANCE!!.isDarkMode()
            view.setOnClickListener(this)
            // Title and count share this one colour.
            val titleColor = ContextCompat.getColor(
                view.context,
                if (isDarkTheme) R.color.dark_fragment_search_result_title else R.color.fragment_search_result_title
            )
            titleView.setTextColor(titleColor)
            countView.setTextColor(titleColor)
        }

        override fun onClick(view: View?) {
            view?.let {
                // adapterPosition is -1 (NO_POSITION) when the holder has no current position and
                // is forwarded unchanged.
                listener.onViewChanged(it, adapterPosition)
            }
        }
    }

}
