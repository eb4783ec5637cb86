/*
 * Adapts the library's constant bitrate seek map to the app's SeekMap interface. Times come from
 * the superclass's byte-to-time mapping, and the end of data is always reported as unknown with
 * -1.
 */
package app.seek;

import com.google.android.exoplayer2.audio.MpegAudioUtil;

public final class ConstantBitrateSeekMap
        extends com.google.android.exoplayer2.extractor.ConstantBitrateSeekMap implements SeekMap
{

    /**
     * Only bitrate and frameSize of constantBitrateSeekParams reach the superclass.
     */
    public ConstantBitrateSeekMap(
            long firstFramePosition, long inputLength, MpegAudioUtil.Header constantBitrateSeekParams) {
        super(
                firstFramePosition,
                inputLength,
                constantBitrateSeekParams.bitrate,
                constantBitrateSeekParams.frameSize);
    }

    @Override
    public long getTimeUs(long position) {
        return getTimeUsAtPosition(position);
    }

    @Override
    public long getDataEndPosition() {
        return -1L;
    }
}
