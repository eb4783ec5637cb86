package speed

import android.app.Activity
import android.widget.RadioGroup
import com.fenvaro.simplevideoplayer.R
import com.fenvaro.simplevideoplayer.widget.ValueRadioButton
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * Speed dialog choice: the checked button's value becomes the playback speed of the activity's
 * player view.
 */
class SpeedCheckedListener(private val activity: Activity) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val button = group.findViewById<ValueRadioButton>(checkedId) ?: return
        val playerView = activity.findViewById<StyledPlayerView>(R.id.player_view)
        playerView!!.player?.setPlaybackParameters(PlaybackParameters(button.value.toFloat()))
    }
}
