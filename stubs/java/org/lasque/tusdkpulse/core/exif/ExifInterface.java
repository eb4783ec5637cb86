/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.exif;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** EXIF tags of a shot, by the framework's tag names. */
public class ExifInterface {
    public static final String TAG_DATE_TIME = android.media.ExifInterface.TAG_DATETIME;
    public static final String TAG_DATE_TIME_ORIGINAL = android.media.ExifInterface.TAG_DATETIME_ORIGINAL;
    public static final String TAG_DATE_TIME_DIGITIZED = android.media.ExifInterface.TAG_DATETIME_DIGITIZED;

    public final Map<String, String> tags = new LinkedHashMap<>();

    public boolean addDateTimeStampTag(String tag, long timestamp, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        format.setTimeZone(timeZone);
        tags.put(tag, format.format(new Date(timestamp)));
        return true;
    }

    public void setTag(String tag, String value) {
        tags.put(tag, value);
    }
}
