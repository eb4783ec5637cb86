package app.gallery.data

/**
 * Set while the app itself copies or moves files into albums by file copy (before Android R), so
 * that the MediaStore changes it makes are not reloaded as outside changes.
 */
object MediaLoadCallback {
    @JvmField
    @Volatile
    var useFileCopy = false
}
