/*
 * Static helpers with no fields of their own: argument and index checks that throw with built
 * messages, operations on 16-byte blocks, mappings from enum constants to curve, point-format and
 * HMAC names, and small numeric and text routines. failure wraps a throwable in xf.f_2.b_2 so it
 * can travel as a value, and throwIfFailed later spots that wrapper and throws what it holds.
 * rethrow lets throwIfFailed and validateKeyParams throw checked exceptions from methods that
 * declare none. The index checks share indexMessage for their wording.
 */
package crypto.util;

import android.content.Context;

import com.google.android.gms.internal.ads.b2_2;
import com.google.android.gms.internal.ads.c8_2;
import com.google.android.gms.internal.ads.d7_2;
import com.google.android.gms.internal.ads.d8_2;
import com.google.android.gms.internal.ads.f6_2;
import com.google.android.gms.internal.ads.h0_2;
import com.google.android.gms.internal.ads.k6_2;
import com.google.android.gms.internal.ads.l3_2;
import com.google.android.gms.internal.ads.s3_2;
import com.google.android.gms.internal.ads.s6_2;
import com.google.android.gms.internal.ads.t6_2;
import com.google.android.play.core.assetpacks.r0_2;
import com.google.common.collect.Ordering;
import com.google.common.collect.z1_2;

import java.io.Closeable;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import app.tasks.c0_2;
import app.tasks.ul0;
import app.tasks.xi0;

public class CryptoUtils {

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }


  /**
   * With a null cause, a failing close propagates. Otherwise the close failure goes to h0.b_2.a
   * together with cause and is not thrown, so the caller's own exception stays in flight.
   */
  public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException {
    if (closeable != null) {
      if (cause == null) {
        closeable.close();
      } else {
        try {
          closeable.close();
        } catch (Throwable suppressed) {
          h0.b_2.a(cause, suppressed);
        }
      }
    }
  }


  /**
   * Example: a 5-byte input keeps bytes 0 to 4, byte 5 becomes 0x80 and the rest stay 0. An empty
   * input yields 0x80 followed by fifteen zeros.
   */
  public static byte[] padToBlock(byte[] x) {
    if (x.length >= 16) {
      throw new IllegalArgumentException("x must be smaller than a block.");
    }
    byte[] padded = Arrays.copyOf(x, 16);
    padded[x.length] = (byte) 0x80;
    return padded;
  }


  public static final Object failure(Throwable exception) {
    x3.f_2.f(exception, "exception");
    return new xf.f_2.b_2(exception);
  }


  public static byte[] doubleBlock(byte[] x) {
    if (x.length != 16) {
      throw new IllegalArgumentException("value must be a block.");
    }
    byte[] ret = new byte[16];
    for (int i = 0; i < 16; i++) {
      // Each byte moves left one bit and takes the top bit of the next byte as its low bit. The &
      // 0x01 drops the sign extension that comes from shifting a byte.
      ret[i] = (byte) ((x[i] << 1) & 0xfe);
      if (i < 16 - 1) {
        ret[i] |= (byte) ((x[i + 1] >> 7) & 0x01);
      }
    }
    byte constant = (byte) 0x87;
    // x[0] >> 7 is 0xFF when the bit shifted out of the block was set and 0 otherwise, so the last
    // byte is XORed with 0x87 only in the first case.
    ret[16 - 1] ^= (byte) ((x[0] >> 7) & constant);
    return ret;
  }


  /**
   * Only a SortedSet, whose null comparator counts as natural order, or a z1_2 can match. Any
   * other Iterable gives false even if its contents are sorted.
   */
  public static boolean isSameOrdering(Comparator<?> comparator, Iterable<?> elements) {
    Objects.requireNonNull(comparator);
    Objects.requireNonNull(elements);
    Comparator<?> otherComparator;
    if (elements instanceof SortedSet) {
      otherComparator = ((SortedSet<?>) elements).comparator();
      if (otherComparator == null) {
        otherComparator = Ordering.natural();
      }
    } else if (elements instanceof z1_2) {
      otherComparator = ((z1_2) elements).comparator();
    } else {
      return false;
    }
    return comparator.equals(otherComparator);
  }

  /**
   * Takes milliseconds. Example: 3,725,400 gives 3725 s, which splits into 5 s, 62 min, 2 min and
   * 1 h, printed as 01:02:05. When needMilliseconds is set, a " and the tenths digit 4 are
   * appended (400 / 100). Hours appear only when non-zero, so 5,000 prints just 05.
   */
  public static String formatDuration(long duration, boolean needMilliseconds) {
    long totalSeconds = duration / 1000;
    long numberOfSecond = totalSeconds % 60;
    long totalMinutes = totalSeconds / 60;
    long numberOfMin = totalMinutes % 60;
    long numberOfHour = totalMinutes / 60;
    StringBuilder durationTime = new StringBuilder();
    if (numberOfHour > 0) {
      if (numberOfHour < 10) {
        durationTime.append('0');
      }
      durationTime.append(numberOfHour).append(':');
    }
    // Testing totalMinutes rather than numberOfMin keeps the minute field once hours show, so
    // 3,600,000 prints 01:00:00.
    if (totalMinutes > 0) {
      if (numberOfMin < 10) {
        durationTime.append('0');
      }
      durationTime.append(numberOfMin).append(':');
    }
    if (numberOfSecond < 10) {
      durationTime.append('0');
    }
    durationTime.append(numberOfSecond);
    if (needMilliseconds) {
      durationTime.append('"').append((duration % 1000) / 100);
    }
    return durationTime.toString();
  }


  /**
   * Example: n = 5 gives n - 1 = 4 with 29 leading zeros, so 1 << 3 = 8, and n = 8 also gives 8.
   * An n of 0 or 1 returns 1, since Java masks a shift of 32 to 0. Results are powers of two for n
   * up to 2^30.
   */
  public static int nextPowerOfTwo(int n) {
    return 1 << (32 - Integer.numberOfLeadingZeros(n - 1));
  }


  public static final void throwIfFailed(Object result) {
    if (result instanceof xf.f_2.b_2) {
      throw rethrow(((xf.f_2.b_2) result).exception);
    }
  }

  public static c8_2 toCurveType(s6_2 curveTypeProto) throws GeneralSecurityException {
    switch (curveTypeProto) {
      case NIST_P256:
        return c8_2.NIST_P256;
      case NIST_P384:
        return c8_2.NIST_P384;
      case NIST_P521:
        return c8_2.NIST_P521;
      default:
        throw new GeneralSecurityException(
            "unknown curve type: " + curveTypeProto);
    }
  }

  public static d8_2 toPointFormat(f6_2 pointFormatProto)
          throws GeneralSecurityException {
    switch (pointFormatProto) {
      case UNCOMPRESSED:
        return d8_2.UNCOMPRESSED;
      case DO_NOT_USE_CRUNCHY_UNCOMPRESSED:
        return d8_2.DO_NOT_USE_CRUNCHY_UNCOMPRESSED;
      case COMPRESSED:
        return d8_2.COMPRESSED;
      default:
        throw new GeneralSecurityException(
            "unknown point format: " + pointFormatProto);
    }
  }

  public static <T> T checkNotNullWithMessage(
          T reference, String errorMessageTemplate,
          Object errorMessageArg) {
    if (reference == null) {
      throw new NullPointerException(r0_2.D(errorMessageTemplate, errorMessageArg));
    }
    return reference;
  }

  public static String hmacAlgorithm(t6_2 hashType)
          throws NoSuchAlgorithmException {
    switch (hashType) {
      case SHA1:
        return "HmacSha1";
      case SHA256:
        return "HmacSha256";
      case SHA512:
        return "HmacSha512";
      default:
        throw new NoSuchAlgorithmException(
            "hash unsupported for HMAC: " + hashType);
    }
  }

  /**
   * Checks the curve, the hash, the point format and the key format in that order, stopping at the
   * first failure. Every exception, checked ones included, leaves through rethrow unwrapped.
   */
  public static void validateKeyParams(k6_2 ecKeyParams) {
    try {
      c0_2.e(toCurveType(ecKeyParams.x().x()));
      hmacAlgorithm(ecKeyParams.x().y());
      if (ecKeyParams.z() == f6_2.UNKNOWN_FORMAT) {
        throw new GeneralSecurityException("unknown EC point format");
      }
      d7_2 demKeyFormat = ecKeyParams.y().x();
      Logger logger = s3_2.a;
      // The lookup, the permission check and the call on the manager run as one step with respect
      // to any other code that locks s3_2.class.
      synchronized (s3_2.class) {
        xi0 keyManager = s3_2.j(demKeyFormat.x()).a();
        ConcurrentMap<String, Boolean> newKeyAllowed = s3_2.d;
        // Only key types registered as allowing key creation may generate a new key
        if (!newKeyAllowed.get(demKeyFormat.x())) {
          throw new GeneralSecurityException(
              "newKey-operation not permitted for key type " + demKeyFormat.x());
        }
        ul0 keyFormatValue = demKeyFormat.y();
        ((l3_2) keyManager).c(keyFormatValue);
      }
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }


  /**
   * Only builds the message for an index already found to be out of range. A negative index is
   * named first, and after that a negative size throws.
   */
  public static String indexMessage(int index, int size, String desc) {
    if (index < 0) {
      return r0_2.D("%s (%s) must not be negative", desc, index);
    } else if (size < 0) {
        throw new IllegalArgumentException("negative size: " + size);
    } else {
      return r0_2.D("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
  }


  public static void checkPositionIndexes(int start, int end, int size) {
    // With size 5: start -1 names the start index, start 2 with end 7 names the end index, and
    // start 2 with end 1 reports the end below the start.
    if (start < 0 || end < start || end > size) {
      throw new IndexOutOfBoundsException(
              (start < 0 || start > size)
                      ? indexMessage(start, size, "start index")
                      : (end < 0 || end > size)
                      ? indexMessage(end, size, "end index")
                      : r0_2.D("end index (%s) must not be less than start index (%s)", end, start));
    }
  }


  public static h0_2 fetchWithTimeout(Context context, String requestKey, String requestValue) {
    b2_2 fetch = new b2_2(context, requestKey, requestValue);
    h0_2 info = null;
    try {
      // A five-second timeout or an interruption leaves info null, and b2_2.e() is returned in its
      // place.
      info = fetch.d.poll(5000, TimeUnit.MILLISECONDS);
    } catch (InterruptedException ignored) {  }
    return info == null ? b2_2.e() : info;
  }


  /**
   * Index 5 with size 5 fails with the less-than-size message. A negative size is only checked
   * once the index is non-negative.
   */
  public static int checkElementIndex(int index, int size) {
    if (index < 0 || index >= size) {
      String desc;
      if (index < 0) {
        desc = r0_2.D("%s (%s) must not be negative", "index", index);
      } else if (size < 0) {
          throw new IllegalArgumentException("negative size: " + size);
      } else {
        desc = r0_2.D("%s (%s) must be less than size (%s)", "index", index, size);
      }
      throw new IndexOutOfBoundsException(desc);
    }
    return index;
  }


  /**
   * Unlike checkElementIndex, index may equal size, so with size 5 the values 0 to 5 pass.
   */
  public static int checkPositionIndex(int index, int size) {
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(indexMessage(index, size, "index"));
    }
    return index;
  }


  /**
   * Accepts the sixteen values from -64 to -49, minus -60, -56 and -52, which leaves 13.
   */
  public static final boolean isSupportedTag(short s) {
    short i = (short) -64;
    return s >= i && s <= (short) -49 && s != -60 && s != -56 && s != -52;
  }

  /**
   * Negatives come back unchanged and sizes below 3 gain one. Sizes below 2^30 become expectedSize
   * / 0.75 + 1, truncated, so three quarters of the result still covers the size, and larger ones
   * cap at Integer.MAX_VALUE. Example: 12 gives 16 + 1 = 17.
   */
  public static final int growCapacity(int expectedSize) {
    return expectedSize < 0 ? expectedSize : expectedSize < 3 ? expectedSize + 1 : expectedSize < 1073741824 ? (int) ((float) expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast tests nothing at run time, so the throwable passes out unchanged. The
    // RuntimeException return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
