/*
 * Starts a multi-picker screen from the intent. The media type is always read. A MEDIA-PICK action
 * also supplies a new album name, and an ALBUM-PICK action supplies a movies-folder flag. These
 * values go into the arguments of a MultiPickerFragment placed in the container, and activity
 * results are relayed to that fragment.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.UiHelper
import app.base.PermissionActivity
import com.fenvaro.photos.gallery.common.R
import app.gallery.picker.MultiPickerFragment

class CGalleryPickerActivity : PermissionActivity() {
    var newAlbumName: String? = null
    var mediaType: Int = 0
    lateinit var pickerFragment: MultiPickerFragment

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pickerFragment is assigned in onCreate, so results are relayed to the fragment created
        // there.
        pickerFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        UiHelper.setStatusBarTheme(this, darkTheme)
        setContentView(R.layout.activity_c_gallery_picker)
        // The flag stays true unless ALBUM-PICK brings extras. A missing key in those extras reads
        // as false.
        var supportMoviesDir = true

        intent?.also {
            mediaType = it.getIntExtra("key-media-type", 0)
            if (it.action == "cgallery.intent.action.MEDIA-PICK") {
                newAlbumName = it.getStringExtra("key-new-album-name")
            } else if (it.action == "cgallery.intent.action.ALBUM-PICK") {
                it.extras?.also { extras ->
                    supportMoviesDir = extras.getBoolean("key-support-movies-dir")
                }
            }
        }
        val fragment = MultiPickerFragment()
        val args = Bundle()
        args.putInt("mediaType", mediaType)
        args.putBoolean("supportMoviesDir", supportMoviesDir)
        // createAlbumName is added only when MEDIA-PICK supplied a name.
        newAlbumName?.also {
            args.putString("createAlbumName", it)
        }
        fragment.arguments = args
        pickerFragment = fragment
        UiHelper.replaceFragment(this, fragment, R.id.container, MultiPickerFragment::class.simpleName, false)
    }
}
