/*
 * Cancelling the progress dialog flags the owning fragment so EmailCallback skips its success
 * handling.
 */
package app.emailui

import android.content.DialogInterface

class DialogCancelListener(
        val owner: PasswordEmailFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        owner.isProgressPaused = true
    }
}
