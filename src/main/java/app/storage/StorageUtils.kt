/*
 * Keeps the app's media and private folder paths as process-wide fields. The Pictures, DCIM and
 * Movies paths are fixed when the object loads. The private, recycle bin, Screenshots and Camera
 * paths stay null until initDirs runs, and each is set only if its folder exists at that point.
 * Calling initDirs again can overwrite them but never resets one to null.
 */
package app.storage

import android.content.Context
import android.os.Build
import android.os.Environment
import app.gallery.GalleryDirProvider
import java.io.File

object StorageUtils {
    @JvmField
    var screenshotsDir: String? = null
    @JvmField
    var cameraDir: String? = null
    @JvmField
    var privateDir: String? = null
    @JvmField
    var recycleBinDir: String? = null

    @JvmField
    val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
    @JvmField
    val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()
    @JvmField
    val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()

    /**
     * Scoped storage is assumed from API 30 (R) on.
     */
    @JvmStatic
    fun isScopedStorage() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun initDirs(context: Context, provider: GalleryDirProvider?) {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // An empty or missing provider name falls back to the package name, and a leading dot is
        // added if absent. Example: package a.b gives ".a.b", giving on R the path <app
        // files>/.a.b/private.
        var folderName: String = provider?.dirName()?.takeIf { it != "" } ?: context.packageName!!
        if (!folderName.startsWith(".")) {
            folderName = ".".plus(folderName)
        }
        // From Android R on, this path sits under the app's own files directory. Before R, it sits
        // under external storage inside a ".nomedia" folder.
        val appFilesDir = context.getExternalFilesDir(null) ?: context.filesDir
        val privatePath = if (isScopedStorage()) {
            appFilesDir.toString().plus("/").plus(folderName).plus("/private")
        } else
            externalStorageDirectory.toString().plus("/").plus(folderName).plus("/.nomedia/private")

        val recycleBinPath = if (isScopedStorage()) {
            appFilesDir.toString().plus("/").plus(folderName).plus("/recycleBin")
        } else
            externalStorageDirectory.toString().plus("/").plus(folderName).plus("/.nomedia/recycleBin")

        //创建私密目录、回收站目录
        val newPrivateDir = File(privatePath)
        val newRecycleBinDir = File(recycleBinPath)
        // A failed mkdirs is only logged; the field below then keeps its previous value, possibly
        // null.
        if (!newPrivateDir.exists() && !newPrivateDir.mkdirs()) {
            android.util.Log.e("CommonUtils", "mkdirs failed")
        }
        if (!newRecycleBinDir.exists() && !newRecycleBinDir.mkdirs()) {
            android.util.Log.e("CommonUtils", "mkdirs failed")
        }
        if (newPrivateDir.exists()) {
            privateDir = newPrivateDir.absolutePath
        }
        if (newRecycleBinDir.exists()) {
            recycleBinDir = newRecycleBinDir.absolutePath
        }

        //DCIM/Screenshots/ 和 DCIM/Camera/ 目录
        val screenShots = File(externalStorageDirectory, "/DCIM/Screenshots")
        // Screenshots and Camera are recorded only if they already exist; they are never created
        // here.
        if (screenShots.exists()) {
            screenshotsDir = screenShots.absolutePath
        }
        val camera = File(externalStorageDirectory, "/DCIM/Camera")
        if (camera.exists()) {
            cameraDir = camera.absolutePath
        }
    }
}
