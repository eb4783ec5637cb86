/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core;

import android.content.Context;

/** SDK entry: keeps the context, the app key and the app's resource class. The key is not checked here: the licence
 * answers come from com.lorvinia.pulse.PermissionManager, which refuses without the native library. */
public class TuSdk {
    static Context context;
    static String appKey;
    static Class<?> resourceClazz;
    static boolean debugLog;

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appKey = key;
    }

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourceClazz = clazz;
    }

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    /** The resources are "loaded" once the SDK has a context and the app's R class. */
    public static boolean resourceLoaded() {
        return context != null && resourceClazz != null;
    }
}
