/*
 * Confirms the create-album dialog: it copies the typed name into the shared albumNameHolder, and
 * when the name has content other than whitespace starts the picker activity with the media-pick
 * action and the name as "key-new-album-name"; otherwise it shows a toast. In both cases it then
 * hides the keyboard and closes the dialog, so an empty name also ends the dialog.
 */
package album.ui2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.fenvaro.photos.gallery.gallery3.R

import kotlin.jvm.internal.Ref

class CreateAlbumClickListener(
    private val fragment: AlbumListFragment,
    private val nameInput: AppCompatEditText,
    private val albumNameHolder: Ref.ObjectRef<String?>,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        nameInput.text?.apply {
            albumNameHolder.element = this.toString()
        } ?: run {
            albumNameHolder.element = null
        }
        // names made only of whitespace are rejected
        if (!TextUtils.isEmpty(albumNameHolder.element) && !albumNameHolder.element!!.matches(
                Regex("^\\s{1,}")
            )
        ) {
            // Example: "Trip" and " a " pass because the full-string regex needs every character
            // to be whitespace; "" fails isEmpty and "   " fails the regex.
            val intent = Intent().setClassName(
                fragment.requireContext(),
                "com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity"
            )
            intent.action = "cgallery.intent.action.MEDIA-PICK"
            intent.putExtra("key-new-album-name", albumNameHolder.element)
            fragment.startActivity(intent)
        } else {
            Toast.makeText(
                fragment.context,
                R.string.cgallery_alert_input_null,
                Toast.LENGTH_LONG
            ).show()
        }

        fragment.context?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
        }
        dialog.dismiss()
    }
}
