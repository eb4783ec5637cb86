package app.gallery.data2

import android.content.ContentResolver
import android.content.Context
import app.gallery.dao.MediaDao
import app.gallery.data.DataSourceSync
import app.gallery.data.MediaRepository
import app.gallery.data.MediaSource

/**
 * Owns the one DataSourceSync of the process: MediaStore mirrored into the database and memory.
 */
class MediaSyncManager(
    context: Context,
    contentResolver: ContentResolver,
    mediaDao: MediaDao,
    dataSource: MediaSource
) {
    val repository: MediaRepository = DataSourceSync(context.applicationContext, contentResolver, mediaDao, dataSource)

    companion object {
        @JvmField
        val lock = Any()

        @Volatile
        var instance: MediaSyncManager? = null
    }
}
