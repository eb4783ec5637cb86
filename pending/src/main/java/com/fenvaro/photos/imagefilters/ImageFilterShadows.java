package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Passes the raw slider value, from -100 to 100, to native code without scaling. The saturation
 * filter, by contrast, turns it into a multiplier.
 */
public class ImageFilterShadows extends ImageFilter {

    public static class ShadowsDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.shadow_recovery;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterShadows.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_shadows;
        }

        @Override
        public FilterParameter getParameter() {
            // The key must equal the string returned by getKey.
            return new RangeParameter("SHADOWS", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "SHADOWS";
        }
    }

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
