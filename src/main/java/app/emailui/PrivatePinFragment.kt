/*
 * Guards a private area behind a four-digit PIN and, once the PIN is set or matched, either opens
 * that area or hands control back to the parent. onAttach and onCreate gather theme state, the
 * just_sign argument and preferences, and onCreateView and onViewCreated build and wire the views.
 * pinLockListener compares each entry with the stored pinCode, and a match leads to onPasswordSet.
 * That method may first show a privacy tips dialog whose OK handler, PrivacyTipsConfirmListener or
 * PrivacyTipsDismissListener, finishes the same step by reaching back into this fragment's public
 * layouts and parentCallback.
 */
package app.emailui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.pinview.pin.IndicatorDots
import com.fenvaro.pinview.pin.NumberKeyBoard
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import theme.ContextRefs
import app.emailui.PasswordEmailFragment.OnPasswordSetListener
import app.emailui.PrivateFragment.UpdateSubTitleCallback
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.StorageUtils
import app.ui.widget.ItemCallback
import java.lang.ref.WeakReference

class PrivatePinFragment : Fragment(), View.OnClickListener, OnPasswordSetListener,
    UpdateSubTitleCallback {
    private lateinit var setPinCodeView: TextView
    private lateinit var retrievePasswordView: TextView
    /**
     * Public along with privateLayout and hideLayer because PrivacyTipsConfirmListener toggles
     * their visibility. They are lateinit, so touching them before onCreateView throws.
     */
    lateinit var emailLayout: FrameLayout
    lateinit var privateLayout: FrameLayout
    lateinit var hideLayer: ConstraintLayout
    lateinit var indicatorDots: IndicatorDots
    private lateinit var pinLockView: NumberKeyBoard
    private lateinit var toolbar: Toolbar
    private lateinit var privateTitleView: AppCompatTextView
    /**
     * Loaded from appSettings in onViewCreated. Null means no PIN is stored, so the next entry
     * goes to PasswordEmailFragment to be saved instead of being checked.
     */
    private var pinCode: String? = null
    /**
     * Normal prompt colour, taken from the theme in onCreateView and restored after the red
     * wrong-password state.
     */
    private var textColor = Color.BLACK
    /**
     * Read from the just_sign argument and false when absent. It decides whether onPasswordSet
     * ends by removing this fragment or by showing PrivateFragment.
     */
    private var justSign = false
    /**
     * Set only when the parent fragment implements the listener. Otherwise calls through it are
     * skipped, and PrivacyTipsDismissListener relies on it too.
     */
    var parentCallback: OnPasswordSetListener? = null
    private var appSettings: AppPreferences? = null
    private var darkMode = false
    /**
     * Creates the shared DarkModeChecker on first use, seeded with the stored key_theme value (-1
     * when unset) and a weak reference to the context. If a checker already exists, it only points
     * it at this context. Either way it then asks the checker for dark mode.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is OnPasswordSetListener) {
            parentCallback = parentFragment as OnPasswordSetListener
        }
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences.prefs.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, context)
        }
        darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an attached activity appSettings stays null, so onViewCreated leaves pinCode
        // null and the fragment behaves as if no PIN were stored.
        activity?.let {
            appSettings = AppPreferences.getInstance(it.application)
        }

        arguments?.apply {
            justSign = getBoolean("just_sign")
        }
    }

    /**
     * Inflates fragment_pin and colours the background, cover, toolbar, title and prompt from
     * light or dark resources. The checker setup repeats onAttach's with the view's context.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pin, container, false)
        val context = view.context
        val checker = DarkModeChecker.INSTANCE
        if (checker == null) {
            val newChecker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(context)
            newChecker.callback = preferences
            newChecker.themeMode = preferences.prefs.getInt("key_theme", -1)
            newChecker.contextRef = WeakReference(context)
            DarkModeChecker.INSTANCE = newChecker
        } else {
            checker.contextRef = ContextRefs.of(checker, context)
        }
        // This local value shadows the darkMode field, so only this method uses the result
        // computed against the view's context.
        val darkMode = DarkModeChecker.INSTANCE!!.isDarkMode()

        view.setBackgroundResource(if (darkMode) R.color.dark_fragment_pin_bg else R.color.fragment_pin_bg)

        setPinCodeView = view.findViewById(R.id.cgallery_private_setPinCode)
        textColor = ContextCompat.getColor(
            context, if (darkMode) R.color.dark_fragment_pin_setpin_text else R.color.fragment_pin_setpin_text)
        setPinCodeView.setTextColor(textColor)

        retrievePasswordView = view.findViewById(R.id.cgallery_retrievePassword)
        emailLayout = view.findViewById(R.id.cgallery_private_emailFragment)
        privateLayout = view.findViewById(R.id.cgallery_private_privateFragment)

        hideLayer = view.findViewById(R.id.cgallery_private_hide_layer)
        hideLayer.setBackgroundResource(
            if (darkMode) R.color.dark_fragment_pin_bg else R.color.fragment_pin_bg)

        indicatorDots = view.findViewById(R.id.cgallery_private_pin_dot)
        pinLockView = view.findViewById(R.id.cgallery_private_pinLockView)
        toolbar = view.findViewById(R.id.cgallery_private_toolbar)
        toolbar.setBackgroundResource(
            if (darkMode) R.color.dark_toolbar_color
            else R.color.toolbar_color)

        privateTitleView = view.findViewById(R.id.cgallery_album_private_name)
        view.findViewById<AppCompatTextView>(R.id.cgallery_album_private_tips)
        privateTitleView.setText(R.string.cgallery_action_private)

        privateTitleView.setTextColor(
            ContextCompat.getColor(
                privateTitleView.context,
                if (darkMode) R.color.dark_fragment_media_title else R.color.fragment_media_title))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(
            if (darkMode) R.mipmap.common_btn_back_black_dark
            else R.mipmap.common_btn_back_black)

        // Dots and keyboard are both set to four digits so the counts they track agree. The
        // keyboard also gets the dots so it can redraw them.
        indicatorDots.setPinLength(4)
        indicatorDots.setIndicatorType(0)

        pinLockView.setPinLength(4)
        pinLockView.indicatorDots = indicatorDots
        pinLockView.setPinLockListener(pinLockListener)

        hideLayer.setOnClickListener(this)
        retrievePasswordView.setOnClickListener(this)

        // With a stored PIN the prompt switches to asking for it and the retrieve-password link is
        // shown. With none, the layout's default prompt stays.
        appSettings?.let {
            pinCode = it.pinCode
            pinCode?.apply {
                setPinCodeView.setText(R.string.cgallery_private_inputPinCode)
                retrievePasswordView.visibility = View.VISIBLE
            }
        }

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
            }
        })
    }

    private val pinLockListener: ItemCallback = object : ItemCallback {
        override fun onItemSelected(i: Int, data: String) {
            // Any call with i above zero clears a previous wrong-PIN state by restoring the normal
            // colour and prompt.
            if (i > 0) {
                setPinCodeView.setTextColor(textColor)
                setPinCodeView.setText(R.string.cgallery_private_inputPinCode)
            }
        }

        override fun onTextChanged(text: String) {
            // When no PIN is stored, the entered digits are passed as pin_code to a new
            // PasswordEmailFragment, which replaces whatever is in the email container without a
            // back stack entry.
            if (pinCode == null) {
                emailLayout.visibility = View.VISIBLE
                val fm: FragmentManager = childFragmentManager
                val ft: FragmentTransaction = fm.beginTransaction()
                val emailFragment = PasswordEmailFragment()
                val bundle = Bundle()
                bundle.putString("pin_code", text)
                emailFragment.arguments = bundle
                ft.replace(R.id.cgallery_private_emailFragment, emailFragment)
                ft.commit()
            } else if (pinCode == text) {
                privateLayout.visibility = View.VISIBLE
                hideLayer.visibility = View.GONE
                onPasswordSet()
            } else {
                // Shake the indicator dots on a wrong PIN
                val animator: ValueAnimator =
                    ValueAnimator.ofFloat(0f, 20f, 0f, -20f, 0f, 20f, 0f, -20f, 0f)
                animator.addUpdateListener {
                    indicatorDots.translationX = animator.animatedValue as Float
                }
                animator.duration = 500
                animator.start()

                setPinCodeView.setTextColor(Color.parseColor("#ff1414"))
                setPinCodeView.setText(R.string.fenvaro_wrong_password)
                // Emptying the keyboard's digit buffer and redrawing the dots lets the next
                // attempt start from nothing instead of appending to the wrong PIN.
                val pin = pinLockView.digits
                pin.delete(0, pin.length)
                pinLockView.updateDots()
                activity?.let {
                    Toast.makeText(it, R.string.sns_error_password, Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onReset() {
        }
    }

    /**
     * Clicks on hideLayer also arrive here and match no branch. The retrieve link opens
     * PasswordEmailFragment without a pin_code argument and records the replace on the back stack
     * as private2Email, so Back undoes it.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.cgallery_retrievePassword) {
            emailLayout.visibility = View.VISIBLE
            val fm: FragmentManager = childFragmentManager
            val ft: FragmentTransaction = fm.beginTransaction()
            val emailFragment = PasswordEmailFragment()
            ft.replace(R.id.cgallery_private_emailFragment, emailFragment)
            ft.addToBackStack("private2Email")
            ft.commit()
        }
    }

    /**
     * Runs after a matching PIN entry and also as the OnPasswordSetListener callback. The tips
     * dialog appears only on scoped storage while key_privacy_tips is unset, and both dialog
     * listeners store true, so once either has run, later calls skip the dialog.
     */
    override fun onPasswordSet() {
        if (justSign) {
            if (StorageUtils.isScopedStorage() && !AppPreferences.getInstance(requireContext()).prefs.getBoolean("key_privacy_tips", false)) {
                activity?.apply {
                    val builder = MaterialAlertDialogBuilder(this)
                    // Not cancelable, so only tips_ok closes it. Through
                    // PrivacyTipsDismissListener, that click also notifies the parent and removes
                    // this fragment.
                    builder.setCancelable(false)
                    val alertDialog = builder.create()
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_uninstall_tips, null, false)
                    view.setBackgroundResource(if (darkMode) R.color.dark_private_tips_layout_bg else R.color.private_tips_layout_bg)
                    view.findViewById<AppCompatTextView>(R.id.tips_title)
                        .setTextColor(ContextCompat.getColor(view.context,
                            if (darkMode) R.color.dark_private_tips_layout_title else R.color.private_tips_layout_title))
                    view.findViewById<AppCompatTextView>(R.id.tips_ok)
                        .setOnClickListener(PrivacyTipsDismissListener(alertDialog, this@PrivatePinFragment))
                    alertDialog.show()
                    // Content is set after show() so it replaces the layout the dialog installs
                    // when first shown.
                    alertDialog.delegate.setContentView(view)
                }
            } else {
                // Notifies the parent, then removes this fragment with commitAllowingStateLoss so
                // the removal is not rejected once state has been saved. With no fragmentManager,
                // nothing is removed.
                parentCallback?.onPasswordSet()
                val fragmentManager: FragmentManager? = fragmentManager
                fragmentManager?.beginTransaction()
                    ?.remove(this@PrivatePinFragment)?.commitAllowingStateLoss()
            }
        } else {
            if (StorageUtils.isScopedStorage() && !AppPreferences.getInstance(requireContext()).prefs.getBoolean("key_privacy_tips", false)) {
                activity?.apply {
                    val builder = MaterialAlertDialogBuilder(this)
                    // Same dialog as above, but PrivacyTipsConfirmListener opens the private area
                    // inside this fragment instead of leaving.
                    builder.setCancelable(false)
                    val privacyDialog = builder.create()
                    val view = LayoutInflater.from(this).inflate(R.layout.layout_uninstall_tips, null, false)
                    view.setBackgroundResource(if (darkMode) R.color.dark_private_tips_layout_bg else R.color.private_tips_layout_bg)
                    view.findViewById<AppCompatTextView>(R.id.tips_title)
                        .setTextColor(ContextCompat.getColor(view.context,
                            if (darkMode) R.color.dark_private_tips_layout_title else R.color.private_tips_layout_title))
                    view.findViewById<AppCompatTextView>(R.id.tips_ok)
                        .setOnClickListener(PrivacyTipsConfirmListener(privacyDialog, this@PrivatePinFragment))
                    privacyDialog.show()
                    privacyDialog.delegate.setContentView(view)
                }
            } else {
                // Performs the steps PrivacyTipsConfirmListener does, minus the preference write:
                // show the private container, hide the cover and email area, and load a fresh
                // PrivateFragment.
                privateLayout.visibility = View.VISIBLE
                hideLayer.visibility = View.GONE
                emailLayout.visibility = View.GONE
                val fm: FragmentManager = childFragmentManager
                val ft: FragmentTransaction = fm.beginTransaction()
                val privateFragment = PrivateFragment()
                ft.replace(R.id.cgallery_private_privateFragment, privateFragment)
                ft.commit()
            }
        }
    }
}
