package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Shares its key, name, icon and range with ImageFilterTemperature; only the filter class differs.
 */
public class ImageFilterTemperatureEdge extends ImageFilter {

    public static class TemperatureEdgeDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_temperature;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterTemperatureEdge.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_temp;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("TEMPERATURE", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "TEMPERATURE";
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;

        if (param == null) {
            return bitmap;
        }
        // The value goes to native code unchanged, from -100 to 100.
        int f = param.f;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, int f);
}
