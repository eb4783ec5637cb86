/*
 * Forwards the SeekBar's three events to one EditorViewListener, wrapping each progress change in
 * an IntensityEvent with the value and whether the user caused it.
 */
package com.fenvaro.lib.photos.editor.indicatorbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.fenvaro.lib.photos.editor.EditorViewListener;

import z4.IntensityEvent;

/**
 * A seek bar that reports to an EditorViewListener: each change while sliding, the start of a
 * slide and its end.
 */
public class IndicatorSeekBar extends SeekBar {

    private EditorViewListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the SeekBar's only change listener; another setOnSeekBarChangeListener call
        // would replace it and stop all forwarding.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Events that arrive before a listener is set are dropped.
                if (listener != null) {
                    listener.onIntensityChanged(new IntensityEvent(IndicatorSeekBar.this, progress, fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onSeekBarChanged(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Lifting the finger maps to onProgressChanged, not to a change event.
                if (listener != null) {
                    listener.onProgressChanged(IndicatorSeekBar.this);
                }
            }
        });
    }

    /**
     * Passing null stops forwarding.
     */
    public void setOnSeekChangeListener(EditorViewListener listener) {
        this.listener = listener;
    }
}
