/*
 * Holds one untyped target and two ints whose meaning depends on the constructor: a 16-slot array
 * that grow() doubles, an AudioManager for muting, values read from an xt0, an o0_2 plus session
 * id that a() acts on, or a string from parseCodecString. Each method that casts target works only
 * on an instance from the matching constructor; otherwise the cast throws ClassCastException.
 */
package app.media2

import android.media.AudioManager
import com.google.android.play.core.assetpacks.d0_2
import com.google.android.play.core.assetpacks.n0_2
import com.google.android.play.core.assetpacks.o0_2
import com.google.android.play.core.assetpacks.q_2
import com.google.android.play.core.assetpacks.r0_2
import fa.v_2
import app.tasks.il0
import app.tasks.xt0
import app.tasks.yt0

class CodecInfo : yt0, n0_2 {

    var target : Any? = null
    var level : Int = 0
    var savedVolume = 0

    constructor() {
        target = arrayOfNulls<Any>(16)
    }

    constructor(audioManager: AudioManager) {
        target = audioManager
        level = 5
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Fallback for unmuting: half the music stream's maximum, rounded down, so a maximum of 15
        // gives 7.
        level = maxVolume / 2
    }

    constructor(context: xt0) {
        val headerBlock = context.P0
        target = headerBlock
        // level takes the first o() result and savedVolume the second, so swapping these lines
        // swaps the values.
        headerBlock.h(12)
        level = headerBlock.o()
        savedVolume = headerBlock.o()
    }

    // the marker only tells this constructor apart; a non-zero savedVolume makes a() only update the session state
    constructor(manager: o0_2, sessionId: Int, marker: ByteArray?) {
        savedVolume = 1
        target = manager
        level = sessionId
    }

    constructor(manager: o0_2, sessionId: Int) {
        savedVolume = 0
        target = manager
        level = sessionId
    }

    constructor(a1: Int, b: Int, c: String){
        level = a1
        savedVolume = b
        target = c
    }

    override fun a(): Any? {
        if(savedVolume != 0) {
            target.let {
                it as o0_2
                val session = it.c(level)
                session.c.c = 5
            }
            return null
        } else {
            val manager = target as o0_2
            val sessionId = level
            val session = manager.c(sessionId)
            // Unless r0_2.o accepts the session's state value, d0_2 is thrown carrying the session
            // id.
            if (!r0_2.o(session.c.c)) {
                throw d0_2(
                    String.format(
                        "Could not safely delete session %d because it is not in a terminal state.",
                        sessionId
                    ), sessionId
                )
            }
            val storage = manager.a
            val pack = session.c
            val packName = pack.a
            val version = session.b
            val timestamp = pack.b
            if (storage.e(packName, version, timestamp).exists()) {
                q_2.h(storage.e(packName, version, timestamp))
            }
            val packState = session.c
            val state = packState.c
            // The k(...) file is handled only for state 5 or 6; any other state leaves it
            // untouched.
            if (state == 5 || state == 6) {
                val packStorage = manager.a
                val stateName = packState.a
                val stateVersion = session.b
                val stateTimestamp = packState.b
                if (packStorage.k(stateName, stateVersion, stateTimestamp).exists()) {
                    q_2.h(packStorage.k(stateName, stateVersion, stateTimestamp))
                }
            }
            return null
        }
    }

    // doubles the array, moving the elements from index level onward to the front
    fun grow() {
        val oldArray = target as Array<Any?>
        val size = oldArray.size
        val newArray = arrayOfNulls<Any>(size shl 1)
        oldArray.copyInto(newArray, startIndex = level)
        val head = level
        (target as Array<Any?>).copyInto(newArray, size - head, 0, head)
        target = newArray
        level = 0
        // savedVolume keeps the old size.
        savedVolume = size
    }

    fun isSilent(): Boolean {
        return (target as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

    fun setMuted(mute: Boolean) {
        // A zero current volume is not saved, so muting twice keeps the earlier volume instead of
        // storing 0.
        if (!isSilent()) {
            savedVolume = (target as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        if (mute) {
            (target as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        } else {
            (target as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, if (savedVolume == 0) level else savedVolume, 0)
        }
    }

    override fun b(): Boolean {
        return level != 0
    }

    override fun c(): Int {
        return savedVolume
    }

    override fun d(): Int {
        // Level 0 defers to target's o(), so target must then be an il0.
        return if (level == 0) {
            (target as il0).o()
        } else {
            level
        }
    }

    companion object {
        @JvmStatic
        fun parseCodecString(data: v_2): CodecInfo? {
            data.E(2)
            val profileByte = data.s()
            val dolbyVisionProfile = profileByte shr 1
            // Infix calls bind left to right: ((profileByte and 1) shl 5) or bits 3..7 of the next
            // value. Example: values 16 and 48 give profile 8 and level 0 or 6 = 6.
            val dolbyVisionLevel = profileByte and 1 shl 5 or (data.s() shr 3 and 31)
            val codecPrefix: String
            // Profiles 4, 5 and 7 give dvhe, 8 gives hev1, 9 gives avc3, and any other profile
            // returns null.
            if (dolbyVisionProfile != 4 && dolbyVisionProfile != 5 && dolbyVisionProfile != 7) {
                if (dolbyVisionProfile == 8) {
                    codecPrefix = "hev1"
                } else {
                    if (dolbyVisionProfile != 9) {
                        return null
                    }
                    codecPrefix = "avc3"
                }
            } else {
                codecPrefix = "dvhe"
            }

            // Levels below 10 get a leading zero, so the example gives hev1.08.06.
            val levelSeparator = if (dolbyVisionLevel < 10) ".0" else "."
            val codecs = StringBuilder(codecPrefix.length + 24 + levelSeparator.length)
                .append(codecPrefix).append(".0").append(dolbyVisionProfile).append(levelSeparator).append(dolbyVisionLevel).toString()
            // The profile goes to level, the level to savedVolume and the string to target.
            return CodecInfo(dolbyVisionProfile, dolbyVisionLevel, codecs)
        }
    }
}
