/*
 * Implements a bottom action bar for one media item in a detail screen. Assigning mediaItem
 * decides which of the seven action layouts are visible, depending on whether the item is a local
 * file, expiring, or neither. mDataSourceSize, mIsSimpleMode and mContainPrivate trim the offered
 * actions further, and mDataSourceSize is read inside the mediaItem setter, so it has to be set
 * first. Clicks go through onClick, which refreshes the shared DarkModeChecker.INSTANCE to choose
 * dark or light dialog styles. It then calls a BottomBarClickCallback method directly or after a
 * confirmation dialog, and the overflow PopupMenu passes its selections through onMenuItemClick to
 * the same callback.
 */
package com.fenvaro.photos.gallery.common.widget

import theme.ContextRefs
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.StorageUtils
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference

class BottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    /**
     * These are the inner button views, used for enabled and selected state; click listeners sit
     * on the surrounding layouts declared below.
     */
    private val shareButton: View
    private val editButton: View
    private val favoriteButton: View
    private val deleteButton: View
    private val recoveryButton: View
    private val decryptionButton: View
    private val moreButton: View
    private val shareLayout: LinearLayout
    private val editLayout: LinearLayout
    private val favoriteLayout: LinearLayout
    private val deleteLayout: LinearLayout
    private val recoveryLayout: LinearLayout
    private val decryptionLayout: LinearLayout
    private val moreLayout: LinearLayout
    /**
     * Receives every action. All calls go through a safe call, so with no callback set only share
     * has an effect (its chooser) and the other actions stop after their dialogs.
     */
    var mBottomBarClickCallback: BottomBarClickCallback? = null

    init {
        // With attachToRoot true the inflated views become children of this LinearLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context)
            .inflate(R.layout.cgallery_layout_bottom_control_bar, this, true)
        shareButton = findViewById(R.id.cgallery_detail_share)

        // post defers enabling until the view's message queue runs, so it is applied after
        // construction finishes and overrides a disabled state set synchronously before then.
        shareButton.post {
            shareButton.isEnabled = true
        }
        editButton = findViewById(R.id.cgallery_detail_edit)
        favoriteButton = findViewById(R.id.cgallery_detail_favorite)
        favoriteButton.post {
            favoriteButton.isEnabled = true
        }
        deleteButton = findViewById(R.id.cgallery_detail_delete)
        deleteButton.post {
            deleteButton.isEnabled = true
        }
        recoveryButton = findViewById(R.id.cgallery_detail_recovery)
        decryptionButton = findViewById(R.id.cgallery_detail_decryption)
        moreButton = findViewById(R.id.cgallery_detail_more)
        shareLayout = findViewById(R.id.layout_cgallery_detail_share)
        editLayout = findViewById(R.id.layout_cgallery_detail_edit)
        favoriteLayout = findViewById(R.id.layout_cgallery_detail_favorite)
        deleteLayout = findViewById(R.id.layout_cgallery_detail_delete)
        recoveryLayout = findViewById(R.id.layout_cgallery_detail_recovery)
        decryptionLayout = findViewById(R.id.layout_cgallery_detail_decryption)
        moreLayout = findViewById(R.id.layout_cgallery_detail_more)

        // All seven layouts share this view as their listener, and onClick tells them apart by
        // view id.
        shareLayout.setOnClickListener(this)
        editLayout.setOnClickListener(this)
        favoriteLayout.setOnClickListener(this)
        deleteLayout.setOnClickListener(this)
        recoveryLayout.setOnClickListener(this)
        decryptionLayout.setOnClickListener(this)
        moreLayout.setOnClickListener(this)
    }

    /**
     * The setter first copies the item's isSelected onto the favorite button. A local file shows
     * delete and decryption, plus more only when mDataSourceSize is 2 or more. An expiring item
     * shows only delete and recovery. Any other item shows share, favorite, edit, delete and more.
     * Assigning null stores it and leaves the buttons as they were, after which onClick ignores
     * every click.
     */
    var mediaItem: MediaItem? = null
        set(value) {
            field = value
            value?.let {
                favoriteButton.isSelected = it.isSelected
                if (it.isLocalFile) {
                    shareLayout.visibility = View.GONE
                    favoriteLayout.visibility = View.GONE
                    editLayout.visibility = View.GONE
                    deleteLayout.visibility = View.VISIBLE
                    recoveryLayout.visibility = View.GONE
                    decryptionLayout.visibility = View.VISIBLE
                    // The size is read at assignment time, so with mDataSourceSize 1 the more
                    // layout stays gone until mediaItem is assigned again, even if the size later
                    // grows.
                    moreLayout.visibility = if (mDataSourceSize < 2) View.GONE else View.VISIBLE
                } else {
                    if (it.isExpiring) {
                        shareLayout.visibility = View.GONE
                        favoriteLayout.visibility = View.GONE
                        editLayout.visibility = View.GONE
                        deleteLayout.visibility = View.VISIBLE
                        recoveryLayout.visibility = View.VISIBLE
                        decryptionLayout.visibility = View.GONE
                        moreLayout.visibility = View.GONE
                    } else {
                        shareLayout.visibility = View.VISIBLE
                        favoriteLayout.visibility = View.VISIBLE
                        editLayout.visibility = View.VISIBLE
                        deleteLayout.visibility = View.VISIBLE
                        recoveryLayout.visibility = View.GONE
                        decryptionLayout.visibility = View.GONE
                        moreLayout.visibility = View.VISIBLE
                    }
                }
            }
        }

    /**
     * Number of items in the data source. It also decides the slideshow menu entry, which is shown
     * only for 2 or more items.
     */
    var mDataSourceSize: Int = 0

    /**
     * When true, deleting a non-expiring item always opens a dialog with a recycle-bin checkbox,
     * and the move-to-private menu entry is hidden.
     */
    var mIsSimpleMode = false

    /**
     * Value passed to onDelete. It starts true and changes only through the simple-mode checkbox,
     * then keeps its last value for later deletes.
     */
    private var recycleBinChecked = true

    /**
     * When false, the move-to-private entry is hidden from the full overflow menu.
     */
    var mContainPrivate = true

    /**
     * Clicks are ignored while mediaItem is null. Otherwise the shared theme state is pointed at
     * the clicked view's context, the dark flag is read once, and the layout id picks the action.
     */
    override fun onClick(v: View?) {
        v ?: return
        mediaItem?.let { mediaItem ->
            // Reuse the shared theme state, creating it on first use
            val viewContext = v.context
            val checker = DarkModeChecker.INSTANCE
            // A new checker takes its theme mode from the "key_theme" preference (-1 when absent)
            // and uses the AppPreferences instance as its callback; an existing one only gets a
            // new weak context reference, so it does not hold the view's context strongly.
            if (checker == null) {
                val newChecker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(viewContext)
                newChecker.callback = preferences
                newChecker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                newChecker.contextRef = WeakReference(viewContext)
                DarkModeChecker.INSTANCE = newChecker
            } else {
                checker.contextRef = WeakReference(viewContext)
            }
            // The !! relies on INSTANCE having been set in the branch above when it was null.
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            when (v.id) {
                R.id.layout_cgallery_detail_share -> {
                    // Sends the item's share URI as a single stream, typed with the item's MIME
                    // type, through a system chooser; the chooser is started before onShare is
                    // called.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mediaItem.getShareUri(context))
                    shareIntent.type = mediaItem.mimeType
                    context.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            context.getString(R.string.cgallery_share)
                        )
                    )
                    mBottomBarClickCallback?.onShare()
                }
                R.id.layout_cgallery_detail_edit -> {
                    mBottomBarClickCallback?.onEdit()
                }
                R.id.layout_cgallery_detail_favorite -> {
                    // Flips the button's selected state relative to the item's isSelected, then
                    // notifies the callback.
                    val isFavorite = !mediaItem.isSelected
                    favoriteButton.isSelected = isFavorite
                    mBottomBarClickCallback?.onFavoriteToggle()
                }
                R.id.layout_cgallery_detail_delete -> {
                    // A confirmation dialog appears when storage is not scoped, when the item is
                    // expiring, or in simple mode. For example, with scoped storage, a
                    // non-expiring item and simple mode off, onDelete runs at once with the
                    // current recycleBinChecked.
                    if (!StorageUtils.isScopedStorage() || mediaItem.isExpiring || mIsSimpleMode) {
                        val builder = MaterialAlertDialogBuilder(
                            context,
                            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        )
                        // Expiring items get the permanent-deletion message, all others the plain
                        // one.
                        builder.setMessage(
                            if (mediaItem.isExpiring) R.string.cgallery_if_deleteItPermanently else R.string.cgallery_if_deleteIt
                        )
                        builder.setNegativeButton(R.string.cgallery_cancel, null)
                        // The lambda reads recycleBinChecked only when the button is pressed, so
                        // it sees checkbox changes made while the dialog was open.
                        builder.setPositiveButton(R.string.cgallery_delete) { _, _ ->
                            mBottomBarClickCallback?.onDelete(recycleBinChecked)
                        }
                        var contentView: View? = null
                        // A non-expiring item in simple mode gets a custom view with a recycle-bin
                        // checkbox in place of the message, and setMessage(null) clears the
                        // message set above.
                        if (mIsSimpleMode && !mediaItem.isExpiring) {
                            builder.setMessage(null)
                            contentView = LayoutInflater.from(context)
                                .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
                            val titleView = contentView.findViewById<TextView>(R.id.delete_title)
                            val detailView = contentView.findViewById<TextView>(R.id.delete_detail)
                            // Title and detail text share one color, chosen by the dark flag.
                            val titleColor = ContextCompat.getColor(
                                titleView.context,
                                if (isDarkMode) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
                            )
                            titleView.setTextColor(titleColor)
                            detailView.setTextColor(titleColor)
                            contentView.findViewById<CheckBox>(R.id.delete_check).apply {
                                // Copies the checkbox's initial state from the layout before
                                // listening, so confirming without touching it passes that
                                // default.
                                recycleBinChecked = isChecked
                                setOnCheckedChangeListener { _, isChecked ->
                                    recycleBinChecked = isChecked
                                }
                            }
                        }
                        // The custom view is set on the created dialog, not on the builder, and
                        // only when one was inflated.
                        val dialog = builder.create()
                        if (contentView != null) {
                            dialog.setView(contentView)
                        }
                        dialog.show()
                    } else {
                        mBottomBarClickCallback?.onDelete(recycleBinChecked)
                    }
                }
                R.id.layout_cgallery_detail_recovery -> {
                    // Recovery asks for confirmation only when storage is not scoped; with scoped
                    // storage onRecover runs immediately.
                    if (!StorageUtils.isScopedStorage()) {
                        val builder = MaterialAlertDialogBuilder(
                            context,
                            if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        )
                        builder.setMessage(R.string.cgallery_if_recoverIt)
                        builder.setNegativeButton(R.string.cgallery_cancel, null)
                        builder.setPositiveButton(R.string.cgallery_ok) { _, _ ->
                            mBottomBarClickCallback?.onRecover()
                        }
                        builder.create().show()
                    } else {
                        mBottomBarClickCallback?.onRecover()
                    }
                }
                R.id.layout_cgallery_detail_decryption -> {
                    // Decryption always asks for confirmation before onDecrypt runs.
                    val builder = MaterialAlertDialogBuilder(
                        context,
                        if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    )
                    builder.setMessage(R.string.cgallery_if_decryptionIt)
                    builder.setNegativeButton(R.string.cgallery_cancel, null)
                    builder.setPositiveButton(R.string.cgallery_ok) { _, _ ->
                        mBottomBarClickCallback?.onDecrypt()
                    }
                    builder.create().show()
                }
                R.id.layout_cgallery_detail_more -> {
                    // Repeats the theme-state refresh, this time with the bar's own context
                    // instead of the clicked view's, and wraps that context in a popup style
                    // chosen by the dark flag.
                    context?.let {
                        // Reuse the shared theme state, creating it on first use
                        val existingChecker = DarkModeChecker.INSTANCE
                        if (existingChecker == null) {
                            val createdChecker = DarkModeChecker()
                            val preferences = AppPreferences.getInstance(it)
                            createdChecker.callback = preferences
                            createdChecker.themeMode =
                                preferences.sharedPreferences.getInt("key_theme", -1)
                            createdChecker.contextRef = WeakReference(it)
                            DarkModeChecker.INSTANCE = createdChecker
                        } else {
                            existingChecker.contextRef = WeakReference(it)
                        }
                        val isDarkPopup = DarkModeChecker.INSTANCE!!.isDarkMode()
                        val themeResId =
                            if (isDarkPopup) R.style.PopupMenuStyleDark else R.style.PopupMenuStyle
                        val wrapper = ContextThemeWrapper(it, themeResId)
                        val popupMenu = PopupMenu(wrapper, v)
                        // Expiring and local items get the simple menu. Other items get the full
                        // menu, where videos lose set-as-wallpaper, and simple mode or
                        // mContainPrivate false hides move-to-private.
                        if (mediaItem.isExpiring || mediaItem.isLocalFile) {
                            popupMenu.inflate(R.menu.cgallery_menu_detail_toolbar_simple)
                        } else {
                            popupMenu.inflate(R.menu.cgallery_menu_detail_bottom_more)
                            val menu = popupMenu.menu
                            if (mediaItem is VideoItem) {
                                menu.findItem(R.id.cgallery_detail_action_setAsWallpaper)
                                    .setVisible(false)
                            }
                            if (mIsSimpleMode || !mContainPrivate) {
                                menu.findItem(R.id.cgallery_detail_action_move2Private)
                                    .setVisible(false)
                            }
                        }
                        // Slideshow visibility is set whichever menu was inflated, so both menu
                        // resources must contain this item; otherwise findItem returns null and
                        // the call throws.
                        popupMenu.menu.findItem(R.id.cgallery_detail_action_slideShow)
                            .setVisible(mDataSourceSize >= 2)
                        popupMenu.show()
                        // The listener is attached right after show(), and selections arrive in
                        // onMenuItemClick.
                        popupMenu.setOnMenuItemClickListener(this)
                    }
                }
            }
        }
    }

    /**
     * Maps each menu id to its callback method, and only move-to-private asks for confirmation
     * first. Unknown or null items do nothing, and false is returned for every item, handled or
     * not.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.cgallery_detail_action_copy2Album -> {
                mBottomBarClickCallback?.onCopyToAlbum()
            }
            R.id.cgallery_detail_action_move2Album -> {
                mBottomBarClickCallback?.onMoveToAlbum()
            }
            R.id.cgallery_detail_action_move2Private -> {
                // Reuse the shared theme state, creating it on first use
                val moreContext = moreButton.context
                val checker = DarkModeChecker.INSTANCE
                if (checker == null) {
                    val newChecker = DarkModeChecker()
                    val preferences = AppPreferences.getInstance(moreContext)
                    newChecker.callback = preferences
                    newChecker.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
                    newChecker.contextRef = WeakReference(moreContext)
                    DarkModeChecker.INSTANCE = newChecker
                } else {
                    checker.contextRef = ContextRefs.of(checker, moreContext)
                }
                val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
                val builder = MaterialAlertDialogBuilder(
                    context,
                    if (isDarkMode) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                )
                // The negative button has no action beyond the dialog's own dismissal.
                builder.setNegativeButton(R.string.cgallery_cancel, NoOpClickListener)
                builder.setMessage(R.string.cgallery_if_moveSelected2Private)
                builder.setPositiveButton(R.string.cgallery_move) { _, _ ->
                    mBottomBarClickCallback?.onMoveToPrivate()
                }
                builder.create().show()
            }
            R.id.cgallery_detail_action_setAsWallpaper -> {
                mBottomBarClickCallback?.onSetAsWallpaper()
            }
            R.id.cgallery_detail_action_slideShow -> {
                mBottomBarClickCallback?.onSlideShow()
            }
        }
        return false
    }

    /**
     * Shared listener with an empty onClick, used for cancel buttons.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Implemented by the host to carry out each action. onDelete receives the recycle-bin flag,
     * which stays true unless the simple-mode checkbox changed it.
     */
    interface BottomBarClickCallback {
        fun onEdit()

        fun onShare()

        fun onFavoriteToggle()

        fun onDelete(isChecked: Boolean)

        fun onRecover()

        fun onDecrypt()

        fun onCopyToAlbum()

        fun onMoveToAlbum()

        fun onMoveToPrivate()

        fun onSetAsWallpaper()

        fun onSlideShow()
    }
}
