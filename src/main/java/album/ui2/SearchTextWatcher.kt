/*
 * Text watcher that ties a clear button and an action button to whether the field holds text: any
 * character shows the clear button and enables the action, and an empty field hides and disables
 * them. Only onTextChanged does work; the other two callbacks are empty.
 */
package album.ui2

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

class SearchTextWatcher(
    private val clearButton: AppCompatImageView,
    private val actionButton: AppCompatTextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isNotEmpty()) {
            clearButton.visibility = View.VISIBLE
            actionButton.isEnabled = true
        } else {
            clearButton.visibility = View.GONE
            actionButton.isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
