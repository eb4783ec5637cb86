package logging;

import android.util.Log;

/**
 * The app's log: info and errors by tag. The one class behind the names log.ErrorLogger, logger.ErrorLogger and
 * logging.Logger.
 */
public class ErrorLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
