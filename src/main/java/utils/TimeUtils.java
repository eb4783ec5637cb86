/*
 * Formats a millisecond duration as text.
 */
package utils;

/** Durations as [hh:]mm:ss[.S]. */
public class TimeUtils {
    /**
     * 3,723,456 ms gives 3723 s, which is 1 h, 2 min and 3 s, so "01:02:03", plus ".4" from 456 ms
     * when tenths are wanted. The hours part appears only when it is above zero.
     */
    public static String formatDuration(long duration, boolean withTenths) {
        long totalSeconds = duration / 1000;
        long seconds = totalSeconds % 60;
        long totalMinutes = totalSeconds / 60;
        long minutes = totalMinutes % 60;
        long hours = totalMinutes / 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) sb.append(String.format("%02d:", hours));
        sb.append(String.format("%02d:%02d", minutes, seconds));
        if (withTenths) sb.append('.').append(duration % 1000 / 100);
        return sb.toString();
    }
}
