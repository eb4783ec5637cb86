package net.fenvaro.android.xmlparser.widget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** Grid of the exit dialog's gift apps; the dialog shows them all, so it does not scroll. */
public class ExitGiftLayoutManager extends GridLayoutManager {
    public ExitGiftLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
