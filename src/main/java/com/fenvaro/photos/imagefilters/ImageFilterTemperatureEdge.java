/*
 * Warms or cools a bitmap in place from a slider from -100 to 100. apply passes the value as an
 * int, and nativeApplyFilter shifts red and blue in opposite directions, each by a share of the
 * room it has in that direction, leaving green and alpha as they were.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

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
        // The value goes to nativeApplyFilter unchanged, from -100 to 100.
        int f = param.value;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, int f) {
        // Edge variant of temperature: the shift scales with each channel's headroom.
        int[] px = PixelKernels.read(bitmap, width, height);
        // Slider to share: 100 gives 0.3, -100 gives -0.3.
        float amount = f / 100.f * 0.3f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Warming with 0.3: red 100 gains 0.3 * 155 = 46.5 and blue 100 loses 30. Cooling with
            // -0.3: red 100 loses 30 and blue 100 gains 46.5.
            px[i] = PixelKernels.argb(c >>> 24, r + amount * (amount > 0 ? 255 - r : r), g, b - amount * (amount > 0 ? b : 255 - b));
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
