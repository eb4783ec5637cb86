package app.seek;

import s8.b0_2;

public final class ConstantBitrateSeekMap extends x8.e_2 implements SeekMap
{

    /**
     * Only f and c of constantBitrateSeekParams reach the superclass.
     */
    public ConstantBitrateSeekMap(
            long firstFramePosition, long inputLength, b0_2.a_2 constantBitrateSeekParams) {
        super(
                firstFramePosition,
                inputLength,
                constantBitrateSeekParams.f,
                constantBitrateSeekParams.c);
    }

    @Override
    public long getTimeUs(long position) {
        return x8.e_2.f(position, b, e);
    }

    /**
     * Always -1; this map reports no data end position.
     */
    @Override
    public long getDataEndPosition() {
        return -1L;
    }
}
