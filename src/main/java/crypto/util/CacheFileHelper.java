package crypto.util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/** Files in the app's cache folder (external when there is one). */
public class CacheFileHelper {
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The path of a file in a sub-folder of the cache; the folder is made, the file is not. */
    public static File getCacheFile(Context context, String folder, String name) {
        File dir = new File(getCacheDir(context), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Like getCacheFile, and the file is created empty. */
    public static File createCacheFile(Context context, String folder, String name) {
        File file = getCacheFile(context, folder, name);
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
        return file;
    }

    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) return;
        File[] children = dir.listFiles();
        if (children != null) for (File child : children) deleteDir(child);
        dir.delete();
    }

    /** Free bytes where the cache lives. */
    public static long getFreeSpace(Context context) {
        File dir = getCacheDir(context);
        try {
            return new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return dir.getUsableSpace();
        }
    }
}
