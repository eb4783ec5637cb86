package app.emailui

import androidx.fragment.app.Fragment

/**
 * Binds an e-mail address to the private album's PIN (its screen belongs to the private-album
 * issue); its listener is told once a PIN is set.
 */
class PasswordEmailFragment : Fragment() {
    interface OnPasswordSetListener {
        fun onPasswordSet()
    }
}
