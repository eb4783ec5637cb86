/*
 * Singleton that asks native code for a permission value by type name; checkPermission reduces
 * that value to a boolean.
 */
package com.lorvinia.pulse;

public class PermissionManager
{
    public static PermissionManager getInstance()
    {
        return Loader.get();
    }

    public boolean checkPermission(String type) {
        // Any non-zero value, -1 included, yields true.
        return 0 != getPermission(type);
    }

    public long getPermission(String type)
    {
        return nativeGetPermission(type);
    }

    private PermissionManager()
    {
    }

    private native long nativeGetPermission(String type);

    public static class Loader {
        private static final PermissionManager INSTANCE = new PermissionManager();

        private Loader() {
        }

        public static PermissionManager get() {
            return INSTANCE;
        }
    }
}
