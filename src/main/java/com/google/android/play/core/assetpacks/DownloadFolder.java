package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.File;

/**
 * The app's folder for downloaded resources (stickers, layouts, strings).
 */
public class DownloadFolder {
    public static String path(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
