package z4;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

/**
 * One change of an IndicatorSeekBar while it slides: the bar, its value and whether the user moved
 * it.
 */
public class IntensityEvent {

    public final IndicatorSeekBar seekBar;

    public final int value;

    public final boolean fromUser;

    public IntensityEvent(IndicatorSeekBar seekBar, int value, boolean fromUser) {
        this.seekBar = seekBar;
        this.value = value;
        this.fromUser = fromUser;
    }
}
