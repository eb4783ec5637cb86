/*
 * Handles the OK button of the privacy tips dialog shown in just_sign mode. It closes the dialog,
 * stores key_privacy_tips as true, notifies the fragment's parentCallback and removes the fragment
 * from its manager, which ends the PIN step.
 */
package app.emailui

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.preferences.AppPreferences

class PrivacyTipsDismissListener : View.OnClickListener {
    private var privacyDialog: AlertDialog? = null
    private var privatePinFragment: PrivatePinFragment? = null

    constructor(privacyDialog: AlertDialog?, privatePinFragment: PrivatePinFragment?) {
        this.privacyDialog = privacyDialog
        this.privatePinFragment = privatePinFragment
    }

    override fun onClick(v: View) {
        privacyDialog?.dismiss()

        val edit = AppPreferences.getInstance(privatePinFragment!!.requireContext()).prefs.edit()
        edit.putBoolean("key_privacy_tips", true)
        edit.apply()

        privatePinFragment?.parentCallback?.onPasswordSet()
        val fragmentManager: FragmentManager? = privatePinFragment?.fragmentManager
        // commitAllowingStateLoss lets the removal go through even after state was saved.
        fragmentManager?.beginTransaction()
                ?.remove(privatePinFragment!!)?.commitAllowingStateLoss()
    }
}
