/*
 * Singleton, held by the Loader class, that fetches named images as Bitmaps from native code.
 */
package com.lorvinia.pulse;

import android.graphics.Bitmap;

public class ResourceManager
{
    public static ResourceManager getInstance()
    {
        return Loader.get();
    }

    /**
     * Returns whatever Bitmap nativeGetImage yields for the name, with no caching on the Java
     * side.
     */
    public Bitmap getImage(String name)
    {
        return nativeGetImage(name);
    }

    private ResourceManager()
    {
    }

    private native Bitmap nativeGetImage(String name);

    public static class Loader {
        private static final ResourceManager INSTANCE = new ResourceManager();

        private Loader() {
        }

        public static ResourceManager get() {
            return INSTANCE;
        }
    }
}
