/*
 * Seek map built from a growing index of matching times and byte positions, seeded with time 0 at
 * the first frame position. Lookups use a floor binary search on the two arrays, so both must stay
 * sorted and equal in length. A seek lands on the indexed point at or before the requested time,
 * paired with the next point when there is one.
 */
package app.seek;

import com.google.android.exoplayer2.util.LongArray;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.extractor.SeekPoint;

public final class IndexSeekMap implements SeekMap {

    public long durationUs;
    public final long dataEndPosition;
    public final LongArray timesUs;
    public final LongArray positions;

    public IndexSeekMap(long durationUs, long firstFramePosition, long dataEndPosition) {
        this.durationUs = durationUs;
        this.dataEndPosition = dataEndPosition;
        timesUs = new LongArray(0);
        positions = new LongArray(0);
        timesUs.add(0L);
        positions.add(firstFramePosition);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    // True when the time lies less than 100000 after the last indexed time.
    public boolean isNearEnd(long currentTimeUs) {
        return currentTimeUs - timesUs.get(timesUs.size() - 1) < 100000L;
    }

    @Override
    public long getDataEndPosition() {
        return dataEndPosition;
    }

    @Override
    public long getTimeUs(long position) {
        // Finds the last indexed position at or below the given one. A position before the first
        // entry still yields index 0 because the last flag keeps the result in bounds.
        int index = Util.binarySearchFloor(positions, position, true, true);
        return timesUs.get(index);
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int tsIndex = Util.binarySearchFloor(timesUs, timeUs, true, true);
        long seekTimeUs = timesUs.get(tsIndex);
        SeekPoint seekPoint =
                new SeekPoint(seekTimeUs, positions.get(tsIndex));

        // Returns a single point on an exact hit or when the floor is the last entry. For example,
        // indexed times 0 and 1000000 with a request of 400000 give both points.
        if (seekTimeUs == timeUs || tsIndex == timesUs.size() - 1) {
            return new SeekMap.SeekPoints(seekPoint);
        } else {
            SeekPoint nextSeekPoint =
                    new SeekPoint(
                            timesUs.get(tsIndex + 1), positions.get(tsIndex + 1));
            return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
        }
    }
}
