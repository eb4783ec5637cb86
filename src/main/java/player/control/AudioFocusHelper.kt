/*
 * Wraps a SimpleExoPlayer by delegation. setPlayWhenReady, stop and release also manage audio
 * focus through a single request, while other ExoPlayer calls go straight to the player.
 * onAudioFocusChange listens on that request, and resumeOnFocusGain carries whether playback
 * should restart between a transient loss and the next gain.
 */
package player.control

import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * The player, holding audio focus while it is to play: starting asks for focus first, pausing,
 * stopping and releasing give it back. A short loss pauses until the focus returns, a loss that
 * allows ducking lowers the volume, a lasting loss pauses.
 */
class AudioFocusHelper(
    private val audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: SimpleExoPlayer
) : ExoPlayer by player {

    private var resumeOnFocusGain = false

    /**
     * Built once and reused, so the abandon calls pass the same request that requestAudioFocus
     * used.
     */
    private val focusRequest: AudioFocusRequestCompat by lazy {
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes)
            .setOnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }
            .build()
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            // If focus is not granted, playWhenReady stays as it was and playback does not start.
            if (AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                player.playWhenReady = true
            }
        } else {
            resumeOnFocusGain = false
            player.playWhenReady = false
            abandonFocus()
        }
    }

    override fun stop() {
        player.stop()
        abandonFocus()
    }

    override fun release() {
        abandonFocus()
        player.release()
    }

    private fun abandonFocus() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                player.volume = 1f
                if (resumeOnFocusGain) {
                    player.playWhenReady = true
                }
                resumeOnFocusGain = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Remembers whether the player was set to play, so the next gain resumes only what
                // was playing before the loss.
                resumeOnFocusGain = player.playWhenReady
                player.playWhenReady = false
            }
            // Ducking lowers the volume to 0.2, and the next GAIN sets it back to 1.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player.volume = 0.2f
            // A lasting loss goes through setPlayWhenReady(false), which also clears the resume
            // flag and abandons focus.
            AudioManager.AUDIOFOCUS_LOSS -> setPlayWhenReady(false)
        }
    }
}
