package com.fenvaro.lib.photos.editor;

import com.fenvaro.lib.photos.editor.indicatorbar.IndicatorSeekBar;

import z4.IntensityEvent;

/**
 * Listener of an IndicatorSeekBar: each change while sliding, the end of a slide, and its start.
 */
public interface EditorViewListener {

    void onIntensityChanged(IntensityEvent event);

    /** The slide ended at the bar's current progress. */
    void onProgressChanged(IndicatorSeekBar seekBar);

    /** A slide started. */
    void onSeekBarChanged(IndicatorSeekBar seekBar);
}
