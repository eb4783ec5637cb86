/*
 * Sets up a media selection screen. The intent action picks the mode, extras override the limits
 * and types, and rules for single pick and collage are applied last. Everything goes into
 * SelectFragment's arguments. When a shared-element return brings back a MediaItem,
 * onActivityReenter posts it as an ActivityReenterEvent.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.UiHelper
import app.base.PermissionActivity
import app.media.cache.EventBusHolder
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.event.ActivityReenterEvent
import app.gallery.picker.SelectFragment

class CGallerySelectActivity : PermissionActivity() {
    var backgroundColorType: Int = 0
    var maxPicked: Int = 9
    var minPicked: Int = 1
    /**
     * selectType stays 2 unless key-media-type is nonzero or the collage rule sets it to 1.
     */
    var selectType: Int = 2
    var mediaType: Int = 0
    var isCollage: Boolean = true
    var singleUriPick = false
    var video4k = true
    var finishOnSelect = true
    var selectBundle: Bundle? = null

    @Suppress("DEPRECATION")
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityReenter(resultCode, data)
            return
        }
        // The class loader lets the parcelable MediaItem be read from the result extras.
        data.setExtrasClassLoader(MediaItem::class.java.classLoader)
        val from: MediaItem? = data.getParcelableExtra("key-result-shared")

        // The event is posted only when an item came back; super always runs.
        from?.apply {
            EventBusHolder.getDefault()
                .post(
                    ActivityReenterEvent(
                        from
                    )
                )
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_select)

        UiHelper.setStatusBarTheme(this, darkTheme)
        val intent: Intent = intent
        intent.action?.also {
            // SELECT turns off collage, and URI-PICK and ACTION_PICK also make it a single pick.
            // Any other action, or no action, keeps collage mode.
            if (it.startsWith("cgallery.intent.action.SELECT")) {
                isCollage = false
            } else if (it.startsWith("cgallery.intent.action.URI-PICK")) {
                singleUriPick = true
                isCollage = false
            } else if (it == Intent.ACTION_PICK) {
                singleUriPick = true
                isCollage = false
                intent.type?.apply {
                    mediaType = when (this) {
                        "video/*" -> {
                            2
                        }
                        "image/*" -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }
                }
            }
        }

        intent.extras?.also { extras ->
            if (extras.containsKey("key-background-color-type")) {
                backgroundColorType = extras.getInt("key-background-color-type", 0)
            }
            maxPicked = extras.getInt("key-max-picked", 9)
            // A missing key gives 0 here, and false for the two booleans below, which replaces the
            // field defaults.
            minPicked = extras.getInt("key-min-picked")

            mediaType = extras.getInt("key-media-type", 0)
            if (mediaType != 0) {
                selectType = mediaType
            }

            video4k = extras.getBoolean("key-video-contain-4k")
            finishOnSelect = extras.getBoolean("key-select-activity-finish")

            selectBundle = extras.getBundle("key-select-activity-bundle")
        }
        // This runs after the extras are read, so a single pick is always capped at 1, whatever
        // key-max-picked said.
        if (singleUriPick) {
            maxPicked = 1
        }
        // Collage mode forces the image type (1) for both media and selection type.
        if (isCollage) {
            mediaType = 1
            selectType = 1
        }
        val fragment = SelectFragment()
        val args = Bundle()
        // A dark theme always sends background type 1.
        args.putInt("key-background-color-type", if (darkTheme) 1 else backgroundColorType)
        args.putInt("key-max-picked", maxPicked)
        args.putInt("key-min-picked", minPicked)
        args.putInt("key-select-type", selectType)
        args.putInt("key-media-type", mediaType)
        args.putBoolean("key-is-collage", isCollage)
        args.putBoolean("key-is-select-single-uri", singleUriPick)
        args.putBoolean("key-video-contain-4k", video4k)
        args.putBoolean("key-select-activity-finish", finishOnSelect)
        selectBundle?.also {
            args.putBundle("key-select-activity-bundle", it)
        }
        fragment.arguments = args
        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            fragment
        ).commit()
    }
}
