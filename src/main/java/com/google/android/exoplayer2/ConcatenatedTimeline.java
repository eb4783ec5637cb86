/*
 * Presents several child timelines as one timeline with global window and period indices.
 * Subclasses supply the layout through the abstract getters: each child's timeline, its uid, and
 * its first global window and period index, plus lookups from a global index or uid back to a
 * child. Navigation first asks the current child for a neighbour, then moves across children with
 * getNextChildIndex or getPreviousChildIndex, skipping empty ones and wrapping under repeat mode
 * 2. Period uids leave as Pair(childUid, childPeriodUid) and are split again on lookup.
 */
package com.google.android.exoplayer2;

import android.util.Pair;

import com.google.android.exoplayer2.source.ShuffleOrder;

import java.util.Objects;

/** A timeline made of several child timelines placed one after another. */
public abstract class ConcatenatedTimeline extends Timeline {
    public final boolean isAtomic;
    /**
     * Gives the child order only while shuffle is enabled; the loops below stop only when it
     * returns -1 or reaches a non-empty child.
     */
    public final ShuffleOrder shuffleOrder;
    public final int childCount;

    /**
     * childCount is read once from shuffleOrder.getLength(). It bounds the child indices used by
     * getNextChildIndex, getPreviousChildIndex and getLastWindowIndex().
     */
    public ConcatenatedTimeline(boolean atomic, ShuffleOrder shuffleOrder) {
        this.isAtomic = atomic;
        this.shuffleOrder = shuffleOrder;
        this.childCount = shuffleOrder.getLength();
    }

    @Override
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        // When isAtomic is set, shuffle is ignored and repeat mode 1 is treated as 2, so all children are
        // stepped through as one unit.
        if (this.isAtomic) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }
        int childIndex = getChildIndexByWindowIndex(windowIndex);
        int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
        // The child is asked with repeat mode 2 turned into 0, so at its own end it returns -1
        // instead of wrapping inside itself; wrapping is done here across all children. Mode 1
        // passes through, so the child repeats its own window. Example: global window 7 in a child
        // whose first window is 5 asks the child about its window 2; an answer of 3 gives 5 + 3 =
        // 8.
        int nextWindowInChild = getTimelineByChildIndex(childIndex).getNextWindowIndex(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (nextWindowInChild != -1) {
            return firstWindowIndexInChild + nextWindowInChild;
        }
        // Reached only when the current child has no further window in the chosen order.
        int nextChildIndex = getNextChildIndex(childIndex, shuffleModeEnabled);
        // Children whose isEmpty() is true are skipped.
        while (nextChildIndex != -1 && getTimelineByChildIndex(nextChildIndex).isEmpty()) {
            nextChildIndex = getNextChildIndex(nextChildIndex, shuffleModeEnabled);
        }
        if (nextChildIndex != -1) {
            // The next non-empty child is entered at its own first window under the same shuffle
            // flag, then offset into global indices.
            return getFirstWindowIndexByChildIndex(nextChildIndex) + getTimelineByChildIndex(nextChildIndex).getFirstWindowIndex(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            // Wrapping goes to the first window of the whole timeline, which again skips empty
            // children.
            return getFirstWindowIndex(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (this.isAtomic) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }
        int childIndex = getChildIndexByWindowIndex(windowIndex);
        int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
        // Mirrors getNextWindowIndex: repeat mode 2 becomes 0 for the child so the wrap happens
        // across children.
        int previousWindowInChild = getTimelineByChildIndex(childIndex).getPreviousWindowIndex(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (previousWindowInChild != -1) {
            return firstWindowIndexInChild + previousWindowInChild;
        }
        int previousChildIndex = getPreviousChildIndex(childIndex, shuffleModeEnabled);
        while (previousChildIndex != -1 && getTimelineByChildIndex(previousChildIndex).isEmpty()) {
            previousChildIndex = getPreviousChildIndex(previousChildIndex, shuffleModeEnabled);
        }
        if (previousChildIndex != -1) {
            // The previous non-empty child is entered at its last window, not its first.
            return getFirstWindowIndexByChildIndex(previousChildIndex) + getTimelineByChildIndex(previousChildIndex).getLastWindowIndex(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            // Wrapping backwards lands on the last window of the whole timeline.
            return getLastWindowIndex(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        // Returns -1 when childCount is 0. Otherwise it starts at child 0, or at
        // shuffleOrder.getFirstIndex() under shuffle, and skips children whose isEmpty() is true.
        int index = 0;
        if (this.childCount == 0) {
            return -1;
        }
        if (this.isAtomic) {
            shuffleModeEnabled = false;
        }
        if (shuffleModeEnabled) {
            index = this.shuffleOrder.getFirstIndex();
        }
        // Ends on the first non-empty child, or returns -1 once every child has been skipped.
        while (getTimelineByChildIndex(index).isEmpty()) {
            index = getNextChildIndex(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        // Example: if children 0 and 1 are empty and child 2 starts at global window 0 with its
        // first window 0, the result is 0 + 0 = 0.
        return getFirstWindowIndexByChildIndex(index) + getTimelineByChildIndex(index).getFirstWindowIndex(shuffleModeEnabled);
    }

    @Override
    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        int count = this.childCount;
        if (count == 0) {
            return -1;
        }
        if (this.isAtomic) {
            shuffleModeEnabled = false;
        }
        // Starts at the last child, or at shuffleOrder.getLastIndex() under shuffle.
        int index = shuffleModeEnabled ? this.shuffleOrder.getLastIndex() : count - 1;
        // Walks backwards, following the shuffle order when it is on, until a non-empty child is
        // found.
        while (getTimelineByChildIndex(index).isEmpty()) {
            index = getPreviousChildIndex(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        return getFirstWindowIndexByChildIndex(index) + getTimelineByChildIndex(index).getLastWindowIndex(shuffleModeEnabled);
    }

    @Override
    public final Timeline.Window getWindow(int windowIndex, Timeline.Window window, long positionProjectionUs) {
        int childIndex = getChildIndexByWindowIndex(windowIndex);
        int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
        int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
        // The child fills the window in its own local terms; the lines below turn its uid and
        // period bounds into global ones.
        getTimelineByChildIndex(childIndex).getWindow(windowIndex - firstWindowIndexInChild, window, positionProjectionUs);
        Object uid = getChildUidByChildIndex(childIndex);
        // The window id becomes Pair(childUid, childId) unless the child gave
        // Window.SINGLE_WINDOW_UID. Period bounds shift by the child's first period. Example: a child
        // starting at period 4 that reports firstPeriodIndex=0 and lastPeriodIndex=1 ends up with 4
        // and 5.
        window.uid = Timeline.Window.SINGLE_WINDOW_UID.equals(window.uid) ? uid : Pair.create(uid, window.uid);
        window.firstPeriodIndex += firstPeriodIndexInChild;
        window.lastPeriodIndex += firstPeriodIndexInChild;
        return window;
    }

    @Override
    public final Timeline.Period getPeriodByUid(Object uid, Timeline.Period period) {
        // uid must be a Pair, or the cast throws; getIndexOfPeriod() returns -1 for such input
        // instead.
        Pair pair = (Pair) uid;
        Object childUid = pair.first;
        Object periodUid = pair.second;
        int childIndex = getChildIndexByChildUid(childUid);
        int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
        getTimelineByChildIndex(childIndex).getPeriodByUid(periodUid, period);
        // The child's window index is local, so it is shifted by the child's first global window;
        // the uid is put back to the full pair the caller passed.
        period.windowIndex += firstWindowIndexInChild;
        period.uid = uid;
        return period;
    }

    @Override
    public final Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        int childIndex = getChildIndexByPeriodIndex(periodIndex);
        int firstWindowIndexInChild = getFirstWindowIndexByChildIndex(childIndex);
        int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
        getTimelineByChildIndex(childIndex).getPeriod(periodIndex - firstPeriodIndexInChild, period, setIds);
        // Shifted as in getPeriodByUid so the period names its window by global index.
        period.windowIndex += firstWindowIndexInChild;
        if (setIds) {
            Object childUid = getChildUidByChildIndex(childIndex);
            Object periodUid = period.uid;
            // With setIds the child must have set period.uid, because it gets wrapped as
            // Pair(childUid, periodUid).
            Objects.requireNonNull(periodUid);
            period.uid = Pair.create(childUid, periodUid);
        }
        return period;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        if (!(uid instanceof Pair)) {
            return -1;
        }
        Pair pair = (Pair) uid;
        Object childUid = pair.first;
        Object periodUid = pair.second;
        // An unknown child uid comes back as -1, which is returned at once.
        int childIndex = getChildIndexByChildUid(childUid);
        if (childIndex == -1) {
            return -1;
        }
        // The child resolves its own period uid; the result is offset by the child's first global
        // period. Example: a child whose first period is 4 that answers 1 gives 5.
        int periodIndexInChild = getTimelineByChildIndex(childIndex).getIndexOfPeriod(periodUid);
        if (periodIndexInChild != -1) {
            return getFirstPeriodIndexByChildIndex(childIndex) + periodIndexInChild;
        }
        return -1;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        int childIndex = getChildIndexByPeriodIndex(periodIndex);
        int firstPeriodIndexInChild = getFirstPeriodIndexByChildIndex(childIndex);
        Object periodUidInChild = getTimelineByChildIndex(childIndex).getUidOfPeriod(periodIndex - firstPeriodIndexInChild);
        // Always wraps the child's uid with the child uid, the form getIndexOfPeriod and
        // getPeriodByUid split again.
        return Pair.create(getChildUidByChildIndex(childIndex), periodUidInChild);
    }

    /**
     * Maps a child uid to its index; getIndexOfPeriod treats -1 from here as an unknown child.
     */
    public abstract int getChildIndexByChildUid(Object childUid);

    /**
     * Maps a global period index to the child that holds it; getPeriod and getUidOfPeriod rely on
     * it.
     */
    public abstract int getChildIndexByPeriodIndex(int periodIndex);

    /**
     * Maps a global window index to its child; every navigation and getWindow call starts here.
     */
    public abstract int getChildIndexByWindowIndex(int windowIndex);

    public abstract Object getChildUidByChildIndex(int childIndex);

    /**
     * The global index of the child's first period, added to every period index the child reports.
     */
    public abstract int getFirstPeriodIndexByChildIndex(int childIndex);

    /**
     * The global index of the child's first window, added to every window index the child reports.
     */
    public abstract int getFirstWindowIndexByChildIndex(int childIndex);

    public abstract Timeline getTimelineByChildIndex(int childIndex);

    /**
     * Without shuffle this steps to index + 1, or gives -1 after the last of childCount children.
     */
    public final int getNextChildIndex(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.shuffleOrder.getNextIndex(index);
        }
        return index < this.childCount - 1 ? index + 1 : -1;
    }

    /**
     * Without shuffle this steps to index - 1, or gives -1 before child 0; with shuffle it defers
     * to shuffleOrder.getPreviousIndex.
     */
    public final int getPreviousChildIndex(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.shuffleOrder.getPreviousIndex(index);
        }
        return index > 0 ? index - 1 : -1;
    }
}
