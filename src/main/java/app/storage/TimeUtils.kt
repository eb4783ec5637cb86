/*
 * Converts day counts to milliseconds and formats timestamps and durations. SimpleDateFormat and
 * Date are mutable and not thread-safe, so formatTime, formatYearMonth and formatYear each lock on
 * sharedDate, set its time and format under that lock. The lock covers only those three methods,
 * not other users of the public formatters or spareDate.
 */
package app.storage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * Example: days = 2 gives now minus 172,800,000 ms. Fixed 24-hour days are used, so
     * daylight-saving shifts are ignored.
     */
    @JvmStatic
    fun daysAgoMillis(days: Int) = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * days

    /**
     * Integer division truncates: 129,600,000 ms (1.5 days) gives 1.
     */
    fun toDays(millis: Long) = (millis / 1000 / 3600 / 24).toInt()

    @JvmField
    val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())

    private val yearMonthFormat = SimpleDateFormat("yyyy.MM", Locale.getDefault())

    @JvmField
    val monthDayFormat = SimpleDateFormat("MM-dd", Locale.getDefault())

    private val monthDayWeekdayFormat = SimpleDateFormat("EEEE, HH:mm, a", Locale.getDefault())

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    val dateTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

    @JvmField
    val sharedDate = Date()

    @JvmField
    val spareDate = Date()

    fun formatTime(millis: Long) = synchronized(sharedDate) {
        sharedDate.time = millis
        timeFormat.format(sharedDate)
    }

    @JvmStatic
    fun formatYearMonth(millis: Long) = synchronized(sharedDate) {
        sharedDate.time = millis
        yearMonthFormat.format(sharedDate)
    }

    /**
     * Example: 125,000 ms becomes 125 s, 2 minutes and 5 seconds, giving "02:05". The value -1
     * gives "00:00". Minutes aren't capped at 59, so 3,600,000 ms gives "60:00".
     */
    fun formatDuration(milliseconds: Long): String {
        var minute: Int
        var second: Int
        val builder = StringBuilder()
        if (milliseconds != -1L) {
            val millis = (milliseconds / 1000).toInt()
            minute = millis / 60
            second = millis % 60
            // Pads single-digit values to two digits; values of 10 or more are appended as they
            // are.
            if (minute in 0..9) {
                builder.append("0")
            }
            builder.append(minute)
            builder.append(":")
            if (second in 0..9) {
                builder.append("0")
            }
            builder.append(second)
        } else {
            builder.append("00:00")
        }
        return builder.toString()
    }

    @JvmStatic
    fun formatYear(millis: Long) = synchronized(sharedDate) {
        sharedDate.time = millis
        yearFormat.format(sharedDate)
    }
}
