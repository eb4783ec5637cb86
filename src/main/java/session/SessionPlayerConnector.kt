/*
 * Keeps a MediaSessionCompat in step with at most one ExoPlayer Player. setPlayer moves the event
 * listener from the old player to the new one, installs or clears the session callback, and
 * publishes the playback state; afterwards each batch of player events republishes it. The
 * callback drives whichever player is current at the time and does nothing once it is null.
 */
package session

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.Player

/**
 * Joins a media session to a player: the session's playback state follows the player, and the
 * session's transport controls (play, pause, seek, stop) drive it. A null player detaches it.
 */
class SessionPlayerConnector(private val mediaSession: MediaSessionCompat) {

    private var player: Player? = null

    private val listener = object : Player.EventListener {
        override fun onEvents(player: Player, events: Player.Events) {
            updatePlaybackState()
        }
    }

    private val callback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            player?.playWhenReady = true
        }

        override fun onPause() {
            player?.playWhenReady = false
        }

        override fun onSeekTo(pos: Long) {
            // Seeks within the player's current window, since the session supplies only a
            // position.
            player?.let { it.seekTo(it.currentWindowIndex, pos) }
        }

        override fun onStop() {
            player?.stop()
        }
    }

    fun setPlayer(player: Player?) {
        // Detaching from the previous player first stops it from republishing this session's state
        // after it has been replaced.
        this.player?.removeListener(listener)
        this.player = player
        if (player != null) {
            player.addListener(listener)
            mediaSession.setCallback(callback)
        } else {
            mediaSession.setCallback(null)
        }
        updatePlaybackState()
    }

    private fun updatePlaybackState() {
        // A local copy lets Kotlin smart-cast the mutable property to non-null in the READY
        // branch.
        val player = player
        // For example, READY with playWhenReady false gives PAUSED; IDLE, or no player at all,
        // falls through to NONE.
        val state = when (player?.playbackState) {
            Player.STATE_BUFFERING -> PlaybackStateCompat.STATE_BUFFERING
            Player.STATE_READY ->
                if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                            PlaybackStateCompat.ACTION_STOP
                )
                .setState(state, player?.currentPosition ?: 0, player?.playbackParameters?.speed ?: 1f)
                .build()
        )
    }
}
