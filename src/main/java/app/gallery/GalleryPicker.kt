/*
 * Starts an external media picker for a result and reads the chosen URIs back from the returned
 * Intent. launchPicker checks storage permissions, whose set depends on scoped storage, and
 * launches only when all are granted. The caller matches the result by requestCode and hands its
 * Intent to getSelectedUris. getInstance lazily builds one shared instance under the class lock.
 */
package app.gallery

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity
import app.storage.StorageUtils

class GalleryPicker private constructor() {

    init {
        MutableLiveData<Any?>()
    }

    companion object {
        private var instance: GalleryPicker? = null
        
        @Synchronized
        fun getInstance(): GalleryPicker =
            (instance ?: GalleryPicker()).also { instance = it }
     
        @JvmStatic
        fun launchPicker(activity: Activity, requestCode: Int, mediaType: Int, minPicked: Int, maxPicked: Int, video4K: Boolean): Boolean {
            // Under scoped storage only read access is needed; otherwise write access must also be
            // granted.
            val permission: Array<String> = if (StorageUtils.isScopedStorage()) {
                arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE")
            } else {
                arrayOf<String>("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
            }

            // Keeps only the ungranted permissions, so an empty list means the picker can be
            // started.
            val missing = permission.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                // The explicit class name is resolved inside the calling activity's own package
                // and paired with a custom select action.
                val intent = Intent().setClassName(activity, "com.fenvaro.photos.gallery.common.ui.picker.CGallerySelectActivity")
                intent.action = "cgallery.intent.action.SELECT"
                val mExtras = Bundle()
                mExtras.putInt("key-media-type", mediaType)
                mExtras.putInt("key-max-picked", maxPicked)
                mExtras.putInt("key-min-picked", minPicked)
                mExtras.putBoolean("key-video-contain-4k", video4K)
                intent.putExtras(mExtras)
                activity.startActivityForResult(intent, requestCode)
            }
            
            // False means at least one permission is missing; nothing is requested here, so the
            // caller must obtain permission and call again.
            return missing.isEmpty()
        }

        @JvmStatic
        fun getSelectedUris(intent: Intent): ArrayList<Uri>? {
            // Without this key the result yields null rather than an empty list.
            if (intent.hasExtra("key-select-uris")) {
                return intent.getParcelableArrayListExtra("key-select-uris")
            }
            return null
        }
    }
}
