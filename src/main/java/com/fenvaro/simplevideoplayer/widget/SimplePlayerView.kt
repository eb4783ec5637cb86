/*
 * Player view that turns raw touches into gestures: a confirmed single tap performs a click on the
 * view, and a double tap flips playWhenReady on the attached player.
 */
package com.fenvaro.simplevideoplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.core.view.GestureDetectorCompat

import com.google.android.exoplayer2.ui.StyledPlayerView

class SimplePlayerView(context: Context, attrs: AttributeSet?) : StyledPlayerView(context, attrs, 0) {
    private val gestureHelper =  GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // Fires only after the double-tap timeout passes with no second tap, so a double tap never
        // also clicks.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.d("TAG", "onSingleTapConfirmed")
            this@SimplePlayerView.performClick()
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            Log.d("TAG", "onSingleTapConfirmed")
            val player = player
            if (player != null) {
                // Double tap toggles play and pause by setting playWhenReady to the opposite of
                // its current value.
                player.playWhenReady = !player.playWhenReady
            }
            return true
        }
    })

    /**
     * Touches are consumed only while a player is attached; with none, false is returned and
     * neither gesture runs. The detector's own result is ignored, so every event is claimed once a
     * player is set.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val player = player
        return if (player == null) {
            false
        } else{
            gestureHelper.onTouchEvent(ev)
            true
        }
    }
}
