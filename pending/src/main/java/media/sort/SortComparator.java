/*
 * Comparator whose rule is picked by an int kind. Kind 0 orders slow-motion segments field by
 * field, kind 1 orders Integer track indices with -1 first, and any other kind orders samples by
 * float value. The two shared instances use kinds 1 and 2, and arguments of the wrong type make
 * the casts throw ClassCastException.
 */
package media.sort;

import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.q_2;

import media.stats.SampleWindow;

import java.util.Comparator;

public final class SortComparator implements Comparator {
  public static final SortComparator TRACK_INDEX_ORDER = new SortComparator(1);
  public static final SortComparator BITRATE_ORDER = new SortComparator(2);

  public final int kind;

  public SortComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public int compare(Object left, Object right) {
    switch (this.kind) {
      default:
        {
          SampleWindow.Sample left2 = (SampleWindow.Sample) left;
          SampleWindow.Sample right2 = (SampleWindow.Sample) right;
          Comparator<SampleWindow.Sample> comparator = SampleWindow.SAMPLE_COMPARATOR;

          // Ascending by value, e.g. a sample of 0.5 sorts before one of 1.5.
          return Float.compare(left2.value, right2.value);
        }
      case 1:
        {
          // For values other than -1 the difference gives the order, e.g. 3 vs 7 yields -4, so 3
          // comes first.
          Integer left3 = (Integer) left;
          Integer right3 = (Integer) right;

          int[] emptyTracks = DefaultTrackSelector.f;

          // -1 sorts before every other value
          return left3 == -1
              ? right3 == -1 ? 0 : -1
              : right3 == -1 ? 1 : left3 - right3;
      }

      case 0:
        {
          SlowMotionData.Segment left4 = (SlowMotionData.Segment) left;
          SlowMotionData.Segment right4 = (SlowMotionData.Segment) right;

          // Compares the a fields first, then b, then c, through the chained calls.
          return q_2.a.b(left4.a, right4.a)
              .b(left4.b, right4.b)
              .a(left4.c, right4.c)
              .f();
      }
    }
  }
}
