/*
 * Mutes and restores the music stream through an AudioManager, remembering the last non-zero
 * volume so unmuting can bring it back.
 */
package app.media2

import android.media.AudioManager

class CodecInfo {

    var target : Any? = null
    var level : Int = 0
    var savedVolume = 0

    constructor(audioManager: AudioManager) {
        target = audioManager
        level = 5
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Used on unmute when no volume was saved: half the maximum, e.g. 15 gives 7.
        level = maxVolume / 2
    }

    fun isSilent(): Boolean {
        return (target as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

    fun setMuted(mute: Boolean) {
        if (!isSilent()) {
            savedVolume = (target as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        if (mute) {
            (target as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        } else {
            (target as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, if (savedVolume == 0) level else savedVolume, 0)
        }
    }
}
