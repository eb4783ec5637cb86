package crypto.util;

import android.os.Environment;

import java.io.File;

/** Where saved media go. */
public class StoragePaths {
    /** Videos recorded by the camera: DCIM/Camera. */
    public static final String CACHEPATH_MP4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Camera").getAbsolutePath();
}
