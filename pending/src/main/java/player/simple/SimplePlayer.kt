package player.simple

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import androidx.media.AudioAttributesCompat
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import group.Group
import group.Item
import player.control.AudioFocusHelper
import player.control.PlayerState
import java.util.TreeMap

/**
 * 기본 플레이어
 */
open class SimplePlayer {
    /**
     * Fields are typed Any? because each constructor stores different kinds of values in them.
     * Their meaning depends on which constructor built the object.
     */
    protected val controller: Any?
    protected val audioManager: Any?
    protected val context: Any?
    protected var playerState: Any? = null
    protected var playerView: Any? = null

    /**
     * 생성자
     */
    constructor(context: Context, playerState: PlayerState, playerView: StyledPlayerView) {
        this.context = context
        this.playerState = playerState
        this.playerView = playerView
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Declares media playback, so the focus helper can request audio focus as music.
        val audioAttributes = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build()
        val player = SimpleExoPlayer.Builder(context)
            .setTrackSelector(DefaultTrackSelector(context))
            .build()
        (this.playerView as StyledPlayerView).setPlayer(player)
        controller = AudioFocusHelper(
            audioAttributes,
            audioManager as AudioManager,
            player
        )
    }

    /**
     * 생성자
     */
    constructor(context: Context, message: String) {
        controller = context.applicationContext
        audioManager = message
        this.context = TreeMap<String, String>()
    }

    /**
     * 생성자
     */
    constructor(controller: Group, audioManager: Item, context: Item, playerState: Item, playerView: Item) {
        this.controller = controller
        this.audioManager = audioManager
        this.context = context
        this.playerState = playerState
        this.playerView = playerView
    }

    /**
     * 미디어 소스를 생성한다.
     */
    fun createMediaSource(uri: Uri?): MediaSource {
        // A single source is wrapped in a concatenating source, so callers always receive the same
        // source type.
        val list = ArrayList<MediaSource>()
        list.add(buildMediaSource(uri))
        return ConcatenatingMediaSource(*list.toTypedArray())
    }

    /**
     * Uri로부터 미디어 소스를 생성한다.
     */
    fun buildMediaSource(uri: Uri?): MediaSource {
        // This cast requires the constructor that takes a Context and a StyledPlayerView, since
        // only that one stores a Context here. The string is sent as the user agent.
        val dataSourceFactory = DefaultDataSourceFactory(context as Context, "Simple player")
        val extractorsFactory = DefaultExtractorsFactory()
        val sourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
        val mediaItem: MediaItem = MediaItem.Builder().setUri(uri).build()
        return sourceFactory.createMediaSource(mediaItem)
    }
}
