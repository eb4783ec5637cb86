package utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    /** The app's private data folder. */
    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /** Free bytes on the storage that holds the app's files. */
    public static long getAvailableBytes(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return dir.getUsableSpace();
        }
    }
}
