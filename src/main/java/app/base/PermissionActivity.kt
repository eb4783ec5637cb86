/*
 * Base activity that checks storage permissions on creation and sets up shared state before
 * subclasses build their UI. Under scoped storage only read access is checked; otherwise both read
 * and write are. When nothing is missing, it initializes the storage directories and the gallery
 * repository. It then makes sure one process-wide DarkModeChecker exists and points at this
 * activity, and it stores that checker's answer in darkTheme.
 */
package app.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.gallery.data2.GalleryRepository
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.StorageUtils
import app.gallery.GalleryDirProvider
import java.lang.ref.WeakReference

open class PermissionActivity : AppCompatActivity() {
    /**
     * Valid only after onCreate has run, so subclasses should read it after calling
     * super.onCreate.
     */
    var darkTheme = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissionsList = ArrayList<String>()
        val needPermissions = if (StorageUtils.isScopedStorage()) {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
        for (permission in needPermissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(this, permission)
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission)
            }
        }
        // The missing list is not requested here; it only decides whether directories and the
        // repository get initialized.
        if (permissionsList.size == 0) {
            // The application is passed as a directory provider only if it implements
            // GalleryDirProvider; otherwise null is passed.
            if (application is GalleryDirProvider) {
                StorageUtils.initDirs(application, application as GalleryDirProvider)
            } else {
                StorageUtils.initDirs(application, null)
            }
            GalleryRepository.getInstance(application)
        }
        // The first activity creates the checker and reads the theme mode from "key_theme", with
        // -1 when unset. Later activities only replace its context.
        if (DarkModeChecker.INSTANCE == null) {
            val checker = DarkModeChecker()
            checker.callback = AppPreferences.getInstance(this)
            checker.themeMode = checker.callback!!.preferences.getInt("key_theme", -1)
            // A weak reference lets the static checker outlive this activity without keeping it in
            // memory.
            checker.contextRef = WeakReference<Context>(this)
            DarkModeChecker.INSTANCE = checker
        } else {
            DarkModeChecker.INSTANCE!!.contextRef = WeakReference<Context>(this)
        }
        darkTheme = DarkModeChecker.INSTANCE!!.isDarkMode()
    }
}
