package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/**
 * Hands filters the working buffers for a bitmap.
 */
public class ImageAllocator {

    public interface AllocatorListener {
        /**
         * Prepares the buffers for bitmap; returns true when they were made anew.
         */
        boolean prepare(Bitmap bitmap);
    }
}
