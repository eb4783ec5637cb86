/*
 * An androidx.startup initializer that checks whether the app already holds its storage
 * permissions and, only if every one is granted, sets up storage directories and the
 * GalleryRepository before returning the GalleryPicker singleton. Without those grants, only
 * GalleryPicker.getInstance() runs. It declares no dependencies on other initializers.
 */
package com.fenvaro.photos.gallery.startup

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.startup.Initializer
import app.gallery.GalleryDirProvider
import app.gallery.GalleryPicker
import app.gallery.data2.GalleryRepository
import app.storage.StorageUtils

class CGalleryInitializer : Initializer<GalleryPicker> {
    override fun create(context: Context): GalleryPicker {
        // Under scoped storage only read access is checked; otherwise write access is required as
        // well.
        val permissions: Array<String> =
            if (StorageUtils.isScopedStorage()) {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        val missingPermissions = ArrayList<String>()
        for (permission in permissions) {
            val hasPermission = ContextCompat.checkSelfPermission(
                context,
                permission
            )
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission)
            }
        }
        // Any single denied permission skips all directory and repository setup.
        if (missingPermissions.isEmpty()) {
            val applicationContext = context.applicationContext
            GalleryPicker.getInstance()
            // The cast assumes applicationContext is an Application; the app is passed again as
            // directory provider only when it implements GalleryDirProvider.
            val application = applicationContext as Application
            if (application is GalleryDirProvider) {
                StorageUtils.initDirs(application, application)
            } else {
                StorageUtils.initDirs(application, null)
            }
            GalleryRepository.getInstance(application)
        }
        return GalleryPicker.getInstance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return ArrayList()
    }
}
