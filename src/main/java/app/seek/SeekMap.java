package app.seek;

/**
 * A seek map that also maps a byte position back to a time and tells where the media data ends
 * (-1 when unknown). The seek maps in this package implement it.
 */
public interface SeekMap extends com.google.android.exoplayer2.extractor.SeekMap {
    long getTimeUs(long position);

    long getDataEndPosition();
}
