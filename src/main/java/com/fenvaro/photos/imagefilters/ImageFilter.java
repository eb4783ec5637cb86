package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;

/**
 * One image operation. apply may change the given bitmap in place and returns the result.
 */
public abstract class ImageFilter {

    /**
     * What the panels show of a filter and how a preset finds it: name, icon, key, class and a
     * fresh parameter.
     */
    public interface FilterDescriptor {
        int getNameRes();

        int getIconRes();

        String getKey();

        Class<? extends ImageFilter> getFilterClass();

        FilterParameter getParameter();
    }

    public abstract Bitmap apply(Bitmap bitmap, FilterParameter parameter);
}
