/*
 * Sets up two modes from one argument: onAttach takes the listener from the parent fragment and
 * the preferences, onCreate reads the PIN argument, and onCreateView labels the screen for binding
 * or retrieving and builds the progress dialog. onClick then branches on the same PIN: with a PIN
 * it validates the typed address and saves it together with the PIN; without one it rate-limits
 * and hands a recovery message to MailSender. Both onCreateView and onClick read prefs, which is
 * set in onAttach.
 */
package app.emailui

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.mail.MailSender
import app.preferences.AppPreferences
import com.fenvaro.photos.gallery.common.R

/**
 * Binds an e-mail address to the private album's PIN, or sends the PIN to the bound address.
 * With the argument "pin_code" (a new PIN from [PrivatePinFragment]) the PIN and the address are
 * stored and the listener is told; without it the PIN is mailed to the bound address
 * ([EmailCallback] reports the send; `key_prefs_last_retrieve_time` allows one send a minute).
 */
class PasswordEmailFragment : Fragment(), View.OnClickListener {
    interface OnPasswordSetListener {
        fun onPasswordSet()
    }

    lateinit var mEmailEditText: EditText
    var progressDialog: Dialog? = null
    var prefs: AppPreferences? = null
    var isSending = false
    var isProgressPaused = false
    private var pinCode: String? = null
    private var listener: OnPasswordSetListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is consulted; if it does not implement the interface, the
        // listener stays null and binding still saves the address and PIN without notifying
        // anyone.
        listener = parentFragment as? OnPasswordSetListener
        prefs = AppPreferences.getInstance(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once here; a null PIN selects retrieve mode for both onCreateView and onClick.
        pinCode = arguments?.getString("pin_code")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.gprivate_fragment_password_email, container, false)
        mEmailEditText = view.findViewById(R.id.gprivate_email_edit)
        val titleView = view.findViewById<TextView>(R.id.gprivate_email_title)
        val confirm = view.findViewById<TextView>(R.id.gprivate_email_confirm)
        if (pinCode == null) {
            titleView.setText(R.string.gprivate_email_retrieve_title)
            confirm.setText(R.string.gprivate_email_send)
            // In retrieve mode the field only shows the bound address, and it is disabled; the
            // mail goes to the stored address, not to the field's text.
            mEmailEditText.setText(prefs?.email)
            mEmailEditText.isEnabled = false
        } else {
            titleView.setText(R.string.gprivate_email_bind_title)
            confirm.setText(R.string.cgallery_ok)
        }
        confirm.setOnClickListener(this)
        // Keeps the PIN screen under this one from taking the touches.
        view.isClickable = true
        val dialog = ProgressDialog(inflater.context)
        dialog.setMessage(getString(R.string.gprivate_email_sending))
        dialog.setOnCancelListener(DialogCancelListener(this))
        progressDialog = dialog
        return view
    }

    override fun onClick(v: View) {
        // With no preferences yet, a click does nothing in either mode.
        val preferences = prefs ?: return
        val pin = pinCode
        if (pin != null) {
            val address = mEmailEditText.text.toString().trim()
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                Toast.makeText(requireContext(), R.string.gprivate_email_invalid, Toast.LENGTH_SHORT).show()
                return
            }
            preferences.email = address
            preferences.pinCode = pin
            listener?.onPasswordSet()
            return
        }
        if (isSending) return
        val last = preferences.sharedPreferences.getLong("key_prefs_last_retrieve_time", 0L)
        // A never-stored time reads as 0, so the difference is huge and the send goes ahead; a
        // send 30000 ms ago gives 30000, which lies in 0 until 60000 and is refused; a negative
        // difference from a clock set back is outside the range and is allowed.
        if (System.currentTimeMillis() - last in 0 until RETRIEVE_INTERVAL) {
            Toast.makeText(requireContext(), R.string.gprivate_email_too_often, Toast.LENGTH_SHORT).show()
            return
        }
        val message = MailSender.newMessage()
        message.toAddress = preferences.email
        message.subject = getString(R.string.gprivate_email_subject)
        // The stored PIN, not the argument (null in this mode), fills the body's format string.
        message.body = getString(R.string.gprivate_email_body, preferences.pinCode)
        message.name = getString(R.string.cgallery_action_private)
        MailSender().send(message, EmailCallback(this))
    }

    companion object {
        /** One recovery mail a minute. */
        const val RETRIEVE_INTERVAL = 60_000L
    }
}
