/*
 * Click handler that empties the given edit text and hides its clear button; setText(null) leaves
 * the field with empty text.
 */
package album.ui2

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

class ClearTextClickListener(
    private val editText: AppCompatEditText,
    private val clearButton: AppCompatImageView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        editText.setText(null)
        clearButton.visibility = View.GONE
    }
}
