package app.emailui

import androidx.fragment.app.Fragment

/**
 * The PIN screen of the private album, as far as the detail screen starts it (arguments:
 * "just_sign"). The full first-commit screen waits in pending/ for the private-album work.
 */
class PrivatePinFragment : Fragment()
