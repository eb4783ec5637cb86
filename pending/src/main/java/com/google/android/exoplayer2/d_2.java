/*
 * Implements the navigation helpers shared by players on top of abstract accessors for the
 * timeline, the current index, the position and the repeat mode. Each method reads the timeline
 * from L() and does nothing, or returns -1, null or false, when it is empty. Next and previous
 * indices come from the timeline's e and l. Every seek goes through f(index, position). The shared
 * object a is passed to each timeline.n call to hold the current window's fields.
 */
package com.google.android.exoplayer2;

public abstract class d_2 implements q_2 {
    public final v_2.c_2 a = new v_2.c_2();

    @Override
    public final boolean G(int command) {
        return g().a.a.get(command);
    }

    @Override
    public final void P() {
        v_2 timeline = L();
        if (!timeline.q() && !d()) {
            if (Y()) {
                int nextIndex = W();
                if (nextIndex != -1) {
                    // no start position given
                    f(nextIndex, -9223372036854775807L);
                }
            } else if (a0() && v()) {
                f(w(), -9223372036854775807L);
            }
        }
    }

    @Override
    public final void Q() {
        d0(A());
    }

    @Override
    public final void T() {
        d0(-V());
    }

    public final int W() {
        v_2 timeline = L();
        if (timeline.q()) {
            return -1;
        }
        int currentIndex = w();
        int repeatMode = t0();
        // Repeat mode 1 is looked up as 0, so the neighbour index follows the rules of mode 0.
        if (repeatMode == 1) {
            repeatMode = 0;
        }
        return timeline.e(currentIndex, repeatMode, N());
    }

    public final int X() {
        v_2 timeline = L();
        if (timeline.q()) {
            return -1;
        }
        int currentIndex = w();
        int repeatMode = t0();
        if (repeatMode == 1) {
            repeatMode = 0;
        }
        return timeline.l(currentIndex, repeatMode, N());
    }

    public final boolean Y() {
        return W() != -1;
    }

    public final boolean Z() {
        return X() != -1;
    }

    public final boolean a0() {
        v_2 timeline = L();
        return !timeline.q() && timeline.n(w(), this.a).c();
    }

    public final boolean b0() {
        v_2 timeline = L();
        return !timeline.q() && timeline.n(w(), this.a).h;
    }

    public final void c0(long positionMs) {
        f(w(), positionMs);
    }

    public final void d0(long offsetMs) {
        long positionMs = getCurrentPosition() + offsetMs;
        long durationMs = getDuration();
        // When the duration equals the sentinel, no upper cap applies. For example, position 5000
        // plus 15000 with duration 12000 seeks to 12000, and 3000 minus 10000 is floored to 0.
        if (durationMs != -9223372036854775807L) {
            positionMs = Math.min(positionMs, durationMs);
        }
        c0(Math.max(positionMs, 0L));
    }

    @Override
    public final m_2 i() {
        v_2 timeline = L();
        return timeline.q() ? null : timeline.n(w(), this.a).c;
    }

    @Override
    public final boolean isPlaying() {
        return r() == 3 && h() && I() == 0;
    }

    @Override
    public final void stop() {
        k(false);
    }

    @Override
    public final boolean v() {
        v_2 timeline = L();
        return !timeline.q() && timeline.n(w(), this.a).i;
    }

    @Override
    public final void x() {
        v_2 timeline = L();
        if (!timeline.q() && !d()) {
            boolean hasPrevious = Z();
            // When a0 holds but b0 does not, this only moves to an earlier item and does not
            // restart the current one.
            if (a0() && !b0()) {
                if (hasPrevious) {
                    int previousIndex = X();
                    if (previousIndex != -1) {
                        f(previousIndex, -9223372036854775807L);
                    }
                }
            } else if (hasPrevious && getCurrentPosition() <= l()) {
                int previousIndex = X();
                if (previousIndex != -1) {
                    f(previousIndex, -9223372036854775807L);
                }
            } else {
                c0(0L);
            }
        }
    }
}
