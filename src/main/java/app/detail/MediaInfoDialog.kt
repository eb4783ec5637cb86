/*
 * Bottom sheet showing the details of one media item passed as media_item: name, time taken,
 * resolution, duration, size, path, device, location, focal length and aperture. onCreateView
 * binds the views and theme colors; onViewCreated reads the file on disk and its EXIF data and
 * fills the rows, hiding those with no value. If the file is missing or its EXIF cannot be read, a
 * disk error toast is shown and the sheet dismisses itself.
 */
package app.detail

import theme.ContextRefs
import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import app.storage.TimeUtils
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class MediaInfoDialog : BottomSheetDialogFragment() {

    private lateinit var nameView: AppCompatTextView
    private lateinit var timeView: AppCompatTextView
    private lateinit var locationView: AppCompatTextView
    private lateinit var resolutionView: AppCompatTextView
    private lateinit var durationView: AppCompatTextView
    private lateinit var sizeView: AppCompatTextView
    private lateinit var pathView: AppCompatTextView
    private lateinit var deviceView: AppCompatTextView
    private lateinit var focalLengthView: AppCompatTextView
    private lateinit var apertureView: AppCompatTextView

    private lateinit var resolutionLayout: LinearLayout
    private lateinit var deviceLayout: LinearLayout
    private lateinit var locationLayout: LinearLayout
    private lateinit var focalLengthLayout: LinearLayout
    private lateinit var apertureLayout: LinearLayout
    private lateinit var durationLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mLayout = R.layout.cgallery_media_detail_dialog
        return View.inflate(context, mLayout, container).apply {
            // Create the shared theme holder on first use, otherwise refresh its context
            val themeContext = this.context
            val current = DarkModeChecker.INSTANCE
            if (current == null) {
                val checker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(themeContext)
                checker.callback = preferences
                checker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
                checker.contextRef = WeakReference(themeContext)
                DarkModeChecker.INSTANCE = checker
            } else {
                current.contextRef = ContextRefs.of(current, themeContext)
            }
            // Picks the dark or light background and title color from the shared checker.
            val isDarkMode = DarkModeChecker.INSTANCE!!.isDarkMode()
            setBackgroundResource(
                if (isDarkMode) R.drawable.cgallery_media_detail_bg_dark else
                    R.drawable.cgallery_media_detail_bg
            )
            nameView = findViewById(R.id.name)
            timeView = findViewById(R.id.time)
            locationView = findViewById(R.id.location)
            resolutionView = findViewById(R.id.resolution)
            durationView = findViewById(R.id.duration)
            sizeView = findViewById(R.id.size)
            pathView = findViewById(R.id.path)
            deviceView = findViewById(R.id.device)
            focalLengthView = findViewById(R.id.focal_length)
            apertureView = findViewById(R.id.aperture)

            resolutionLayout = findViewById(R.id.resolution_layout)
            deviceLayout = findViewById(R.id.device_layout)
            locationLayout = findViewById(R.id.location_layout)
            focalLengthLayout = findViewById(R.id.focal_length_layout)
            apertureLayout = findViewById(R.id.aperture_layout)
            durationLayout = findViewById(R.id.duration_layout)

            findViewById<TextView>(R.id.detail_title)
                .setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (isDarkMode) R.color.dark_dialog_detail_title else R.color.dialog_detail_title
                    )
                )
        }
    }

    /**
     * Builds every row from the argument item; an early return after a disk error leaves the
     * remaining rows as inflated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arg = arguments
        if (arg != null) {
            // Same key DetailFragment's info action writes.
            val mediaItem = arg.getParcelable<MediaItem>("media_item")
            if (mediaItem != null) {
                // Expiring items read expiringPath, local files localPath, all others filePath;
                // expiring wins when both flags are set.
                val fileSourcePath: String? =
                    if (mediaItem.isExpiring || (mediaItem.isLocalFile)) {
                        if (mediaItem.isExpiring) {
                            mediaItem.expiringPath
                        } else {
                            mediaItem.localPath
                        }
                    } else {
                        mediaItem.filePath
                    }
                // A null path fills nothing.
                fileSourcePath?.run {
                    val file = File(fileSourcePath)
                    // The return below exits onViewCreated itself, since run is inline.
                    if (!file.exists()) {
                        kotlin.run {
                            context?.apply {
                                Toast.makeText(
                                    context,
                                    R.string.disk_io_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                                dismiss()
                            }
                        }
                        return
                    }

                    nameView.text = file.name
                    // The time row uses dateTaken, while the detail pager's subtitle uses date.
                    val timeMills = mediaItem.dateTaken
                    // TimeUtils.sharedDate is one shared Date, so it is locked while set and
                    // formatted.
                    timeView.text = synchronized(TimeUtils.sharedDate) {
                        TimeUtils.sharedDate.time = timeMills
                        TimeUtils.dateTimeFormat.format(TimeUtils.sharedDate)
                    }

                    val exifInterface: ExifInterface
                    try {
                        // The EXIF reader opens the path directly; an error here ends the sheet
                        // like a missing file.
                        exifInterface = ExifInterface(fileSourcePath)
                    } catch (e: Exception) {
                        context?.apply {
                            Toast.makeText(
                                context,
                                R.string.disk_io_error,
                                Toast.LENGTH_SHORT
                            ).show()
                            dismiss()
                        }
                        return
                    }

                    when (mediaItem) {
                        is ImageItem -> {
                            // Stored dimensions are used when both are non-zero; otherwise the
                            // EXIF width and length tags fill in. Images hide the duration row.
                            if (mediaItem.width != 0 && mediaItem.height != 0) {
                                resolutionView.text =
                                    "${mediaItem.width} x ${mediaItem.height}"
                            } else {
                                resolutionView.text =
                                    "${exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)} x ${
                                        exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH)
                                    }"
                            }
                            durationLayout.visibility = View.GONE
                        }
                        is VideoItem -> {
                            // Videos prefer the stored resolution string, then width x height if
                            // either is non-zero, and hide the row when neither is known.
                            when {
                                mediaItem.resolution != null -> {
                                    resolutionView.text = mediaItem.resolution
                                    resolutionLayout.visibility = View.VISIBLE
                                }
                                mediaItem.width != 0 || mediaItem.height != 0 -> {
                                    resolutionView.text =
                                        "${mediaItem.width} x ${mediaItem.height}"
                                    resolutionLayout.visibility = View.VISIBLE
                                }
                                else -> {
                                    resolutionLayout.visibility = View.GONE
                                }
                            }
                            durationLayout.visibility = View.VISIBLE
                            durationView.text = TimeUtils.formatDuration(mediaItem.duration)
                        }
                    }
                    // Under 1024 KB whole kilobytes are shown, above that megabytes rounded to two
                    // decimals. Example: 5,452,595 bytes is 5324 KB; 5324 / 1024 = 5, remainder
                    // 204 gives 0.199 rounded to 0.2, so 5.2m. 500,000 bytes is 488k.
                    val lengthKb: Long = (mediaItem.size / 1024L)
                    sizeView.text = StringBuilder().run {
                        if (lengthKb < 1024) {
                            append(lengthKb).append("k")
                        } else {
                            append(lengthKb / 1024 + (lengthKb % 1024 / 1024f * 100f).roundToInt() / 100f)
                            append("m")
                        }
                        this.toString()
                    }
                    // The path row shows filePath even when the details were read from
                    // expiringPath or localPath.
                    pathView.text = mediaItem.filePath
                    val cameraMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE)
                    val cameraModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL)
                    // The device row needs both the make and the model tag.
                    if (cameraMake != null && cameraModel != null) {
                        deviceLayout.visibility = View.VISIBLE
                        deviceView.text = "$cameraMake $cameraModel"
                    } else {
                        deviceLayout.visibility = View.GONE
                        deviceView.text = getString(R.string.cgallery_unknown)
                    }
                    // Location is shown only when firstExtra is set; the other extras are joined
                    // in the order fourth, third, second, fifth, each skipped when null.
                    if (mediaItem.firstExtra != null) {
                        val sb = StringBuilder()
                        val featureName = mediaItem.fourthExtra
                        featureName?.run {
                            sb.append(featureName)
                        }
                        val locality = mediaItem.thirdExtra
                        locality?.run {
                            sb.append(", ").append(locality)
                        }
                        val adminArea = mediaItem.secondExtra
                        adminArea?.run {
                            sb.append(", ").append(adminArea)
                        }
                        val countryName = mediaItem.fifthExtra
                        countryName?.run {
                            sb.append(", ").append(countryName)
                        }
                        locationLayout.visibility = View.VISIBLE
                        locationView.text = sb.toString()
                    } else {
                        locationLayout.visibility = View.GONE
                        locationView.text = getString(R.string.cgallery_unknown)
                    }
                    val focalLength =
                        exifInterface.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0)
                    // A missing focal length tag reads as the default 0.0 and hides the row.
                    if (focalLength != 0.0) {
                        focalLengthLayout.visibility = View.VISIBLE
                        focalLengthView.text = "${
                            exifInterface.getAttributeDouble(
                                ExifInterface.TAG_FOCAL_LENGTH,
                                0.0
                            )
                        }mm"
                    } else {
                        focalLengthLayout.visibility = View.GONE
                        focalLengthView.text = getString(R.string.cgallery_unknown)
                    }
                    val aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)
                    if (aperture != null) {
                        apertureLayout.visibility = View.VISIBLE
                        // The F-number tag is shown as stored, after an f/ prefix.
                        apertureView.text = "f/$aperture"
                    } else {
                        apertureLayout.visibility = View.GONE
                        apertureView.text = getString(R.string.cgallery_unknown)
                    }
                }
            }
        }
    }
}
