/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.network;

/** The SDK's download tasks, one kind per type of package. */
public class TuSdkDownloadTask {
    public enum DownloadTaskType {
        TypeSticker
    }
}
