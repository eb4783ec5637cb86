package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;

/**
 * Hands the value straight to native code, and returns the bitmap unchanged when the parameter is
 * null.
 */
public class ImageFilterVibrance extends ImageFilter {

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;

        if (param == null) {
            return bitmap;
        }
        float f = param.f;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, float f);
}
