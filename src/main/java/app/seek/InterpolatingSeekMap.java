package app.seek;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.extractor.SeekPoint;

public final class InterpolatingSeekMap implements SeekMap {

    public final long[] positions;

    public final long[] timesUs;
    public final long durationUs;

    public InterpolatingSeekMap(long[] positions, long[] timesUs, long durationUs) {
        // The arrays are kept as passed; changing them afterwards changes this map.
        this.positions = positions;
        this.timesUs = timesUs;
        // Only the exact value -9223372036854775807 falls back to the last timesUs entry, which
        // throws if timesUs is empty.
        this.durationUs = durationUs == -9223372036854775807L ? C.msToUs(timesUs[timesUs.length - 1]) : durationUs;
    }

    /**
     * Looks up {@code value} in {@code inputs} and linearly interpolates the matching output
     * between the surrounding entries.
     *
     * @param value The value to interpolate.
     * @param inputs A list of input values, monotonically increasing.
     * @param outputs A list of output values. This must have the same length as the inputs array.
     * @return The value and its interpolated output, or the last input and output pair when the
     *     value lies at or past the last input.
     */
    public static Pair<Long, Long> interpolate(long value, long[] inputs, long[] outputs
            ) {
        int targetIndex = Util.binarySearchFloor(inputs, value, true, true);
        long timeUs = inputs[targetIndex];
        long positionBytes = outputs[targetIndex];
        int nextTargetIndex = targetIndex + 1;
        if (nextTargetIndex == inputs.length) {
            return Pair.create(timeUs, positionBytes);
        } else {
            long nextTimeUs = inputs[nextTargetIndex];
            long nextPositionBytes = outputs[nextTargetIndex];
            // Equal neighbours give fraction 0 instead of dividing by zero, so the earlier output
            // is returned.
            double fraction =
                    nextTimeUs == timeUs
                            ? 0.0
                            : ((double) value - timeUs) / (nextTimeUs - timeUs);
            // Example: inputs 0 and 100, outputs 0 and 1000, value 25 gives fraction 0.25 and 250.
            // The cast truncates toward zero.
            long interpolatedResults = (long) (fraction * (nextPositionBytes - positionBytes)) + positionBytes;
            return Pair.create(value, interpolatedResults);
        }
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public long getTimeUs(long position) {
        return C.msToUs(interpolate(position, positions, timesUs).second);
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        long positionCs = C.usToMs(Util.constrainValue(timeUs, 0L, durationUs));
        // Maps time to position, the reverse of getTimeUs, so positions and timesUs must stay the
        // same length and index-aligned.
        Pair<Long, Long> timeUsToTargetTime = interpolate(positionCs,  timesUs, positions);
        return new SeekMap.SeekPoints(
                new SeekPoint(
                        C.msToUs(timeUsToTargetTime.first),
                        timeUsToTargetTime.second));
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }
}
