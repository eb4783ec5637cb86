/*
 * Creates an ExoPlayer, attaches it to the given StyledPlayerView, and wraps it in an
 * AudioFocusHelper set up for music played as media. buildMediaSource turns a Uri into a
 * progressive media source that reads through a default data source and the default extractors.
 * createMediaSource wraps that single source in a ConcatenatingMediaSource. Neither method hands
 * its source to the player; it is only returned to the caller.
 */
package player.simple

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import player.control.AudioFocusHelper
import player.state.PlayerState

/**
 * 기본 플레이어
 */
open class SimplePlayer {
    val controller: AudioFocusHelper
    val audioManager: AudioManager
    protected val context: Context
    var playerState: PlayerState
    protected var playerView: StyledPlayerView

    /**
     * 생성자
     */
    constructor(context: Context, playerState: PlayerState, playerView: StyledPlayerView) {
        this.context = context
        this.playerState = playerState
        this.playerView = playerView
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // These attributes describe the playback as media music, and the AudioFocusHelper below
        // uses them.
        val audioAttributes = AudioAttributesCompat.Builder()
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .build()
        // DefaultTrackSelector chooses among the audio, video and text tracks of the loaded media.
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
     * 미디어 소스를 생성한다.
     */
    fun createMediaSource(uri: Uri?): MediaSource {
        val list = ArrayList<MediaSource>()
        list.add(buildMediaSource(uri))
        // The concatenation holds exactly one child, the source built for the given Uri.
        return ConcatenatingMediaSource(*list.toTypedArray())
    }

    /**
     * Uri로부터 미디어 소스를 생성한다.
     */
    fun buildMediaSource(uri: Uri?): MediaSource {
        // The string is sent as the user agent.
        val dataSourceFactory = DefaultDataSourceFactory(context, "Simple player")
        // The default extractors pick the container format by inspecting the stream rather than
        // relying on the file extension.
        val extractorsFactory = DefaultExtractorsFactory()
        val sourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
        val mediaItem: MediaItem = MediaItem.Builder().setUri(uri).build()
        return sourceFactory.createMediaSource(mediaItem)
    }
}
