package app.gallery

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import org.robolectric.Robolectric
import stubs.media.MediaStoreStandIn
import java.io.File
import java.io.FileOutputStream

/**
 * Puts images into Robolectric's (otherwise empty) MediaStore the way a camera app would: a small
 * PNG file in DCIM/Camera, then its row through the ContentResolver.
 */
object GalleryTestMedia {
    fun installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    @JvmOverloads
    fun insertImage(context: Context, name: String, dateTaken: Long, color: Int = Color.BLUE, dir: String = "DCIM/Camera"): Uri {
        val folder = File(Environment.getExternalStorageDirectory(), dir)
        folder.mkdirs()
        val file = File(folder, name)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, file.path)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        // TITLE drops the last extension, so a.png becomes a. A name without a dot is kept whole.
        values.put(MediaStore.Images.Media.TITLE, name.substringBeforeLast('.'))
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.Images.Media.WIDTH, 8)
        values.put(MediaStore.Images.Media.HEIGHT, 8)
        values.put(MediaStore.Images.Media.SIZE, file.length())
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken)
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, so a dateTaken of 864000000
        // gives 864000.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000)
        // A null insert result throws here instead of reaching the caller.
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
    }

    fun insertVideo(context: Context, dateTaken: Long): Uri {
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM/Camera")
        folder.mkdirs()
        val file = File(folder, "v.mp4")
        // The file is always named v.mp4, so a second call overwrites the first clip. A resource
        // missing from the test classpath fails at the !!.
        javaClass.getResourceAsStream("/player/tiny.mp4")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DATA, file.path)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "v.mp4")
        values.put(MediaStore.Video.Media.TITLE, "v")
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.WIDTH, 16)
        values.put(MediaStore.Video.Media.HEIGHT, 16)
        values.put(MediaStore.Video.Media.DURATION, 1000)
        values.put(MediaStore.Video.Media.SIZE, file.length())
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000)
        return context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
    }

    /**
     * parseId reads the last path segment as a Long; toInt keeps only its low 32 bits.
     */
    fun idOf(uri: Uri): Int = ContentUris.parseId(uri).toInt()
}
