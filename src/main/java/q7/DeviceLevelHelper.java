package q7;

import android.app.ActivityManager;
import android.content.Context;

/**
 * How capable the device is, from its memory and processor count: 0 low, 1 middle, 2 high. The
 * editor sizes its previews and saves by it.
 */
public final class DeviceLevelHelper {

    private DeviceLevelHelper() {
    }

    public static int getDeviceLevel(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long totalMem = 0;
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            totalMem = info.totalMem;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024L * 1024L;
        if (totalMem >= 4 * gb && cores >= 6) {
            return 2;
        }
        if (totalMem >= 2 * gb && cores >= 4) {
            return 1;
        }
        return 0;
    }
}
