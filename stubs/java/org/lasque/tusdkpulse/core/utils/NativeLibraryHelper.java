/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.utils;

/**
 * Loads the SDK's native libraries. They are not shipped here, so the load fails and is logged; the SDK's
 * native methods then answer with their defaults (Robolectric's instrumentedPackages), i.e. unlicensed.
 */
public class NativeLibraryHelper {
    public enum NativeLibType {
        LIB_FILTER("filter"), LIB_PULSE("pulse");

        final String name;

        NativeLibType(String name) {
            this.name = name;
        }
    }

    private static final NativeLibraryHelper INSTANCE = new NativeLibraryHelper();

    public static NativeLibraryHelper shared() {
        return INSTANCE;
    }

    public boolean loadLibrary(NativeLibType type) {
        try {
            System.loadLibrary(type.name);
            return true;
        } catch (Throwable t) {
            TLog.w("native library %s not available: %s", type.name, t);
            return false;
        }
    }
}
