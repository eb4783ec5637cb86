package com.fenvaro.pinview.pin;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that lays its items out left to right whatever the layout direction, so the PIN keys keep
 * their order in right-to-left locales.
 */
public class LTRGridLayoutManager extends GridLayoutManager {

    public LTRGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return false;
    }
}
