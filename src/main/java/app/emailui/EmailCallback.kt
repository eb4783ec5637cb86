/*
 * Reacts to the stages of an email send for a password-email fragment. It shows the progress
 * dialog, then on success records the time in preferences, dismisses progress and shows a themed
 * confirmation whose OK button pops the "private2Email" back stack entry. On failure it dismisses
 * progress and shows a toast. isSending tracks an active send, and isProgressPaused, set by
 * DialogCancelListener on cancel, suppresses the success handling for that one send.
 */
package app.emailui

import android.content.DialogInterface
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.fragment.app.FragmentManager
import theme.ContextRefs
import app.mail.EmailResultCallback
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.R
import java.lang.ref.WeakReference

class EmailCallback(
        val owner: PasswordEmailFragment
) : EmailResultCallback {
    override fun showProgress() {
        // While the activity is finishing, the dialog is not shown and isSending stays unchanged.
        if (owner.requireActivity().isFinishing) {
            return
        }
        owner.isSending = true
        owner.progressDialog!!.show()
    }

    override fun onEmailSent() {
        owner.isSending = false
        if (!owner.isProgressPaused) {
            val prefs = owner.prefs
            if (prefs != null) {
                val currentTimeMillis = System.currentTimeMillis()
                val editor = prefs.sharedPreferences.edit()
                editor.putLong("key_prefs_last_retrieve_time", currentTimeMillis)
                editor.apply()
            }
            // A detached fragment returns here, so isProgressPaused is not reset.
            val activity = owner.activity ?: return
            if (!activity.isFinishing) {
                owner.progressDialog!!.dismiss()
            }
            val ctx = owner.mEmailEditText.context
            val checker = DarkModeChecker.INSTANCE
            // Creates the shared checker on first use, reading the stored theme mode with -1 when
            // unset; otherwise only its context is refreshed.
            if (checker == null) {
                DarkModeChecker.INSTANCE = DarkModeChecker().apply {
                    callback = AppPreferences.getInstance(ctx)
                    themeMode = callback!!.sharedPreferences.getInt("key_theme", -1)
                    contextRef = WeakReference(ctx)
                }
            } else {
                checker.contextRef = ContextRefs.of(checker, ctx)
            }
            val mode = DarkModeChecker.INSTANCE!!.isDarkMode()
            MaterialAlertDialogBuilder(owner.requireActivity(), if (mode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog).apply {
                setMessage(R.string.cgallery_emailSuccess)
                setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { di, _ ->
                    val fm = owner.fragmentManager
                    fm?.popBackStack("private2Email", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    di.dismiss()
                })
            }.show()
        }
        // Cleared after each completion so that the next send's success is shown.
        owner.isProgressPaused = false
    }

    override fun onEmailError(msg: String) {
        owner.isSending = false
        owner.isProgressPaused = false
        // Both flags are reset even when no activity is attached.
        if (owner.activity != null) {
            val activity = owner.activity!!
            if (!activity.isFinishing) {
                owner.progressDialog!!.dismiss()
            }
            Toast.makeText(owner.activity, R.string.cgallery_emailFailed, Toast.LENGTH_SHORT).show()
        }
    }
}
