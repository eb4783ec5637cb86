/*
 * Plays the video URI from the launching intent full-screen in ExoPlayer's styled view, and adds
 * on-screen controls for speed, mute, screen lock, orientation, resize mode and screenshots.
 * onCreate sets immersive window flags, sends every control to one click handler, builds the
 * player holder and starts watching system settings for volume changes. onStart checks storage
 * permissions, then sets the media source, restores the saved window, position and play flag, and
 * attaches the media session. onStop writes those values back into the holder's state and stops
 * the player, so the next start resumes there. The mute button and the settings observer share
 * savedVolume and ignoreVolumeChange, and screenshots go from a SurfaceView or TextureView into
 * saveScreenshot, which writes through MediaStore or a plain file depending on storage mode.
 */
package com.fenvaro.simplevideoplayer

import android.Manifest
import android.content.ComponentName
import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.Group
import app.orientation.OrientationLock
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import player.simple.SimplePlayer
import player.state.PlayerState
import session.SessionPlayerConnector
import speed.SpeedCheckedListener
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * The activity is the click listener for every control, and onClick picks the action by view id.
 */
class SimpleVideoActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private val requestCode = 100

    /**
     * From Android 11 (R) only read access is requested; earlier versions ask for write and read.
     * The order matters, because onRequestPermissionsResult reads index 0 and, below R, index 1.
     */
    private val permissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE) else arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    private lateinit var playerView: StyledPlayerView
    /**
     * Controls hidden while the screen lock is on; the lock button switches this group between
     * GONE and VISIBLE.
     */
    private lateinit var lockGroup: Group
    private lateinit var titleTextView: AppCompatTextView
    private lateinit var speedTextView: AppCompatTextView
    /**
     * Its selected state doubles as the lock flag that the controller visibility listener checks.
     */
    private lateinit var lockImageView: AppCompatImageView
    /**
     * Selected means the music stream is at volume zero; both the mute button and the volume
     * observer set it.
     */
    private lateinit var muteImageView: AppCompatImageView
    private lateinit var screenshotImageView: AppCompatImageView
    private lateinit var fullscreenImageButton: AppCompatImageButton
    private lateinit var resizeImageButton: AppCompatImageButton

    /**
     * Its listener runs only while the activity is resumed and unlocked, and its portrait flag
     * drives the fullscreen toggle.
     */
    private lateinit var orientationHelper: OrientationLock
    private lateinit var playerHolder: SimplePlayer
    /**
     * Music-stream volume to restore on unmute; refreshed before each mute and on each settings
     * change the observer accepts.
     */
    private var savedVolume = 0
    /**
     * Set just before the mute button drops the volume to zero, so that the observer's next
     * callback keeps savedVolume instead of overwriting it with 0; the observer clears it after
     * one callback.
     */
    private var ignoreVolumeChange = false
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private lateinit var volumeObserver: ContentObserver

    /**
     * Coroutine that writes the latest screenshot; onDestroy cancels it if it is still set.
     */
    private var screenshotJob: Job? = null
    /**
     * Time in milliseconds of the last screenshot tap, used to drop taps that come less than 500
     * ms apart.
     */
    private var lastScreenshotTime: Long = 0

    /**
     * Built on first use; onStart activates it, onStop deactivates it and onDestroy releases it.
     */
    val mediaSession: MediaSessionCompat by lazy {
        MediaSessionCompat(applicationContext, packageName, ComponentName(packageName, "javaClass"), null)
    }
    /**
     * Given the player controller in onStart and detached with null in onStop, so the session only
     * drives the player while the activity is started.
     */
    private val mediaSessionConnector: SessionPlayerConnector by lazy {
        SessionPlayerConnector(mediaSession)
    }
    /**
     * Passed to the SimplePlayer constructor; onStop stores position, window and play flag in the
     * holder's playerState, and onStart reads them back.
     */
    private val defaultPlaybackState: PlayerState by lazy {
        PlayerState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdkVersion = Build.VERSION.SDK_INT
        // DEFAULT_FLAG is 0, so the result is just these four bits: layout behind the status and
        // navigation bars with sticky immersive mode.
        var flag = DEFAULT_FLAG
        flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        flag = flag or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = flag
        // The window draws its own bar backgrounds, so the two colours below apply; 0x64000000 is
        // black at alpha 0x64, which is 100 of 255, about 39 percent opaque.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = 0x64000000
        window.navigationBarColor = 0x64000000
        // On P and later, content may also extend into display cutouts on the short edges.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        setContentView(R.layout.simple_activity_simple_video)

        // The controls belong to the player's controller layout, so they are looked up through
        // playerView; a missing id throws at its `!!`.
        playerView = findViewById(R.id.player_view)!!
        lockGroup = playerView.findViewById(R.id.group_lock)!!
        titleTextView = playerView.findViewById(R.id.tv_title)!!
        speedTextView = playerView.findViewById(R.id.tv_speed)!!
        lockImageView = playerView.findViewById(R.id.iv_lock)!!
        muteImageView = playerView.findViewById(R.id.iv_mute)!!
        screenshotImageView = playerView.findViewById(R.id.iv_screenshot)!!
        fullscreenImageButton = playerView.findViewById(R.id.ib_fullscreen)!!
        resizeImageButton = playerView.findViewById(R.id.ib_resize)!!

        speedTextView.setOnClickListener(this)
        muteImageView.setOnClickListener(this)
        lockImageView.setOnClickListener(this)
        fullscreenImageButton.setOnClickListener(this)
        resizeImageButton.setOnClickListener(this)
        screenshotImageView.setOnClickListener(this)
        playerView.findViewById<AppCompatImageButton>(R.id.ib_back)!!.setOnClickListener(this)

        // While locked, the controller showing or hiding leaves the system bars hidden; otherwise
        // the bars appear and disappear with the controller.
        playerView.setControllerVisibilityListener(StyledPlayerControlView.VisibilityListener { visibility: Int ->
            if (lockImageView.isSelected) {
                return@VisibilityListener
            }
            setSystemBarsVisible(visibility == View.VISIBLE)
        })

        orientationHelper = OrientationLock(this)
        // Hardware volume keys adjust the music stream, which is the same stream the mute button
        // works on.
        volumeControlStream = AudioManager.STREAM_MUSIC
        playerHolder = SimplePlayer(this, defaultPlaybackState, playerView)
        // Closes the activity as soon as playback reaches its end state.
        playerHolder.controller.addListener(object : Player.EventListener {
            override fun onPlaybackStateChanged(state: Int) {
                if (Player.STATE_ENDED == state) {
                    finish()
                }
            }
        })
        // The initial mute icon follows the current volume, so a stream already at 0 shows as
        // muted.
        savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        muteImageView.isSelected = savedVolume <= 0
        // The callback runs on the main looper's Handler, so it can update muteImageView directly.
        volumeObserver = object : ContentObserver(Handler(mainLooper)) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                if (!ignoreVolumeChange) {
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    muteImageView.isSelected = savedVolume <= 0
                }
                ignoreVolumeChange = false
            }
        }
        // Watching all of Settings.System with descendants included makes onChange fire for any
        // system setting change, so the observer re-reads the music volume each time instead of
        // checking which key changed.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            volumeObserver
        )
    }

    override fun onStart() {
        super.onStart()
        // Without every permission, the request is made and nothing else runs;
        // onRequestPermissionsResult calls onStart again once all are granted.
        if (!hasAllPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        } else {
            playerHolder.apply {
                // Playback is set up only when the intent carries a URI, but the media session is
                // attached either way.
                intent.data?.also { uri ->
                    controller.setMediaSource(createMediaSource(uri))
                    controller.playWhenReady = true
                    controller.prepare()

                    // After prepare, the saved play flag overrides the true set above and the
                    // player seeks to the saved window and position, so a restart after onStop
                    // resumes at the same point with the same play or pause choice.
                    playerState.run {
                        controller.playWhenReady = isPlaying
                        controller.seekTo(windowId, position)
                    }
                }

                mediaSessionConnector.setPlayer(controller)
                mediaSession.isActive = true
            }
            val title = intent.getStringExtra("extra_title")
            if (!TextUtils.isEmpty(title)) {
                titleTextView.text = title
            } else {
                intent.data?.let {
                    if (it.scheme == "file") {
                        titleTextView.text = it.lastPathSegment
                    } else if (it.scheme == "content") {
                        // A SecurityException or UnsupportedOperationException from the provider
                        // is logged and the title stays as it was; the cursor is closed in finally
                        // on every path.
                        var cursor: Cursor? = null
                        try {
                            cursor = contentResolver.query(
                                it,
                                arrayOf(MediaStore.Files.FileColumns.DISPLAY_NAME),
                                null,
                                null,
                                null
                            )
                            if (cursor != null && !cursor.isClosed) {
                                if (cursor.moveToFirst()) {
                                    val columnIndex =
                                        cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                                    // getColumnIndex returns -1 when the provider did not return
                                    // the column.
                                    if (columnIndex > -1) {
                                        titleTextView.text = cursor.getString(columnIndex)
                                    }
                                }
                            }
                        } catch (e: SecurityException) {
                            e.printStackTrace()
                        } catch (e: UnsupportedOperationException) {
                            e.printStackTrace()
                        } finally {
                            cursor?.close()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The orientation listener runs only while the activity is in the foreground; onPause
        // turns it off again.
        orientationHelper.listener.enable()
    }

    override fun onPause() {
        super.onPause()
        orientationHelper.listener.disable()
    }

    override fun onStop() {
        super.onStop()
        orientationHelper.listener.disable()
        playerHolder.apply {
            controller.run {
                playerState.apply {
                    // Read before stop() so the next onStart can seek back to the same window and
                    // position and restore the play flag.
                    position = currentPosition
                    windowId = controller.currentWindowIndex
                    isPlaying = controller.playWhenReady
                }
                stop()
            }
            // Detaches the session from the player and marks it inactive until the next onStart.
            mediaSessionConnector.setPlayer(null)
            mediaSession.isActive = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A screenshot save that is still pending is cancelled before the player, the session and
        // the volume observer are released.
        screenshotJob?.apply {
            if (!isCancelled)
                cancel()
        }
        playerHolder.controller.release()
        mediaSession.release()
        contentResolver.unregisterContentObserver(volumeObserver)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                finish()
            }
            R.id.tv_speed -> {
                // The controller is hidden so that it does not stay over the dialog.
                playerView.hideController()
                val spd: Float = playerHolder.controller.playbackParameters.speed
                val speedView =
                    LayoutInflater.from(this).inflate(R.layout.simple_layout_dialog_speed, null, false)
                val radioGroup = speedView.findViewById<RadioGroup>(R.id.rg_speed)!!
                // Checks the button whose value equals the current speed; the comparison is exact
                // on Float, so a speed of 1.0 matches a button whose value converts to 1.0, and a
                // speed that matches none leaves every button unchecked.
                for (index in 0 until radioGroup.childCount) {
                    val radioButton = radioGroup.getChildAt(index)
                    if (radioButton is ValueRadioButton) {
                        val value = radioButton.value.toFloat()
                        radioButton.isChecked = spd == value
                    }
                }
                // Choosing a speed is handled by SpeedCheckedListener; the dialog can be dismissed
                // with back or a tap outside.
                radioGroup.setOnCheckedChangeListener(SpeedCheckedListener(this))
                val dialog = AlertDialog.Builder(this)
                    .setView(speedView)
                    .setTitle(R.string.exo_controls_playback_speed)
                    .setCancelable(true)
                    .create()
                dialog.window?.setBackgroundDrawableResource(R.drawable.simple_drawable_bg_dialog_speed)
                dialog.show()
            }
            R.id.iv_mute -> {
                // Muting stores the current volume and then sets 0 with flags 0, so no system
                // volume UI appears. ignoreVolumeChange is set first so that the observer's
                // callback for this change keeps savedVolume.
                if (!muteImageView.isSelected) {
                    ignoreVolumeChange = true
                    savedVolume = playerHolder.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    playerHolder.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    muteImageView.isSelected = true
                } else {
                    // Unmuting restores the stored volume but at least 1 so that it is audible; a
                    // player opened while the volume was already 0 unmutes to 1.
                    if (savedVolume <= 0) {
                        savedVolume = 1
                    }
                    playerHolder.audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        savedVolume,
                        0
                    )
                    muteImageView.isSelected = false
                }
            }
            R.id.iv_lock -> {
                // Locking hides the controls and system bars and stops the orientation listener,
                // so the screen keeps its current orientation; unlocking reverses all three.
                if (!lockImageView.isSelected) {
                    lockGroup.visibility = View.GONE
                    setSystemBarsVisible(false)
                    lockImageView.isSelected = true
                    orientationHelper.listener.disable()
                } else {
                    lockGroup.visibility = View.VISIBLE
                    setSystemBarsVisible(true)
                    lockImageView.isSelected = false
                    orientationHelper.listener.enable()
                }
            }
            R.id.ib_fullscreen -> {
                // Switches the requested orientation between landscape and portrait and flips the
                // helper's portrait flag; onConfigurationChanged then sets the button's selected
                // state from that flag.
                if (orientationHelper.portrait) {
                    orientationHelper.activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    orientationHelper.activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                orientationHelper.portrait = !orientationHelper.portrait
            }
            R.id.iv_screenshot -> {
                // 防止重复截图点击
                if (System.currentTimeMillis() - lastScreenshotTime < 500) {
                    lastScreenshotTime = System.currentTimeMillis()
                    return
                }
                lastScreenshotTime = System.currentTimeMillis()
                Toast.makeText(
                    this@SimpleVideoActivity,
                    R.string.simple_screen_shots_now,
                    Toast.LENGTH_SHORT
                ).show()
                // PixelCopy needs API 24 (N), so the SurfaceView path is used only there;
                // otherwise control falls through to the TextureView path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (playerView.videoSurfaceView is SurfaceView) {
                        // 获取SurfaceView的位图
                        val surfaceView =
                            playerView.videoSurfaceView as SurfaceView
                        val surface = (surfaceView.holder).surface
                        // Copying from a surface that is not valid would fail, so failure is
                        // reported before a bitmap is allocated.
                        if (!surface.isValid) {
                            Toast.makeText(
                                this,
                                getString(R.string.simple_screen_shots_fail),
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        // The bitmap matches the view's size at 4 bytes per pixel, so a 1920×1080
                        // view needs about 8.3 MB.
                        val bitmap = Bitmap.createBitmap(
                            surfaceView.width,
                            surfaceView.height,
                            Bitmap.Config.ARGB_8888
                        )
                        // The result arrives on the view's handler thread; on success the save is
                        // launched on the main dispatcher because it touches views and shows
                        // toasts.
                        PixelCopy.request(surfaceView, bitmap, { result ->
                            if (result == PixelCopy.SUCCESS) {
                                screenshotJob = GlobalScope.launch(Dispatchers.Main) {
                                    saveScreenshot(
                                        this@SimpleVideoActivity,
                                        bitmap
                                    )
                                }
                            } else {
                                Toast.makeText(
                                    this@SimpleVideoActivity,
                                    getString(R.string.simple_screen_shots_fail),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }, surfaceView.handler)
                        return
                    }
                }
                // Reached below N or when the video surface is not a SurfaceView. TextureView's
                // bitmap is null when its surface texture is not available, and saveScreenshot
                // reports that as a failure.
                screenshotJob = GlobalScope.launch(Dispatchers.Main) {
                    // 获取TextureView的位图
                    val textureView = (playerView.videoSurfaceView as TextureView)
                    saveScreenshot(
                        this@SimpleVideoActivity,
                        textureView.bitmap
                    )
                }
            }
            R.id.ib_resize -> {
                // With ExoPlayer's constants FIT 0, FIXED_WIDTH 1, FIXED_HEIGHT 2, FILL 3 and ZOOM
                // 4, adding 1 steps through them in that order and ZOOM wraps back to FIT; the
                // icon then follows the new mode.
                val currentMode = playerView.resizeMode
                val newMode = if (currentMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    currentMode + 1
                }
                playerView.resizeMode = newMode
                when (newMode) {
                    AspectRatioFrameLayout.RESIZE_MODE_FIT ->
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic16_fit)
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH ->
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic13_fit_width)
                    AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT ->
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic19_fit_height)
                    AspectRatioFrameLayout.RESIZE_MODE_FILL ->
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic15_stretch)
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM ->
                        resizeImageButton.setImageResource(R.drawable.simple_playpage_ic14_full)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The fullscreen button shows selected whenever the helper's flag says landscape.
        fullscreenImageButton.isSelected = !orientationHelper.portrait
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permissions are checked again instead of reading grantResults; when all are held,
        // onStart runs again to start playback.
        if (requestCode == this.requestCode) {
            if (hasAllPermissions(this.permissions)) {
                onStart()
            } else {
                // shouldShowRequestPermissionRationale returns false after a denial with "don't
                // ask again". Below R the flag is true if either permission is in that state.
                var deniedAndNeverAskAgain = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deniedAndNeverAskAgain =
                        !shouldShowRequestPermissionRationale(this.permissions[0])
                } else {
                    deniedAndNeverAskAgain =
                        !shouldShowRequestPermissionRationale(this.permissions[0]) ||
                                !shouldShowRequestPermissionRationale(this.permissions[1])
                }
                if (deniedAndNeverAskAgain) {
                    Toast.makeText(this, "We need storage permission to play video", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "We need storage permission to play video", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    fun hasAllPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Both branches keep the layout flags, so content stays full-size under the bars. Hiding adds
     * the hide-navigation, fullscreen and sticky-immersive flags, so a swipe shows the bars only
     * briefly.
     */
    fun setSystemBarsVisible(visible: Boolean) {
        if (visible) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    companion object {

        /**
         * Starting value that onCreate ORs its system UI flags into.
         */
        const val DEFAULT_FLAG = 0

        /**
         * Writes the bitmap as a JPEG into Pictures/Screenshots and toasts the result; a null
         * bitmap only shows the failure toast. The screenshot button is disabled while saving and
         * re-enabled after success, after a null URI or stream, and in the catch block.
         */
        fun saveScreenshot(videoActivity: SimpleVideoActivity, bitmap: Bitmap?) {
            bitmap?.let {
                videoActivity.screenshotImageView.isEnabled = false
                try {
                    // From Q on, an app without legacy external storage must go through
                    // MediaStore, with RELATIVE_PATH placing the file. Otherwise the file is
                    // written straight into the public Pictures directory.
                    val isLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()
                    if (!isLegacy) {
                        val contentValues = ContentValues()
                        val calendar = System.currentTimeMillis()
                        // The name is the current time in milliseconds, for example
                        // IMG_<millis>.jpeg, and the same value fills the date columns.
                        val imageName = "IMG_$calendar"
                        val relativePath =
                            Environment.DIRECTORY_PICTURES + "/Screenshots"
                        // Used only in the success message, as a path relative to the shared
                        // storage root.
                        val filePath = "$relativePath/$imageName.jpeg"
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "$imageName.jpeg")
                        contentValues.put(MediaStore.MediaColumns.TITLE, imageName)
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, calendar)
                        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, calendar)
                        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, calendar)
                        contentValues.put(MediaStore.MediaColumns.WIDTH, it.width)
                        contentValues.put(MediaStore.MediaColumns.HEIGHT, it.height)
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                        val uri: Uri? = videoActivity.applicationContext.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            contentValues
                        )
                        if (uri != null) {
                            val outputStream: OutputStream? =
                                videoActivity.applicationContext.contentResolver.openOutputStream(uri)
                            if (outputStream != null) {
                                try {
                                    outputStream.use { stream ->
                                        it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                        stream.flush()
                                    }
                                } catch (e: Exception) {
                                    // A failed write deletes the half-written MediaStore entry and
                                    // rethrows, so the outer catch shows the failure toast and
                                    // re-enables the button.
                                    videoActivity.applicationContext.contentResolver.delete(uri, null, null)
                                    throw e
                                }
                                val successText = videoActivity.getString(R.string.simple_screen_shots_successful)
                                // The success string is a format pattern that takes the saved path
                                // as its argument.
                                val messageText = String.format(successText, filePath)
                                Toast.makeText(
                                    videoActivity,
                                    messageText,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        videoActivity.screenshotImageView.isEnabled = true
                    } else {
                        val picturesPath = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES
                            ).path + File.separator + "Screenshots"
                        )
                        // mkdirs creates Screenshots and any missing parent folder.
                        if (!picturesPath.exists()) {
                            picturesPath.mkdirs()
                        }
                        val filePath = picturesPath.path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpeg"
                        val outputStream = FileOutputStream(File(filePath))
                        outputStream.use { stream ->
                            it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            stream.flush()
                        }
                        // The scan adds the new file to the media store, so gallery apps can find
                        // it.
                        MediaScannerConnection.scanFile(
                            videoActivity.applicationContext, arrayOf(filePath), null, null
                        )
                        val successText = videoActivity.getString(R.string.simple_screen_shots_successful)
                        val messageText = String.format(successText, filePath)
                        Toast.makeText(
                            videoActivity,
                            messageText,
                            Toast.LENGTH_SHORT
                        ).show()
                        videoActivity.screenshotImageView.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(
                        videoActivity,
                        videoActivity.getString(R.string.simple_screen_shots_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                    videoActivity.screenshotImageView.isEnabled = true
                }
            } ?: Toast.makeText(
                videoActivity,
                videoActivity.getString(R.string.simple_screen_shots_fail),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
