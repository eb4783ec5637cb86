/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils.image;

import android.os.Environment;

import java.io.File;

import org.lasque.tusdkpulse.core.utils.StringHelper;

/** Where shots are saved: DCIM/Camera of the external storage (the folder the gallery names cameraDir), under the name the delegate gives. */
public class AlbumHelper {
    public interface AlbumHelperDelegate {
        String getAlbumFileName();
    }

    private static AlbumHelperDelegate delegate;

    public static void setDelegate(AlbumHelperDelegate d) {
        delegate = d;
    }

    private static String fileName() {
        String name = delegate != null ? delegate.getAlbumFileName() : null;
        return name != null ? name : StringHelper.timeStampString() + ".jpg";
    }

    public static File getAlbumFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        return new File(dir, fileName());
    }

    public static File getAlbumFileAndroidQ() {
        return getAlbumFile();
    }
}
