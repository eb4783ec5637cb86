package com.google.android.exoplayer2;

import android.util.Pair;

import java.util.Objects;

/** A timeline made of several child timelines placed one after another. */
public abstract class a_2 extends v_2 {
    public final boolean d;
    public final com.google.android.exoplayer2.source.r_2 c;
    public final int b;

    /**
     * b is read once from shuffleOrder.a(). It bounds the child indices used by x, y and c().
     */
    public a_2(boolean atomic, com.google.android.exoplayer2.source.r_2 shuffleOrder) {
        this.d = atomic;
        this.c = shuffleOrder;
        this.b = shuffleOrder.a();
    }

    @Override
    public int e(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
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
        int nextWindowInChild = z(childIndex).e(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (nextWindowInChild != -1) {
            return firstWindowIndexInChild + nextWindowInChild;
        }
        int nextChildIndex = x(childIndex, shuffleModeEnabled);
        // Children whose q() is true are skipped.
        while (nextChildIndex != -1 && z(nextChildIndex).q()) {
            nextChildIndex = x(nextChildIndex, shuffleModeEnabled);
        }
        if (nextChildIndex != -1) {
            return w(nextChildIndex) + z(nextChildIndex).a(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            // Past the last child, mode 2 wraps to the first window of the whole sequence; any
            // other mode ends with -1.
            return a(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int l(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (this.d) {
            if (repeatMode == 1) {
                repeatMode = 2;
            }
            shuffleModeEnabled = false;
        }
        int childIndex = t(windowIndex);
        int firstWindowIndexInChild = w(childIndex);
        int previousWindowInChild = z(childIndex).l(windowIndex - firstWindowIndexInChild, repeatMode == 2 ? 0 : repeatMode, shuffleModeEnabled);
        if (previousWindowInChild != -1) {
            return firstWindowIndexInChild + previousWindowInChild;
        }
        int previousChildIndex = y(childIndex, shuffleModeEnabled);
        while (previousChildIndex != -1 && z(previousChildIndex).q()) {
            previousChildIndex = y(previousChildIndex, shuffleModeEnabled);
        }
        if (previousChildIndex != -1) {
            return w(previousChildIndex) + z(previousChildIndex).c(shuffleModeEnabled);
        } else if (repeatMode == 2) {
            return c(shuffleModeEnabled);
        } else {
            return -1;
        }
    }

    @Override
    public int a(boolean shuffleModeEnabled) {
        // Returns -1 when b is 0. Otherwise it starts at child 0, or at c.c() under shuffle, and
        // skips children whose q() is true.
        int index = 0;
        if (this.b == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        if (shuffleModeEnabled) {
            index = this.c.c();
        }
        while (z(index).q()) {
            index = x(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        return w(index) + z(index).a(shuffleModeEnabled);
    }

    @Override
    public int c(boolean shuffleModeEnabled) {
        int count = this.b;
        if (count == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        // Starts at the last child, or at c.g() under shuffle.
        int index = shuffleModeEnabled ? this.c.g() : count - 1;
        while (z(index).q()) {
            index = y(index, shuffleModeEnabled);
            if (index == -1) {
                return -1;
            }
        }
        return w(index) + z(index).c(shuffleModeEnabled);
    }

    @Override
    public final v_2.c_2 o(int windowIndex, v_2.c_2 window, long positionProjectionUs) {
        int childIndex = t(windowIndex);
        int firstWindowIndexInChild = w(childIndex);
        int firstPeriodIndexInChild = v(childIndex);
        z(childIndex).o(windowIndex - firstWindowIndexInChild, window, positionProjectionUs);
        Object uid = u(childIndex);
        // The window id becomes Pair(childUid, childId) unless the child gave v_2.c_2.r. Period
        // bounds shift by the child's first period. Example: a child starting at period 4 that
        // reports o=0 and p=1 ends up with 4 and 5.
        window.a = v_2.c_2.r.equals(window.a) ? uid : Pair.create(uid, window.a);
        window.o += firstPeriodIndexInChild;
        window.p += firstPeriodIndexInChild;
        return window;
    }

    @Override
    public final v_2.b_2 h(Object uid, v_2.b_2 period) {
        // uid must be a Pair, or the cast throws; b() returns -1 for such input instead.
        Pair pair = (Pair) uid;
        Object childUid = pair.first;
        Object periodUid = pair.second;
        int childIndex = r(childUid);
        int firstWindowIndexInChild = w(childIndex);
        z(childIndex).h(periodUid, period);
        period.c += firstWindowIndexInChild;
        period.b = uid;
        return period;
    }

    @Override
    public final v_2.b_2 g(int periodIndex, v_2.b_2 period, boolean setIds) {
        int childIndex = s(periodIndex);
        int firstWindowIndexInChild = w(childIndex);
        int firstPeriodIndexInChild = v(childIndex);
        z(childIndex).g(periodIndex - firstPeriodIndexInChild, period, setIds);
        period.c += firstWindowIndexInChild;
        if (setIds) {
            Object childUid = u(childIndex);
            Object periodUid = period.b;
            // With setIds the child must have set period.b, because it gets wrapped as
            // Pair(childUid, periodUid).
            Objects.requireNonNull(periodUid);
            period.b = Pair.create(childUid, periodUid);
        }
        return period;
    }

    @Override
    public final int b(Object uid) {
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
        int periodIndexInChild = z(childIndex).b(periodUid);
        if (periodIndexInChild != -1) {
            return v(childIndex) + periodIndexInChild;
        }
        return -1;
    }

    @Override
    public final Object m(int periodIndex) {
        int childIndex = s(periodIndex);
        int firstPeriodIndexInChild = v(childIndex);
        Object periodUidInChild = z(childIndex).m(periodIndex - firstPeriodIndexInChild);
        return Pair.create(u(childIndex), periodUidInChild);
    }

    public abstract int r(Object childUid);

    public abstract int s(int periodIndex);

    public abstract int t(int windowIndex);

    public abstract Object u(int childIndex);

    public abstract int v(int childIndex);

    public abstract int w(int childIndex);

    public abstract v_2 z(int childIndex);

    /**
     * Without shuffle this steps to index + 1, or gives -1 after the last of b children.
     */
    public final int x(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.c.e(index);
        }
        return index < this.b - 1 ? index + 1 : -1;
    }

    /**
     * Without shuffle this steps to index - 1, or gives -1 before index 0.
     */
    public final int y(int index, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            return this.c.d(index);
        }
        return index > 0 ? index - 1 : -1;
    }
}
