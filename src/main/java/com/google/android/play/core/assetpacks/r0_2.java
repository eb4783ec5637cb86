package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for downloaded resources (stickers, layouts, strings).
 */
public class r0_2 {
    public static String p(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
