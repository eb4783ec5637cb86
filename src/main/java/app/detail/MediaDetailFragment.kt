/*
 * Shows one media item on a detail pager page. A still image goes into a tiling zoom view and a
 * video into a video widget, and a plain ImageView filled by Glide serves as placeholder and drag
 * preview. onCreate reads the item from arguments, onCreateView binds the views, and onViewCreated
 * wires the listeners and starts the Glide load, whose success callback hands the full URI to the
 * zoom view or the video player. The pendingPlay flag links playVideo, onResume and onPrepared, so
 * a play request made before the player is ready is replayed once preparation finishes.
 * Dismiss-drag events swap the live views for the plain ImageView and pause or restart video
 * around the drag.
 */
package app.detail

import theme.ContextRefs
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.davemorrissey.labs.subscaleview.ImageSource
import app.media2.DarkModeChecker
import app.preferences.AppPreferences
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenvaro.photos.gallery.common.R
import com.fenvaro.photos.gallery.common.widget.CompatVideoView
import com.fenvaro.photos.gallery.common.widget.DismissFrameLayout
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.lang.ref.WeakReference

/**
 * The fragment itself is registered as the video view's prepared, info and completion listener in
 * onViewCreated.
 */
class MediaDetailFragment : Fragment(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {
    var mediaItem: MediaItem? = null
    lateinit var imageView: SubsamplingScaleImageView
    lateinit var imageViewNoScale: ImageView
    lateinit var videoView: CompatVideoView
    /**
     * Set by the zoom view's onImageLoaded; once true, the Glide success callback no longer hands
     * a URI to the zoom view or player.
     */
    var imageLoaded = false
    /**
     * When true, Glide cross-fades instead of loading a thumbnail, and the Glide callback does not
     * give the image to the zoom view.
     */
    var useTransition = false
    /**
     * Set when playVideo cannot start yet or when onResume re-sets the URI; consumed and cleared
     * by onPrepared.
     */
    var pendingPlay = false
    /**
     * Records that a drag paused a running video, so onReset restarts only a video that the drag
     * itself paused.
     */
    private var pausedByDrag = false
    /**
     * After a zoom-view load error, onReset leaves the plain ImageView showing instead of
     * switching back to the broken zoom view.
     */
    private var imageLoadFailed = false

    var prepareOnResume = false
    /**
     * Set in onPause for video items and cleared once onResume has re-set the video URI.
     */
    private var resumeVideo = false
    var inSlideMode = false

    /**
     * Each event is forwarded to dismissListener after the views are swapped, so dismissListener
     * must be assigned before the layout fires any event, or the lateinit access throws.
     */
    private val dismissCallback = object : DismissFrameLayout.DismissListener {
        override fun onReset() {
            if (mediaItem is ImageItem) {
                if (!imageLoadFailed) {
                    imageView.visibility = View.VISIBLE
                    imageViewNoScale.visibility = View.GONE
                }
            } else {
                if (pausedByDrag) {
                    pausedByDrag = false
                    imageViewNoScale.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    videoView.start()
                }
            }
            dismissListener.onReset()
        }

        // While the page is being scaled, the plain ImageView stands in for the live view, and a
        // running video is paused.
        override fun onScaleChanged(scale: Float) {
            imageViewNoScale.visibility = View.VISIBLE
            if (mediaItem is ImageItem) {
                imageView.visibility = View.GONE
            } else {
                videoView.visibility = View.GONE
                if (videoView.isPlaying) {
                    videoView.pause()
                    pausedByDrag = true
                }
            }
            dismissListener.onScaleChanged(scale)
        }

        override fun onDismiss() {
            dismissListener.onDismiss()
        }

    }

    lateinit var dismissListener: DismissFrameLayout.DismissListener
    var callback: DetailPagerAdapter.DetailPagerCallback? = null


    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space.
     */
    fun showNoScaleImage() {
        pauseVideo()
        videoView.visibility = View.INVISIBLE
        imageView.visibility = View.INVISIBLE
        imageViewNoScale.visibility = View.VISIBLE
    }

    /**
     * Starts only when the player is idle and in a playback state; in every other case pendingPlay
     * is set so onPrepared calls this again.
     */
    fun playVideo() {
        if (!videoView.isPlaying && videoView.isInPlaybackState()) {
            imageViewNoScale.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            videoView.start()
            // A non-zero position means playback resumed mid-video, so frames already exist; the
            // placeholder is hidden and full screen is requested at once instead of waiting for
            // onInfo.
            if (videoView.getCurrentPosition() != 0) {
                imageViewNoScale.visibility = View.INVISIBLE
                callback?.setFullScreen(true)
            }
        } else {
            // Start once the player has been prepared
            pendingPlay = true
        }
    }

    fun pauseVideo() {
        if (videoView.isPlaying) {
            videoView.pause()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mediaItem = getParcelable("mediaItem")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_detail_item, container, false)

        imageView = view.findViewById(R.id.iv_pager_image)
        imageViewNoScale = view.findViewById(R.id.iv_image)
        videoView = view.findViewById(R.id.cgallery_detail_video)

        imageView.apply {
            // -1 is the library's value for taking orientation from the image's EXIF data.
            orientation = -1
            setMinimumTileDpi(160)
            setMinimumDpi(80)
            setDoubleTapZoomScale(1.5f)
        }
        // The media id becomes the view tag and the shared-element transition name of the
        // placeholder.
        mediaItem?.apply {
            view.tag = mediaId
            imageViewNoScale.transitionName = mediaId.toString()
        }

        view.findViewById<View>(R.id.full_screen_view).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // When a video is reported playing, a tap pauses it only if the widget is actually
                // running; if it is not running, the tap does nothing.
                if (callback?.isPlaying() == true && mediaItem is VideoItem) {
                    if (videoView.isPlaying) {
                        videoView.pause()
                        callback?.onScrollStart()
                    }
                } else {
                    callback?.onScrollStart()
                }
            }

        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player and surface texture are released together, and the field is nulled so the
        // texture is not released twice.
        videoView.releasePlayer(true)
        videoView.surfaceTexture?.apply {
            release()
            videoView.surfaceTexture = null
        }
    }

    override fun onPause() {
        super.onPause()
        // For video items, the player is released and the placeholder shown; resumeVideo makes
        // onResume re-set the URI.
        mediaItem?.run {
            if (this is VideoItem) {
                resumeVideo = true
                prepareOnResume = true
                videoView.releasePlayer(true)
                videoView.visibility = View.GONE
                imageViewNoScale.visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mediaItem?.run {
            if (this is VideoItem && resumeVideo) {
                // Posted to the view's message queue, so the URI is set after onResume returns;
                // pendingPlay makes onPrepared start playback.
                videoView.post(object : Runnable {
                    override fun run() {
                        videoView.setVideoURI(getDisplayUri())
                        pendingPlay = true
                    }
                })
                resumeVideo = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as DismissFrameLayout).setDismissListener(dismissCallback)

        mediaItem?.apply {
            // With no display URI, onViewCreated returns here, so no listeners are attached and
            // nothing is loaded.
            val uri = getDisplayUri() ?: return

            val context = view.context
            // The shared dark-mode checker is created on first use with the stored theme, or -1 if
            // none is stored; otherwise only its context reference is refreshed. The !! throws if
            // no preferences instance is returned.
            val checker = DarkModeChecker.INSTANCE
            if (checker == null) {
                val newChecker = DarkModeChecker()
                val preferences = AppPreferences.getInstance(context)
                newChecker.callback = preferences
                newChecker.themeMode = preferences!!.sharedPreferences.getInt("key_theme", -1)
                newChecker.contextRef = WeakReference(context)
                DarkModeChecker.INSTANCE = newChecker
            } else {
                checker.contextRef = ContextRefs.of(checker, context)
            }
            val isNightMode = DarkModeChecker.INSTANCE!!.isDarkMode()

            imageViewNoScale.setOnClickListener {
                callback?.onScrollStart()
                // A tap on the placeholder also pauses a video that is actually playing.
                if (callback?.isPlaying() == true && mediaItem is VideoItem && videoView.isPlaying) {
                    videoView.pause()
                }
            }
            val isVideo = this is VideoItem
            if (isVideo) {
                videoView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                videoView.setOnPreparedListener(this@MediaDetailFragment)
                videoView.setOnCompletionListener(this@MediaDetailFragment)
                videoView.setOnInfoListener(this@MediaDetailFragment)
                videoView.setOnClickListener {
                    callback?.onScrollStart()
                }
                // Once progress is reported, frames are showing, so the placeholder is hidden.
                videoView.setOnProgressListener { progress, position, duration ->
                    imageViewNoScale.visibility = View.GONE
                }
            } else {
                videoView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                imageView.setOnClickListener {
                    callback?.onScrollStart()
                }
                imageView.setOnImageEventListener(object :
                    SubsamplingScaleImageView.DefaultOnImageEventListener() {
                    override fun onImageLoaded() {
                        imageLoaded = true
                        imageViewNoScale.visibility = View.GONE
                    }

                    override fun onImageLoadError(e: Exception?) {
                        imageLoadFailed = true
                    }
                })
                imageView.setOnStateChangedListener(object :
                    SubsamplingScaleImageView.DefaultOnStateChangedListener() {
                    // Zooming while not in full screen triggers onScrollStart; a null isFullScreen
                    // result counts as full screen, so nothing happens.
                    override fun onScaleChanged(newScale: Float, origin: Int) {
                        if (callback != null && !(callback?.isFullScreen() ?: true)) {
                            callback?.onScrollStart()
                        }
                    }
                })
            }
            // Glide draws into the plain ImageView, with a light or dark placeholder chosen by the
            // night-mode check.
            val builder = Glide.with(this@MediaDetailFragment)
                .load(uri)
                .placeholder(if (isNightMode) R.mipmap.icon_photo6_dark else R.mipmap.icon_photo6)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still apply its normal failure handling to
                        // the target.
                        callback?.onMediaChanged(mediaItem!!)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        callback?.onMediaChanged(mediaItem!!)
                        // For images, the zoom view is hidden and shown again 500 ms later, giving
                        // the Glide result time to display first.
                        if (this@apply is ImageItem) {
                            imageView.visibility = View.INVISIBLE
                            imageView.postDelayed(object : Runnable {
                                override fun run() {
                                    imageView.visibility = View.VISIBLE
                                }
                            }, 500)
                        }
                        // A successful Glide load triggers the full-resolution load; it is skipped
                        // once the zoom view has already reported its image loaded.
                        if (!imageLoaded) {
                            mediaItem?.run {
                                // Because run is inline, this return false exits onResourceReady
                                // itself.
                                val uri = getDisplayUri() ?: return false
                                if (this is ImageItem) {
                                    if (!useTransition) {
                                        imageView.setImage(ImageSource.uri(uri))
                                    }
                                } else {
                                    // Setting the URI starts preparation, which ends in
                                    // onPrepared.
                                    videoView.setVideoURI(uri)
                                }
                            }
                        }
                        return false
                    }
                })

            // 设置缩略图过渡动画
            if (useTransition) {
                // Cross-fades over 300 ms; otherwise a thumbnail at 0.3 of full size is loaded
                // first.
                val options = DrawableTransitionOptions().crossFade(300)
                builder.transition(options)
            } else {
                builder.thumbnail(0.3f)
            }

            if (isVideo) {
                // Turns off animation for video items, after any cross-fade has been set.
                builder.dontAnimate()
            }
            builder.into(imageViewNoScale)
        }

    }


    /**
     * At the end of playback, the placeholder returns and the pager is notified as if tapped.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        imageViewNoScale.visibility = View.VISIBLE
        videoView.visibility = View.GONE
        callback?.onTap()
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // The first rendered frame hides the placeholder; returning true marks this info as
        // handled.
        return if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            callback?.setFullScreen(true)
            imageViewNoScale.visibility = View.INVISIBLE
            true
        } else {
            false
        }
    }

    /**
     * onVideoReady is reported on every prepare; pendingPlay is cleared before playVideo so that,
     * if playback still cannot start, that call sets it again.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        callback?.onVideoReady(true)
        // Playback starts on prepare only when a pending play request exists.
        if (pendingPlay) {
            pendingPlay = false
            playVideo()
        }
    }
}
