package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Passes the slider value, from -100 to 100, to nativeApplyFilter as an int, without scaling.
 */
public class ImageFilterTemperature extends ImageFilter {

    public static class TemperatureDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_temperature;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterTemperature.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_temp;
        }

        @Override
        public FilterParameter getParameter() {
            // The key must equal the string returned by getKey.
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
        // The value goes to nativeApplyFilter unchanged. 0 is the slider's starting point.
        int f = param.value;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, int f) {
        // Positive values warm the image (more red, less blue), negative values cool it.
        int[] px = PixelKernels.read(bitmap, width, height);
        float shift = f * 0.4f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) + shift, ((c >> 8) & 0xff) + shift * 0.1f, (c & 0xff) - shift);
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
