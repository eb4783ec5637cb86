/*
 * Tapping the "none" entry clears the strip's selection, redraws the previously selected cell and
 * reports no filter to the group view.
 */
package handler;

import android.view.View;

import com.fenvaro.tucamera.views.filter.TuGroupRecycleView;

/** The "none" filter: clears the selected filter. */
public class NoneFilterClickListener implements View.OnClickListener {
    public final TuGroupRecycleView view;

    public NoneFilterClickListener(TuGroupRecycleView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The old index is read before clearing so its cell can be rebound. The rebind is skipped
        // when nothing was selected (-1).
        int old = view.pageAdapter.selectedIndex;
        view.pageAdapter.setSelectedIndex(-1);
        if (old != -1) view.pageAdapter.notifyItemChanged(old, 1);
        view.onFilterSelected(null, -1, false);
    }
}
