package com.google.android.play.core.appupdate;

import app.editor.provider.DefaultResourceProvider;
import app.editor.provider.ResourceProvider;

/**
 * The app's accessor for its single ResourceProvider (the photo picker launcher).
 */
public class ResourceProviders {
    public static ResourceProvider provider;

    public static synchronized ResourceProvider get() {
        if (provider == null) {
            provider = new DefaultResourceProvider();
        }
        return provider;
    }
}
