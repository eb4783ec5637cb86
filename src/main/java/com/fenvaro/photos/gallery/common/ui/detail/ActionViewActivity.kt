/*
 * Shows one image handed in by an external VIEW intent, with a toolbar, a bottom bar of share and
 * edit actions, a banner ad and an optional gift view. onCreate colours the views from the shared
 * dark-mode holder, wires the click listeners and loads the banner. It then either finishes or
 * queries the content URI on an IO coroutine and fills the zoomable image, title and date on the
 * UI thread. The resulting imageItem is the state that the share, edit and info-menu handlers
 * read, so they do nothing until that query has produced a row. Tapping or zooming the image
 * drives setFullscreen through the shared fullscreen flag, and onPrepared mutes the music stream
 * before starting the video view.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.UiHelper
import app.collage.launch.CollageLauncher
import app.detail.ActionViewCloseListener
import app.detail.MediaInfoDialog
import app.media2.DarkModeChecker
import app.storage.TimeUtils
import app.callback.CallbackProxyProvider
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.google.android.gms.ads.AdView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.ads.AdsManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import com.davemorrissey.labs.subscaleview.ImageSource
import device.DeviceCheckUtils
import net.fenvaro.android.xmlparser.ads.AdsHelper
import app.preferences.AppPreferences

class ActionViewActivity : AppCompatActivity(),
    View.OnClickListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener,
    MediaPlayer.OnCompletionListener {
    private lateinit var detailToolbar: Toolbar
    /**
     * Null until the content query returns a row; it is written from the IO coroutine and read by
     * the share, edit and info-menu handlers on the UI thread.
     */
    private var imageItem: ImageItem? = null
    private lateinit var imageView: SubsamplingScaleImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var subtitleView: AppCompatTextView
    private lateinit var container: FrameLayout
    private lateinit var bottomBar: LinearLayout
    private lateinit var bannerAdLayout: FrameLayout
    /**
     * Current full-screen state: image taps flip it and any scale change sets it to true, always
     * through setFullscreen so the window flags follow it.
     */
    private var fullscreen = false
    /**
     * Kept so that onDestroy can destroy the banner that loadBanner returned.
     */
    private var bannerAd: AdView? = null
    private lateinit var videoView: CompatVideoView
    private lateinit var videoLayout: FrameLayout
    private lateinit var muteButton: ImageView
    private var audioManager: AudioManager? = null


    /**
     * Ignores which menu item was chosen: every item opens the media info dialog for the loaded
     * item, and the click counts as handled even when nothing is loaded yet.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
        imageItem?.let {
            val mediaInfoDialog = MediaInfoDialog()
            val bundle = Bundle()
            // The dialog receives the item as a parcelable under the key media_item.
            bundle.putParcelable("media_item", it)
            mediaInfoDialog.arguments = bundle
            mediaInfoDialog.show(
                supportFragmentManager,
                MediaInfoDialog::class.simpleName
            )
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create the shared theme holder on first use, then bind it to this activity
        val dm = (DarkModeChecker.INSTANCE ?: DarkModeChecker().also {
            val preferences = AppPreferences.getInstance(this)
            it.callback = preferences
            // The stored theme under key_theme is read only when the holder is first created, with
            // -1 used when the key is unset.
            it.themeMode = preferences.sharedPreferences.getInt("key_theme", -1)
            DarkModeChecker.INSTANCE = it
        }).apply { contextRef = WeakReference(this@ActionViewActivity) }.isDarkMode()

        // dm, computed above after pointing the holder's weak context at this activity, picks the
        // dark or light colour and icon resources throughout onCreate.
        setContentView(R.layout.activity_action_view)
        UiHelper.setStatusBarTheme(this, false)
        detailToolbar = findViewById(R.id.cgallery_detail_toolbar)
        imageView = findViewById(R.id.iv_pager_image)
        titleView = findViewById(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        titleView.setTextColor(
            ContextCompat.getColor(
                this,
                if (dm) R.color.dark_search_text_subtitle else R.color.search_text_subtitle
            )
        )
        subtitleView.setTextColor(
            ContextCompat.getColor(
                this,
                if (dm) R.color.dark_cgallery_album_adapter_count_color else R.color.cgallery_album_adapter_count_color
            )
        )
        container = findViewById(R.id.container)
        bottomBar = findViewById(R.id.bottom_bar)
        // One colour resource backs both the bottom bar and the toolbar.
        val toolbarColor = if (dm) {
            R.color.dark_cgallery_detail_toolbar_color
        } else {
            R.color.cgallery_detail_toolbar_color
        }
        bottomBar.setBackgroundResource(toolbarColor)
        detailToolbar.setBackgroundResource(toolbarColor)
        bannerAdLayout = findViewById(R.id.detail_bannerAd)
        videoView = findViewById(R.id.cgallery_detail_video)
        videoLayout = findViewById(R.id.video_layout)
        muteButton = findViewById(R.id.cgallery_detail_video_mute)
        muteButton.setOnClickListener(this)
        findViewById<View>(R.id.cgallery_detail_video_playVideo).setOnClickListener(this)

        // The gift view is shown only when the device check passes and the gift is not hidden; as
        // a lifecycle observer it follows this activity's lifecycle.
        if (DeviceCheckUtils.isSupported() && !AdsHelper.isGiftHidden()) {
            val giftView: GiftSwitchView = findViewById(R.id.iv_gift_cover)
            lifecycle.addObserver(giftView)
            giftView.setVisibility(View.VISIBLE)
            AdsHelper.showGift(this@ActionViewActivity, giftView)
        }
        detailToolbar.setNavigationIcon(if (dm) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        // Used by the mute button and onPrepared, both through safe calls, so a null service
        // leaves the stream untouched.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        findViewById<View>(R.id.layout_cgallery_detail_share).setOnClickListener(this)
        findViewById<View>(R.id.layout_cgallery_detail_edit).setOnClickListener(this)

        val bannerAdHelper = AdsManager.getInstance()
        // The banner loads into its own layout with the application context, before the intent is
        // checked.
        bannerAd = bannerAdHelper.loadBanner(applicationContext, bannerAdLayout)

        val action = intent.action
        val uri = intent.data
        val type = intent.type

        // Only a VIEW intent carrying a data URI is shown; any other launch closes the activity
        // straight away.
        if (action == Intent.ACTION_VIEW && uri != null) {
            detailToolbar.setNavigationIcon(if (dm) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
            detailToolbar.setNavigationOnClickListener(ActionViewCloseListener(this))
            detailToolbar.inflateMenu(R.menu.cgallery_menu_detail_toolbar)
            detailToolbar.setOnMenuItemClickListener(menuItemClickListener)

            // Query the media off the main thread, then fill the views on the UI thread
            CoroutineScope(Dispatchers.IO).launch {
                // Only MIME types containing image are handled; a null type or any other type
                // leaves the views as inflated, with nothing loaded.
                if (type != null) {
                    if (type.contains("image")) {
                        // View changes are posted to the UI thread because this block runs on an
                        // IO dispatcher thread.
                        runOnUiThread {
                            bottomBar.visibility = View.VISIBLE
                            videoView.visibility = View.GONE
                        }

                        try {
                            val cursor = contentResolver.query(
                                uri,
                                ImageItem.COLUMNS,
                                null,
                                null,
                                null
                            )
                            // Only the first row is read; a null cursor or an empty result leaves
                            // imageItem null and no image set.
                            if (cursor?.moveToFirst() == true) {
                                imageItem = ImageItem.CREATOR.fromCursor(cursor, false)
                                imageItem?.let {
                                    runOnUiThread{
                                        imageView.visibility = View.VISIBLE
                                        // -1 is the library's EXIF orientation setting, so the
                                        // image is rotated as its metadata says.
                                        imageView.orientation = -1
                                        // Tiles load at no less than 160 dpi, and zooming stops
                                        // where the image would drop below 80 dpi on screen.
                                        imageView.setMinimumTileDpi(160)
                                        imageView.setMinimumDpi(80)
                                        // The view decodes straight from the intent URI rather
                                        // than from anything in the queried item.
                                        imageView.setImage(ImageSource.uri(uri))

                                        titleView.text = it.title
                                        subtitleView.text = TimeUtils.formatTime(it.dateTaken)

                                        // A tap toggles full screen, from false to true and back.
                                        imageView.setOnClickListener {
                                            this@ActionViewActivity.setFullscreen(!fullscreen)
                                        }
                                        imageView.setOnStateChangedListener(object :
                                            SubsamplingScaleImageView.DefaultOnStateChangedListener() {
                                            override fun onScaleChanged(
                                                newScale: Float,
                                                origin: Int
                                            ) {
                                                // Any scale change, from a pinch or a double-tap,
                                                // enters full screen but never leaves it; only a tap
                                                // brings the bars back.
                                                if (!fullscreen) {
                                                    this@ActionViewActivity.setFullscreen(
                                                        true
                                                    )
                                                }
                                            }

                                        })


                                    }

                                }
                            }
                            cursor?.close()
                        } catch (e: Exception) {

                        }
                    }
                }


            }
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Mutes the music stream if it is not already muted, so playback starts silent; the mute
     * button is enabled only from here.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        audioManager?.let {
            if (!it.isStreamMute(AudioManager.STREAM_MUSIC)) {
                it.setStreamMute(AudioManager.STREAM_MUSIC, true)
            }
        }

        muteButton.isEnabled = true
        videoView.start()
    }

    /**
     * Returning false reports every info event as unhandled.
     */
    override fun onInfo(player: MediaPlayer?, what: Int, extra: Int): Boolean {
       return false
    }

    override fun onCompletion(player: MediaPlayer?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ad view is detached from its layout before it is destroyed.
        bannerAdLayout.removeAllViews()
        bannerAd?.destroy()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layout_cgallery_detail_share -> {
                // Sharing does nothing until the query has set imageItem.
                val item = imageItem ?: return
                val i = Intent(Intent.ACTION_SEND)
                // The stream is the item's share URI and the type is its MIME type, offered
                // through a chooser.
                i.putExtra(Intent.EXTRA_STREAM, item.getShareUri(this))
                i.type = item.mimeType
                startActivity(Intent.createChooser(i, getString(R.string.cgallery_share)))
            }

            R.id.layout_cgallery_detail_edit -> {
                imageItem?.apply {
                    // Edit opens the collage screen with the item's share URI as a one-element
                    // list in Single mode.
                    CallbackProxyProvider.getProxy().let {
                        it.getCGalleryCallback()
                        CollageLauncher.start(
                            this@ActionViewActivity,
                            listOf(getShareUri(this@ActionViewActivity)),
                            "Single",
                            101,
                            false
                        )
                    }
                }
            }
            R.id.cgallery_detail_video_mute -> {
                // The stream is muted using the selection read before the toggle: a selected
                // button becomes unselected and mutes the stream, and an unselected one becomes
                // selected and unmutes it.
                val isSelected = muteButton.isSelected
                muteButton.isSelected = !isSelected
                audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, isSelected)
            }
        }
    }

    // Hides the toolbar, banner and bottom bar together with the system bars while viewing full screen
    private fun setFullscreen(full: Boolean) {
        // The flag is stored first because both branches below read fullscreen, not the argument.
        fullscreen = full
        window?.apply {
            with(this.decorView) {
                // Each branch makes its view changes and ends in the new flags, which become the
                // decor view's systemUiVisibility.
                systemUiVisibility = if (fullscreen) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    detailToolbar.visibility = View.INVISIBLE
                    this@ActionViewActivity.container.setBackgroundColor(
                        ContextCompat.getColor(
                            this@ActionViewActivity,
                            R.color.cgallery_zoom_statusbar_color
                        )
                    )
                    bannerAd?.visibility = View.GONE
                    bottomBar.visibility = View.GONE

                    // Entering ORs the fullscreen, hide-navigation and immersive bits onto the
                    // current flags, so any other bits survive.
                    systemUiVisibility or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    detailToolbar.visibility = View.VISIBLE
                    this@ActionViewActivity.container.setBackgroundColor(
                        ContextCompat.getColor(
                            this@ActionViewActivity,
                            R.color.cgallery_details_color_background
                        )
                    )
                    bannerAd?.visibility = View.VISIBLE
                    bottomBar.visibility = View.VISIBLE

                    // Leaving ANDs with the inverse of each bit, clearing only those three; flags
                    // holding fullscreen plus the light-status-bar bit keep just the
                    // light-status-bar bit.
                    systemUiVisibility and
                            View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                            View.SYSTEM_UI_FLAG_IMMERSIVE.inv()
                }
            }
        }
    }
}
