/*
 * Maps files under the public media folders to MediaStore relative paths and copies image or video
 * files into new MediaStore rows on Android R and later. insertImage and insertVideo mutate the
 * caller's ContentValues, insert a row, then stream the file's bytes into it through copyStream.
 * Both getRelativePath and isMediaDirectory compare paths against StorageUtils fields, so
 * StorageUtils.initDirs should have run before the Camera and Screenshots folders can match.
 */
package app.storage

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

object MediaStoreHelper {

    fun getRelativePath(file: File, subDir: String): String? {
        // Climbs one parent per call and prepends that folder's name to subDir. Example: for
        // .../Pictures/Trip/a.jpg with subDir "", the parent .../Pictures/Trip matches nothing, so
        // the call recurses with subDir "/Trip"; that folder's parent equals picturesDir, giving
        // "Pictures/Trip".
        return when (val parent = file.parent) {
            StorageUtils.dcimDir -> "${Environment.DIRECTORY_DCIM}$subDir"
            StorageUtils.cameraDir -> "${Environment.DIRECTORY_DCIM}/Camera$subDir"
            StorageUtils.screenshotsDir  -> "${Environment.DIRECTORY_DCIM}/Screenshots$subDir"
            StorageUtils.picturesDir -> "${Environment.DIRECTORY_PICTURES}$subDir"
            StorageUtils.moviesDir ->"${Environment.DIRECTORY_MOVIES}$subDir"
            else -> getRelativePath(File(parent?: return null), "${parent.substring(parent.lastIndexOf(File.separator))}$subDir")
        }
    }

    /**
     * Removes _ID and BUCKET_ID from the caller's ContentValues and sets RELATIVE_PATH. Returns
     * the new row's Uri only when the file exists, the insert yields a Uri and the byte copy
     * finishes. Otherwise it returns null.
     */
    @TargetApi(Build.VERSION_CODES.R)
    fun insertImage(contentResolver: ContentResolver, path: String?, relativePath: String?,
                    contentValues: ContentValues): Uri? {
        contentValues.remove(MediaStore.Images.Media._ID)
        contentValues.remove(MediaStore.Images.Media.BUCKET_ID)
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        // insert may return null; the method then returns null.
        val insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        return try {
            // FileInputStream is opened only after a Uri was obtained, so FileNotFoundException
            // here comes from opening the source file.
            if (insertUri != null && copyStream(contentResolver, insertUri, FileInputStream(file))) insertUri
            else null
        } catch (e: FileNotFoundException) {
            Log.e("insertImage2MediaStore", "FileNotFoundException  " + e.message)
            null
        }
    }

    /**
     * Same steps as insertImage, but the row goes into the video collection; the keys removed and
     * set are still the Images.Media column constants.
     */
    @TargetApi(Build.VERSION_CODES.R)
    fun insertVideo(contentResolver: ContentResolver, path: String?, relativePath: String?,
                    contentValues: ContentValues): Uri? {
        contentValues.remove(MediaStore.Images.Media._ID)
        contentValues.remove(MediaStore.Images.Media.BUCKET_ID)
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        val file = File(path)
        if (!file.exists()) return null
        val insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
        return try {
            if (insertUri != null && copyStream(contentResolver, insertUri, FileInputStream(file))) insertUri
            else null
        } catch (e: FileNotFoundException) {
            Log.e("insertVideo2MediaStore", "FileNotFoundException  " + e.message)
            null
        }
    }

    /**
     * 查找目录是否为常规的媒体目录
     */
    fun isMediaDirectory(file: File, includeMovies: Boolean, subDir: String): Boolean {
        // Walks up the parents until a path equals a known folder: DCIM, Camera, Screenshots or
        // Pictures give true, and Movies gives includeMovies. A path with no parent gives false,
        // and subDir is passed along unchanged. Comparison is on exact path strings.
        when (file.path) {
            StorageUtils.dcimDir, StorageUtils.cameraDir,
            StorageUtils.screenshotsDir, StorageUtils.picturesDir -> return true
            StorageUtils.moviesDir -> return includeMovies
            else -> {
                val parentDir = file.parent ?: return false
                return isMediaDirectory(File(parentDir), includeMovies, subDir)
            }
        }
    }

    /**
     * Copies inputStream into the stream the resolver opens for uri in 1024-byte chunks. Returns
     * true only when the loop reaches end of input. Any exception is printed and gives false. A
     * null argument returns false before either stream is touched.
     */
    fun copyStream(contentResolver: ContentResolver, uri: Uri?, inputStream: InputStream?): Boolean {
        if (uri == null || inputStream == null) {
            return false
        }
        var outputStream: OutputStream? = null
        var successful = false
        try {
            outputStream = contentResolver.openOutputStream(uri)
            // Returning here still runs the finally block, so the input stream is closed.
            if (outputStream == null) {
                return false
            }
            val buffer = ByteArray(1024)
            var read: Int
            while ((inputStream.read(buffer).also { read = it }) != -1) {
                outputStream.write(buffer, 0, read)
            }
            successful = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each close has its own try, so a failing input close doesn't stop the output close.
            try {
                inputStream.close()
            } catch (ignored: Exception) {
            }
            try {
                outputStream?.close()
            } catch (ignored: Exception) {
            }
        }
        return successful
    }

}
