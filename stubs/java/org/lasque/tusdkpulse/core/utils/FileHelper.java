/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils;

import java.io.File;

public class FileHelper {
    public static boolean rename(File from, File to) {
        if (from == null || to == null || !from.exists()) return false;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        return from.renameTo(to);
    }
}
