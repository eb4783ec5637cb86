/*
 * Changes the colour saturation of a bitmap in place from a slider that runs from -100 to 100 and
 * starts at 0. apply turns the slider value into a multiplier, and nativeApplyFilter scales each
 * channel's distance from the pixel's luminance by it, keeping alpha.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Turns the slider value into a saturation multiplier before the nativeApplyFilter call.
 */
public class ImageFilterSaturated extends ImageFilter {

    public static class SaturatedDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_saturation;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSaturated.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_saturated;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("SATURATED", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "SATURATED";
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;

        if (param == null) {
            return bitmap;
        }
        // Slider to multiplier: -100 gives 0 (grey), 0 gives 1 (unchanged), 100 gives 2.
        float f = 1.f + (param.value / 100.f);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float f) {
        // Moves each channel away from (f > 1) or toward (f < 1) the pixel's luminance.
        int[] px = PixelKernels.read(bitmap, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float l = PixelKernels.luma(r, g, b);
            // Luminance stays fixed while the channels move. With f = 0.5 each channel moves
            // halfway toward l; with f = 0 the pixel becomes l, l, l.
            px[i] = PixelKernels.argb(c >>> 24, l + (r - l) * f, l + (g - l) * f, l + (b - l) * f);
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
