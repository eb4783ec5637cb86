/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core;

import android.content.Context;

/** Looks resources up by name in the app's resource package. */
public class TuSdkContext {
    private static boolean needIgnoreCase;

    public static Context context() {
        return TuSdk.context;
    }

    public static void setNeedIgnoreCase(boolean ignore) {
        needIgnoreCase = ignore;
    }

    public static int getResId(String type, String name) {
        Context ctx = context();
        if (ctx == null || name == null) return 0;
        String key = needIgnoreCase ? name.toLowerCase() : name;
        String pkg = TuSdk.resourceClazz != null ? TuSdk.resourceClazz.getPackage().getName() : ctx.getPackageName();
        int id = ctx.getResources().getIdentifier(key, type, pkg);
        if (id == 0) id = ctx.getResources().getIdentifier(key, type, ctx.getPackageName());
        return id;
    }

    public static String getString(String name) {
        int id = getResId("string", name);
        return id == 0 ? name : context().getString(id);
    }

    public static int getDrawableResId(String name) {
        return getResId("drawable", name);
    }
}
