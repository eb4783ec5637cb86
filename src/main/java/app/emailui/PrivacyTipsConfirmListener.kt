/*
 * Handles the OK button of the privacy tips dialog that PrivatePinFragment shows when it is not in
 * just_sign mode. It stores key_privacy_tips as true, shows the private container, hides the cover
 * and email areas, closes the dialog and loads a fresh PrivateFragment.
 */
package app.emailui

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenvaro.photos.gallery.common.R
import app.preferences.AppPreferences

class PrivacyTipsConfirmListener : View.OnClickListener {
    private var privacyDialog: AlertDialog? = null
    private var privatePinFragment: PrivatePinFragment? = null

    constructor(privacyDialog: AlertDialog?, privatePinFragment: PrivatePinFragment?) {
        this.privacyDialog = privacyDialog
        this.privatePinFragment = privatePinFragment
    }

    override fun onClick(v: View) {
        // The !! throws before any step runs if the fragment is null. The stored flag makes later
        // onPasswordSet calls skip the dialog.
        val edit = AppPreferences.getInstance(privatePinFragment!!.requireContext()).prefs.edit()
        edit.putBoolean("key_privacy_tips", true)
        edit.apply()

        privatePinFragment?.privateLayout?.visibility = View.VISIBLE
        privatePinFragment?.hideLayer?.visibility = View.GONE
        privatePinFragment?.emailLayout?.visibility = View.GONE
        privacyDialog?.dismiss()

        val fm: FragmentManager = privatePinFragment!!.childFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        val privateFragment = PrivateFragment()
        ft.replace(R.id.cgallery_private_privateFragment, privateFragment)
        ft.commit()
    }
}
