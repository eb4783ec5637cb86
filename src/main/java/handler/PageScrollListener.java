/*
 * Keeps the group titles following the first visible filter while the strip scrolls. userSelected
 * suppresses this until the user starts a drag.
 */
package handler;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.tucamera.views.filter.TuGroupRecycleView;

/** Keeps the group tabs in step with the filter strip while the user scrolls it. */
public class PageScrollListener extends RecyclerView.OnScrollListener {
    public final TuGroupRecycleView view;

    public PageScrollListener(TuGroupRecycleView view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A new drag clears userSelected, so scrolling that the user drives resumes syncing the
        // titles.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) view.userSelected = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Purely vertical scrolls and scrolls while userSelected is set leave the titles alone.
        // The first position is NO_POSITION when no item is visible.
        if (view.userSelected || dx == 0) return;
        int first = view.pageLayoutManager.findFirstVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION) view.scrollTitleToPosition(first);
    }
}
