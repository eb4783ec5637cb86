package com.google.android.play.core.appupdate;

import app.editor.provider.DefaultResourceProvider;
import app.editor.provider.ResourceProvider;

/**
 * The app-wide provider accessor (not Play Core): the one ResourceProvider the editor asks for its
 * picker launcher.
 */
public final class t_2 {

    private static ResourceProvider provider;

    private t_2() {
    }

    public static synchronized ResourceProvider a() {
        if (provider == null) {
            provider = new DefaultResourceProvider();
        }
        return provider;
    }
}
