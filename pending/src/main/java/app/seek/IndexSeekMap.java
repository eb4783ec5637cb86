package app.seek;

import fa.d0_2;
import fa.q_2;

import x8.w_2;
import x8.x_2;

public final class IndexSeekMap implements SeekMap {

    /**
     * Not final, unlike the other fields, so the reported duration can change after construction.
     */
    public long durationUs;
    public final long dataEndPosition;
    public final q_2 timesUs;
    public final q_2 positions;

    /**
     * Both lists start in step with one pair, time 0 at firstFramePosition; entries at the same
     * index belong together.
     */
    public IndexSeekMap(long durationUs, long firstFramePosition, long dataEndPosition) {
        this.durationUs = durationUs;
        this.dataEndPosition = dataEndPosition;
        timesUs = new q_2(0);
        positions = new q_2(0);
        timesUs.a(0L);
        positions.a(firstFramePosition);
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public long b() {
        return durationUs;
    }

    // True when the time lies less than 100000 after the last indexed time.
    public boolean isNearEnd(long currentTimeUs) {
        return currentTimeUs - timesUs.b(timesUs.c() - 1) < 100000L;
    }

    @Override
    public long getDataEndPosition() {
        return dataEndPosition;
    }

    @Override
    public long getTimeUs(long position) {
        int index = d0_2.c(positions, position, true, true);
        return timesUs.b(index);
    }

    @Override
    public w_2.a_2 i(long timeUs) {
        int tsIndex = d0_2.c(timesUs, timeUs, true, true);
        long seekTimeUs = timesUs.b(tsIndex);
        x_2 seekPoint =
                new x_2(seekTimeUs, positions.b(tsIndex));

        // On an exact hit or at the last entry there is no later point to pair with, so only one
        // point is returned.
        if (seekTimeUs == timeUs || tsIndex == timesUs.c() - 1) {
            return new w_2.a_2(seekPoint);
        } else {
            x_2 nextSeekPoint =
                    new x_2(
                            timesUs.b(tsIndex + 1), positions.b(tsIndex + 1));
            return new w_2.a_2(seekPoint, nextSeekPoint);
        }
    }
}
