package app.media2

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream

/**
 * Sets an image file as wallpaper, and builds the content uri a wallpaper screen can read.
 */
object WallpaperUtils {

    /**
     * [which] -1 sets both the home and the lock screen; otherwise it is a WallpaperManager flag.
     * A null or missing path does nothing.
     */
    @JvmStatic
    fun setWallpaper(which: Int, allowBackup: Boolean, path: String?, manager: WallpaperManager) {
        if (path == null || !File(path).exists()) return
        val flags = if (which == -1) WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK else which
        FileInputStream(path).use {
            manager.setStream(it, null, allowBackup, flags)
        }
    }

    @JvmStatic
    fun getFileUri(context: Context, path: String?, authority: String): Uri {
        return FileProvider.getUriForFile(context, authority, File(path!!))
    }
}
