package com.fenvaro.pinview.pin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The PIN pad: a grid of key views (laid out by a PinGridLayoutManager).
 */
public class PinLockView extends RecyclerView {

    public PinLockView(Context context) {
        super(context);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
