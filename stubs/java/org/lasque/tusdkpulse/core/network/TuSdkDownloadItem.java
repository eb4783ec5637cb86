/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.network;

import java.io.File;

/** A downloaded package: its id, its key and the file it was saved to. */
public class TuSdkDownloadItem {
    public long id;
    public String key;
    public String localPath;

    public File localDownloadPath() {
        return localPath == null ? null : new File(localPath);
    }
}
