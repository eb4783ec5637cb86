package app.gallery.data

/**
 * Set while the app itself moves files in and out of the private folder by file copy (before
 * Android R), so that the MediaStore changes it makes are not reloaded as outside changes.
 */
object UpdateFlags {
    @JvmField
    @Volatile
    var legacyUpdateRunning = false
}
