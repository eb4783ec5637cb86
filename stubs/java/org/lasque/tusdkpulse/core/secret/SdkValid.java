/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.secret;

/** Whether the SDK has validated its app key. No validation runs here (the key is a placeholder and the SDK's native
 * library is absent), so the SDK stays unvalidated. */
public class SdkValid {
    public static boolean isInit = false;
}
