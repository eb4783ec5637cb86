package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The detail page's video view: a VideoView that knows whether its player is prepared, can drop
 * its player, and reports the playback position when playback starts.
 */
class CompatVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : VideoView(context, attrs, def) {

    var surfaceTexture: SurfaceTexture? = null
    private var prepared = false
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var progressListener: ((progress: Int, position: Int, duration: Int) -> Unit)? = null

    init {
        super.setOnPreparedListener { mp ->
            prepared = true
            preparedListener?.onPrepared(mp)
        }
    }

    override fun setOnPreparedListener(l: MediaPlayer.OnPreparedListener?) {
        preparedListener = l
    }

    fun setOnProgressListener(listener: (progress: Int, position: Int, duration: Int) -> Unit) {
        progressListener = listener
    }

    override fun setVideoURI(uri: Uri?) {
        prepared = false
        super.setVideoURI(uri)
    }

    fun isInPlaybackState(): Boolean = prepared

    override fun start() {
        super.start()
        val position = currentPosition
        val duration = duration
        progressListener?.invoke(if (duration > 0) position * 100 / duration else 0, position, duration)
    }

    /**
     * Stops playback and drops the player; the uri must be set again before the next start.
     */
    fun releasePlayer(clearTargetState: Boolean) {
        prepared = false
        stopPlayback()
    }
}
