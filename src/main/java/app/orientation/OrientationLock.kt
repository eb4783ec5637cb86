/*
 * Watches device tilt through an OrientationEventListener and sets the activity's requested
 * orientation when the angle enters one of four bands. The portrait flag remembers the last
 * choice, so each band fires only once per transition. Nothing in this class enables the listener,
 * so callbacks start only after a caller calls enable() on it.
 */
package app.orientation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

/**
 * 根据设备旋转角度切换屏幕方向
 */
@SuppressLint("SourceLockedOrientationActivity")
class OrientationLock(val activity: Activity) {
    var portrait = true
    val listener =
        object : OrientationEventListener(activity) {
            override fun onOrientationChanged(orientation: Int) {
                // The gaps between bands, such as 20..69, act as dead zones where nothing changes,
                // and ORIENTATION_UNKNOWN (-1) falls through to else.
                when (orientation) {
                    in 70..110 -> {
                        if (portrait) {
                            activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            portrait = false
                        }
                    }

                    in 161..200 -> {
                        if (!portrait) {
                            // The 161..200 band restores sensor-driven rotation and counts as
                            // portrait.
                            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                            portrait = true
                        }
                    }
                    in 251..290 -> if (portrait) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        portrait = false
                    }

                    in 340..360, in 0..19 -> if (!portrait) {
                        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        portrait = true
                    }
                    else -> {}
                }
            }

        }
}
