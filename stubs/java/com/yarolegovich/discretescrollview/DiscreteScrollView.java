/*
 * Builds the carousel on a horizontal LinearLayoutManager with a LinearSnapHelper, unlike the
 * library, whose own layout manager does the centring; the current item is the child nearest the
 * centre once scrolling stops.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's carousel (com.yarolegovich:discrete-scrollview, not served): a horizontal list that snaps one
 * item to the centre and reports the centred item. Only the members the app calls.
 */
public class DiscreteScrollView extends RecyclerView {
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener> scrollStateChangeListeners = new ArrayList<>();
    private final List<OnItemChangedListener> onItemChangedListeners = new ArrayList<>();
    private int currentItem = NO_POSITION;
    private boolean initialReported;
    private boolean slideOnFling;
    private int slideOnFlingThreshold = 2100;
    /**
     * This is stored but never read here; in the library it sets how long the snap to an item
     * takes.
     */
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        // The first and last items can reach the centre: half the free width before and after them.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                if (position != 0 && position != count - 1) return;
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int side = Math.max(0, (parent.getWidth() - view.getMeasuredWidth()) / 2);
                if (position == 0) outRect.left = side;
                if (position == count - 1) outRect.right = side;
            }
        });
    }

    public void setSlideOnFling(boolean slide) {
        slideOnFling = slide;
    }

    public void setSlideOnFlingThreshold(int threshold) {
        slideOnFlingThreshold = threshold;
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // With slide-on-fling off, this only caps the speed at the threshold, so a fling can still
        // cross several items, whereas the library moves one item.
        if (!slideOnFling && Math.abs(velocityX) > slideOnFlingThreshold) {
            velocityX = Integer.signum(velocityX) * slideOnFlingThreshold;
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) invalidateItemDecorations();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The item current before the first layout is reported as settled once it has a view.
        if (!initialReported && currentItem != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
            if (holder != null) {
                initialReported = true;
                for (ScrollStateChangeListener listener : scrollStateChangeListeners) listener.onScrollEnd(holder, currentItem);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        changeCurrent(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        if (position == NO_POSITION || position == currentItem) return;
        ViewHolder old = currentItem == NO_POSITION ? null : findViewHolderForAdapterPosition(currentItem);
        if (old != null) for (ScrollStateChangeListener listener : scrollStateChangeListeners) listener.onScrollStart(old, currentItem);
        super.smoothScrollToPosition(position);
        changeCurrent(position);
        ViewHolder now = findViewHolderForAdapterPosition(position);
        // This reports onScrollEnd right after the scroll starts, possibly with a null holder,
        // while the library reports it when the scroll settles; this stub also never calls
        // onScroll.
        for (ScrollStateChangeListener listener : scrollStateChangeListeners) listener.onScrollEnd(now, position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) return;
        int centre = getWidth() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centre);
            if (distance < bestDistance) {
                best = child;
                bestDistance = distance;
            }
        }
        if (best != null) changeCurrent(getChildAdapterPosition(best));
    }

    private void changeCurrent(int position) {
        if (position == NO_POSITION || position == currentItem) return;
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : onItemChangedListeners) listener.onCurrentItemChanged(holder, position);
    }
}
