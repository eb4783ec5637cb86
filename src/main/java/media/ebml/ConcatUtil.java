/*
 * Joins a string, a long and a string; length only presizes the StringBuilder and does not limit
 * the result.
 */
package media.ebml;

public final class ConcatUtil {
    public static String concat(int length, String str1, long val, String str2) {
        final StringBuilder sb = new StringBuilder(length);
        sb.append(str1);
        sb.append(val);
        sb.append(str2);
        return sb.toString();
    }
}
