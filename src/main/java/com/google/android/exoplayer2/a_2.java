package com.google.android.exoplayer2;

import android.util.Pair;

import com.google.android.exoplayer2.source.ShuffleOrder;

import java.util.Objects;

/** A timeline made of several child timelines placed one after another. */
public abstract class a_2 extends Timeline {
    public final boolean d;
    public final ShuffleOrder c;
    public final int b;

    /**
     * b is read once from shuffleOrder.getLength(). It bounds the child indices used by x, y and
     * getLastWindowIndex().
     */
    public a_2(boolean atomic, ShuffleOrder shuffleOrder) {
        this.d = atomic;
        this.c = shuffleOrder;
        this.b = shuffleOrder.getLength();
    }

    @Override
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        // When d is set, shuffle is ignored and repeat mode 1 is treated as 2, so all children are
        // stepped through as one unit.
        if (this.d) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }
        int childIndex = t(windowIndex);
        int firstWindowIndexInChild = w(childIndex);
        // The child works with local indices. Example: the child starts at window 3 and
        // windowIndex is 5, so it is asked about 2; if it answers 3, the result is 6. Mode 2 is
        // passed to the child as 0, so wrap-around happens here across children rather than inside
        // one child.
        int nextWindowInChild = z(childIndex).getNextWindowIndex(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (nextWindowInChild != -1) {
            return firstWindowIndexInChild + nextWindowInChild;
        }
        int nextChildIndex = x(childIndex, shuffleModeEnabled);
        // Children whose isEmpty() is true are skipped.
        while (nextChildIndex != -1 && z(nextChildIndex).isEmpty()) {
            nextChildIndex = x(nextChildIndex, shuffleModeEnabled);
        }
        if (nextChildIndex != -1) {
            return w(nextChildIndex) + z(nextChildIndex).getFirstWindowIndex(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            // Past the last child, mode 2 wraps to the first window of the whole sequence; any
            // other mode ends with -1.
            return getFirstWindowIndex(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (this.d) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }
        int childIndex = t(windowIndex);
        int firstWindowIndexInChild = w(childIndex);
        int previousWindowInChild = z(childIndex).getPreviousWindowIndex(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (previousWindowInChild != -1) {
            return firstWindowIndexInChild + previousWindowInChild;
        }
        int previousChildIndex = y(childIndex, shuffleModeEnabled);
        while (previousChildIndex != -1 && z(previousChildIndex).isEmpty()) {
            previousChildIndex = y(previousChildIndex, shuffleModeEnabled);
        }
        if (previousChildIndex != -1) {
            return w(previousChildIndex) + z(previousChildIndex).getLastWindowIndex(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            return getLastWindowIndex(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        // Returns -1 when b is 0. Otherwise it starts at child 0, or at c.getFirstIndex() under
        // shuffle, and skips children whose isEmpty() is true.
        int index = 0;
        if (this.b == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        if (shuffleModeEnabled) {
            index = this.c.getFirstIndex();
        }
        while (z(index).isEmpty()) {
            index = x(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        return w(index) + z(index).getFirstWindowIndex(shuffleModeEnabled);
    }

    @Override
    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        int count = this.b;
        if (count == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        // Starts at the last child, or at c.getLastIndex() under shuffle.
        int index = shuffleModeEnabled ? this.c.getLastIndex() : count - 1;
        while (z(index).isEmpty()) {
            index = y(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        return w(index) + z(index).getLastWindowIndex(shuffleModeEnabled);
    }

    @Override
    public final Timeline.Window getWindow(int windowIndex, Timeline.Window window, long positionProjectionUs) {
        int childIndex = t(windowIndex);
        int firstWindowIndexInChild = w(childIndex);
        int firstPeriodIndexInChild = v(childIndex);
        z(childIndex).getWindow(windowIndex - firstWindowIndexInChild, window, positionProjectionUs);
        Object uid = u(childIndex);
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
        int childIndex = r(childUid);
        int firstWindowIndexInChild = w(childIndex);
        z(childIndex).getPeriodByUid(periodUid, period);
        period.windowIndex += firstWindowIndexInChild;
        period.uid = uid;
        return period;
    }

    @Override
    public final Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        int childIndex = s(periodIndex);
        int firstWindowIndexInChild = w(childIndex);
        int firstPeriodIndexInChild = v(childIndex);
        z(childIndex).getPeriod(periodIndex - firstPeriodIndexInChild, period, setIds);
        period.windowIndex += firstWindowIndexInChild;
        if (setIds) {
            Object childUid = u(childIndex);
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
        int childIndex = r(childUid);
        if (childIndex == -1) {
            return -1;
        }
        int periodIndexInChild = z(childIndex).getIndexOfPeriod(periodUid);
        if (periodIndexInChild != -1) {
            return v(childIndex) + periodIndexInChild;
        }
        return -1;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        int childIndex = s(periodIndex);
        int firstPeriodIndexInChild = v(childIndex);
        Object periodUidInChild = z(childIndex).getUidOfPeriod(periodIndex - firstPeriodIndexInChild);
        return Pair.create(u(childIndex), periodUidInChild);
    }

    public abstract int r(Object childUid);

    public abstract int s(int periodIndex);

    public abstract int t(int windowIndex);

    public abstract Object u(int childIndex);

    public abstract int v(int childIndex);

    public abstract int w(int childIndex);

    public abstract Timeline z(int childIndex);

    /**
     * Without shuffle this steps to index + 1, or gives -1 after the last of b children.
     */
    public final int x(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.c.getNextIndex(index);
        }
        return index < this.b - 1 ? index + 1 : -1;
    }

    /**
     * Without shuffle this steps to index - 1, or gives -1 before index 0.
     */
    public final int y(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.c.getPreviousIndex(index);
        }
        return index > 0 ? index - 1 : -1;
    }
}
