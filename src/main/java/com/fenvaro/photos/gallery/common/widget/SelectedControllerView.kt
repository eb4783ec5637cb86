/*
 * Drives the bottom action bar shown while media is selected, forwarding delete, edit, share,
 * rename, favourite and more clicks to a ControllerCallback. Owners set visibility through
 * mIsSimpleMode and setRenameMode. Enabled state comes from updateEnabledState, which looks at the
 * selected items, and updateForCount, which looks only at a count; both write the delete button,
 * so the later call wins. The favourite button keeps a local checked flag that updateEnabledState
 * derives from the items and each favourite click flips. Hiding the view disables delete, share
 * and edit until the next update.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import app.preferences.AppPreferences
import theme.ContextRefs
import app.media2.DarkModeChecker
import java.lang.ref.WeakReference

class SelectedControllerView : LinearLayout, View.OnClickListener {
    /**
     * Whether the current mode is a simple mode
     */
    var mIsSimpleMode = false
        set(value) {
            field = value
            // Only edit changes here; a later setRenameMode(false) makes edit visible again
            // whatever this flag says.
            if (value) {
                editButton.visibility = GONE
            } else {
                editButton.visibility = VISIBLE
            }
        }

    private val deleteButton: LinearLayout
    private val editButton: LinearLayout
    private val shareButton: LinearLayout
    private val renameButton: LinearLayout
    private val favoriteButton: LinearLayout
    private val moreButton: LinearLayout
    private val deleteText: View
    private val editText: View
    private val shareText: View
    private val renameText: View
    private val favoriteText: View
    private val moreText: View
    /**
     * onVisibilityChanged can run during the superclass constructor, before the button fields are
     * assigned, so it does nothing until this flag is set at the end of the constructor.
     */
    private var ready = false
    /**
     * True when every item in the last list had isSelected set; each favourite click flips it.
     */
    private var favoriteChecked = true
    var mCallback: ControllerCallback? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(mContext: Context, attrs: AttributeSet?, defStyle: Int) : super(mContext, attrs, defStyle) {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.cgallery_selected_controller, this, true)

        // Same shared DarkModeChecker setup as in SelectedBar, except that an existing checker
        // gets its context from ContextRefs.of.
        val current = DarkModeChecker.INSTANCE
        if (current == null) {
            val checker = DarkModeChecker()
            val preferences = AppPreferences.getInstance(mContext)
            checker.callback = preferences
            checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
            checker.contextRef = WeakReference(mContext)
            DarkModeChecker.INSTANCE = checker
        } else {
            current.contextRef = ContextRefs.of(current, mContext)
        }
        val themeChecker = DarkModeChecker.INSTANCE!!

        rootView.setBackgroundResource(if (themeChecker.isDarkMode()) R.color.dark_select_controll_bg else R.color.select_controll_bg)
        deleteButton = findViewById(R.id.cgallery_selected_bottom_delete)
        editButton = findViewById(R.id.cgallery_selected_bottom_edit)
        shareButton = findViewById(R.id.cgallery_selected_bottom_share)
        renameButton = findViewById(R.id.cgallery_selected_bottom_rename)
        favoriteButton = findViewById(R.id.cgallery_selected_bottom_favorite)
        moreButton = findViewById(R.id.cgallery_selected_botttom_more)

        deleteText = findViewById(R.id.tv_cgallery_selected_bottom_delete)
        editText = findViewById(R.id.tv_cgallery_selected_bottom_edit)
        shareText = findViewById(R.id.tv_cgallery_selected_bottom_share)
        renameText = findViewById(R.id.tv_cgallery_selected_bottom_rename)
        favoriteText = findViewById(R.id.tv_cgallery_selected_bottom_favorite)
        moreText = findViewById(R.id.tv_cgallery_selected_botttom_more)

        deleteButton.setOnClickListener(this)
        editButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        renameButton.setOnClickListener(this)
        favoriteButton.setOnClickListener(this)
        moreButton.setOnClickListener(this)

        ready = true
    }

    fun setRenameMode(renameMode: Boolean) {
        // Neither branch changes delete, so it keeps its current visibility.
        if (renameMode) {
            shareButton.visibility = GONE
            renameButton.visibility = VISIBLE
            editButton.visibility = GONE
            favoriteButton.visibility = GONE
            moreButton.visibility = GONE
        } else {
            shareButton.visibility = VISIBLE
            renameButton.visibility = GONE
            editButton.visibility = VISIBLE
            favoriteButton.visibility = VISIBLE
            moreButton.visibility = VISIBLE

        }
    }

    fun updateEnabledState(list: List<MediaItem>?) {
        // Rename is not touched here; its enabled state comes only from updateForCount.
        if (list == null || list.isEmpty()) {
            shareButton.isEnabled = false
            editButton.isEnabled = false
            deleteButton.isEnabled = false
            favoriteButton.isEnabled = false
            favoriteButton.isSelected = false
            moreButton.isEnabled = false
            shareText.isEnabled = false
            editText.isEnabled = false
            deleteText.isEnabled = false
            favoriteText.isEnabled = false
            favoriteText.isSelected = false
            moreText.isEnabled = false
        } else {
            deleteButton.isEnabled = true
            moreButton.isEnabled = true
            favoriteButton.isEnabled = true
            deleteText.isEnabled = true
            moreText.isEnabled = true
            favoriteText.isEnabled = true
            // Starts true and drops to false at the first item whose isSelected is false, so only
            // a list where every item has isSelected shows the favourite button selected.
            favoriteChecked = true

            var hasImage = false
            var hasVideo = false
            for (item in list) {
                if (!item.isSelected) {
                    favoriteChecked = false
                }
                if (item is ImageItem) {
                    hasImage = true
                    // Once both an image and a video are found and an item without isSelected is
                    // seen, both results are fixed, so the scan stops.
                    if (hasVideo && !favoriteChecked) break
                } else if (item is VideoItem) {
                    hasVideo = true
                    if (hasImage && !favoriteChecked) break
                }
            }
            favoriteButton.isSelected = favoriteChecked
            favoriteText.isSelected = favoriteChecked
            // A mix of images and videos disables share and edit. For example, one image plus one
            // video leaves delete, favourite and more as the only buttons this method enables.
            if (hasImage && hasVideo) {
                shareButton.isEnabled = false
                editButton.isEnabled = false
                shareText.isEnabled = false
                editText.isEnabled = false
                return
            }
            shareButton.isEnabled = true
            shareText.isEnabled = true
            // Edit button is enabled only between 2 and 9 images
            val size = list.size
            // For example, five images enable edit, while one image or ten images do not; any
            // video disables edit even though share stays enabled.
            editButton.isEnabled = 2 <= size && 9 >= size && !hasVideo
            editText.isEnabled = 2 <= size && 9 >= size && !hasVideo
        }
    }

    /**
     * Rename needs exactly 1 and delete needs at least 1; for example, a count of 3 enables delete
     * but not rename.
     */
    fun updateForCount(count: Int) {
        renameButton.isEnabled = count == 1
        renameText.isEnabled = count == 1
        deleteButton.isEnabled = count > 0
        deleteText.isEnabled = count > 0
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cgallery_selected_bottom_delete -> mCallback?.onDelete()
            R.id.cgallery_selected_bottom_edit -> mCallback?.edit()
            R.id.cgallery_selected_bottom_share -> mCallback?.onShare()
            R.id.cgallery_selected_bottom_rename -> mCallback?.onRename()
            // With no callback set, the click is ignored and the flag stays as it was. Otherwise
            // the flag and both views flip, and the callback is told the new value.
            R.id.cgallery_selected_bottom_favorite -> mCallback?.let {
                if (favoriteChecked) {
                    favoriteChecked = false
                    it.onFavorite(false)
                    favoriteButton.isSelected = false
                    favoriteText.isSelected = false
                } else {
                    it.onFavorite(true)
                    favoriteChecked = true
                    favoriteButton.isSelected = true
                    favoriteText.isSelected = true
                }
            }
            R.id.cgallery_selected_botttom_more -> mCallback?.onMore(moreButton)
        }
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // Favourite, rename and more keep their state; the next updateEnabledState or
        // updateForCount call re-enables the rest.
        if (visibility == GONE && ready) {
            deleteText.isEnabled = false
            shareText.isEnabled = false
            editText.isEnabled = false
            deleteButton.isEnabled = false
            shareButton.isEnabled = false
            editButton.isEnabled = false
        }
    }

    interface ControllerCallback {
        fun onDelete()
        fun onShare()
        fun edit()
        fun onFavorite(favorite: Boolean)
        fun onRename()
        fun onMore(anchor: View)
    }
}
