/*
 * Grid layout manager for the PIN pad that refuses scrolling in both directions, so drags never
 * move the grid. The PinLockView passed to the constructor is not stored, and only the context and
 * span count reach the parent class.
 */
package app.ui.widget;

import android.content.Context;

import com.fenvaro.pinview.pin.LTRGridLayoutManager;
import com.fenvaro.pinview.pin.PinLockView;

public class PinGridLayoutManager extends LTRGridLayoutManager {
    public PinGridLayoutManager(PinLockView pinLockView, Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically()
    {
        return false;
    }
}
