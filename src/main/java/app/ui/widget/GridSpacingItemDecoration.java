/*
 * Spaces items in a grid fixed at three columns: each column gets a share of the horizontal
 * spacing and every row after the first gets a top gap. The column count in getItemOffsets is
 * always 3 whatever spanCount is passed.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int verticalSpacing;

    public GridSpacingItemDecoration(int spacing, int verticalSpacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % 3;

        // With spacing 30, column 0 gets left 0 and right 20, column 1 gets 10 and 10, column 2
        // gets 20 and 0, so each gap between neighbours adds up to 30.
        outRect.left = spacing * column / 3;
        outRect.right = spacing - (column + 1) * spacing / 3;
        if (position >= 3) {
            outRect.top = verticalSpacing;
        }
    }
}
