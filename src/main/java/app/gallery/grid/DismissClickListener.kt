package app.gallery.grid

import android.content.DialogInterface

// Dialog click listener that does nothing
object DismissClickListener : DialogInterface.OnClickListener {
    /**
     * The button click still closes the dialog. This only supplies a non-null listener.
     */
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
