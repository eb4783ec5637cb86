package app.gallery.data

import android.location.Address
import android.location.Geocoder
import android.media.ExifInterface
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.gallery.dao.MediaDao
import app.gallery.media.MediaFileManager
import app.gallery.sync.ImageCompareProcessor
import app.preferences.AppPreferences
import app.storage.TimeUtils
import app.video.sync.VideoCompareProcessor
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.Comparator
import java.util.Locale

class DataSourceSync {

    var refreshing = false
    var reloadRequested = false
    lateinit var videoItems: MutableList<VideoItem>
    lateinit var imageItems: MutableList<ImageItem>

    lateinit var mediaFileManager: MediaFileManager
    lateinit var localityDao: VideoCompareProcessor
    lateinit var confirmMoveMediaToPrivate: ImageCompareProcessor
    lateinit var appMediaDao: MediaDao

    object ImageItemComparator : Comparator<ImageItem?> {
        override fun compare(o1: ImageItem?, o2: ImageItem?): Int {
            // A null o1 or a null o2 returns -1. Otherwise o2.compareTo(o1) reverses the natural
            // order, so sorting puts items in descending order.
            return o2?.compareTo(o1 ?: return -1) ?: return -1
        }
    }

    object VideoItemComparator : Comparator<VideoItem?> {
        override fun compare(o1: VideoItem?, o2: VideoItem?): Int {
            // Same rule as ImageItemComparator: a null on either side returns -1, and non-null
            // items sort in descending natural order.
            return o2?.compareTo(o1 ?: return -1) ?: return -1
        }
    }

    suspend fun syncData() {
        withContext(Dispatchers.IO) {
            // Only media from the last 15 days is re-read and written back, not the whole table.
            val images = appMediaDao.getImagesSince(TimeUtils.daysAgoMillis(15))
            appMediaDao.updateImages(images)

            val videos = appMediaDao.getVideosSince(TimeUtils.daysAgoMillis(15))
            appMediaDao.updateVideos(videos)

            // Compare images and videos with the database in parallel
            val syncImages = async {
                confirmMoveMediaToPrivate.process(imageItems)
                imageItems
            }
            val syncVideos = async {
                localityDao.compareAndUpdate(videoItems)
                videoItems
            }
            syncImages.await()
            syncVideos.await()
        }
    }

    suspend fun onReloadAll() {
        withContext(Dispatchers.IO) {
            syncData()
            // The flag is cleared only after syncData finishes.
            refreshing = false
            if (reloadRequested) {
                // The request flag is cleared before refreshing, so a request that arrives during
                // this refresh is still seen next time.
                reloadRequested = false
                // Refresh the media store again because a reload was requested in the meantime
                refreshMediaStore()
            } else {
                launch {
                    onReloadFinished()
                }
            }
        }
    }

    inner class DecodeAddressCoroutine {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                // withContext waits for this launched child, so invoke returns only after the work
                // has run.
                launch { DecodeAddressWork().run() }
            }
        }
    }

    inner class DecodeAddressWork {
        fun run(): Boolean {
            val context = mediaFileManager.holder
            val p = AppPreferences.getInstance(context)
            val logTag = AppPreferences::class.simpleName

            val defaultLanguage = Locale.getDefault()
            Log.i(logTag, "Locale.getDefault().language: ${defaultLanguage.language}")

            // A null stored value means no language was ever saved. That also counts as a change,
            // so the first run re-geocodes every item that already has an address.
            val needChangeLanguage = p.prefs.getString("key_prefs_current_language", null) != Locale.getDefault().language
            Log.i("GeoProcessor", "isLanguageChange = $needChangeLanguage")

            // setRequireOriginal needs API 29. Without it, location EXIF may come back redacted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val allImages = mediaFileManager.dao.getAllImages()
                if (!allImages.isNullOrEmpty()) {
                    val iterator = allImages.iterator()
                    while (iterator.hasNext()) {
                        val imageItem = iterator.next()
                        val uri = imageItem.displayUri
                        if (uri != null) {
                            try {
                                val requireOriginalUri = MediaStore.setRequireOriginal(uri)
                                val stream = mediaFileManager.contentResolver.openInputStream(requireOriginalUri)
                                stream?.use { inputStream ->
                                    val floats = FloatArray(2)
                                    // getLatLong fills index 0 with latitude and index 1 with
                                    // longitude, and returns false when the file has no GPS tags.
                                    val hasLatLong = ExifInterface(inputStream).getLatLong(floats)
                                    inputStream.close()
                                    if (hasLatLong) {
                                        imageItem.latitude = floats[0].toDouble()
                                        imageItem.longitude = floats[1].toDouble()
                                        mediaFileManager.dao.updateMedia(imageItem)
                                    }
                                }
                            } catch (e: UnsupportedOperationException) {
                                Log.i("GeoProcessor", "没有后台读取位置的权限")
                                // This aborts the whole run with false. Geocoding is skipped and
                                // the language is not saved, so the next run tries everything
                                // again.
                                return false
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            // After a language change, stored addresses are resolved again so the place names
            // follow the new locale. Otherwise only unresolved items are looked up.
            val imageItems = if (needChangeLanguage) {
                mediaFileManager.dao.getAllImagesWithAddress()
            } else {
                mediaFileManager.dao.getImagesWithoutAddress()
            }

            val imagesToReload = mutableListOf<ImageItem>()
            val successfulItems = mutableListOf<MediaItem>()

            imageItems.forEach { image ->
                val geocoder = Geocoder(mediaFileManager.holder)
                var addresses: MutableList<Address>? = null
                try {
                    // Only one result is requested. If this throws, addresses stays null, the item
                    // is left unchanged and it is queried again on a later run.
                    addresses = geocoder.getFromLocation(image.latitude, image.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }

                val address = addresses?.takeIf { it.isNotEmpty() }?.get(0)
                if (address != null) {
                    var addressString = address.toString()
                    image.addressLine = address.getAddressLine(0)
                    image.adminArea = address.adminArea
                    // For images, a missing locality falls back to adminArea.
                    image.locality = address.locality ?: image.adminArea
                    image.thoroughfare = address.thoroughfare
                    image.countryName = address.countryName
                    imagesToReload.add(image)
                } else {
                    var error = "Geocoder failed $image"
                }
            }

            if (imagesToReload.isNotEmpty()) {
                mediaFileManager.dao.updateImageAddresses(imagesToReload)
                successfulItems.addAll(imagesToReload)
            }

            val videoItems = if (needChangeLanguage) {
                mediaFileManager.dao.getAllVideosWithAddress()
            } else {
                mediaFileManager.dao.getVideosWithoutAddress()
            }

            val videosToReload = mutableListOf<VideoItem>()
            videoItems.forEach { video ->
                val geocoder = Geocoder(mediaFileManager.holder)
                var addresses: MutableList<Address>? = null
                try {
                    addresses = geocoder.getFromLocation(video.latitude, video.longitude, 1)
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val address = addresses?.takeIf { it.isNotEmpty() }?.get(0)
                if (address != null) {
                    var addressString = address.toString()
                    video.addressLine = address.getAddressLine(0)
                    video.adminArea = address.adminArea
                    video.locality = address.locality
                    video.thoroughfare = address.thoroughfare
                    video.countryName = address.countryName
                    videosToReload.add(video)
                } else {
                    var error = "Geocoder failed $video"
                }
            }

            if (videosToReload.isNotEmpty()) {
                mediaFileManager.dao.updateVideoAddresses(videosToReload)
                successfulItems.addAll(videosToReload)
            }

            // The language is saved only after both image and video passes have completed.
            if (needChangeLanguage) {
                val prefsEditor = AppPreferences.getInstance(context).prefs.edit()
                prefsEditor.putString("key_prefs_current_language", Locale.getDefault().language)
                prefsEditor.apply()
            }

            // Returns true only when at least one image or video got an address.
            if (successfulItems.isNotEmpty()) {
                mediaFileManager.callback.removeMedia(successfulItems)
                return true
            }
            return false
        }
    }
}
