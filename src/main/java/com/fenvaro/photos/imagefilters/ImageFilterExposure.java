/*
 * Multiplies every colour channel by a power of two set from a -100 to 100 range under the key
 * EXPOSURE. apply rewrites the bitmap's pixels in place, carries alpha over unchanged and returns
 * the same bitmap.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Exposure: multiplies the linear light by 2^(value / 50), i.e. up to two stops either way.
 */
public class ImageFilterExposure extends ImageFilter {

    public static class ExposureDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_exposure;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterExposure.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_exposure;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("EXPOSURE", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "EXPOSURE";
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        // Value 50 gives k = 2 and value -100 gives k = 0.25, so a channel of 100 becomes 200 or
        // 25. Channels multiplied past 255 are handed to argb as they are.
        float k = (float) Math.pow(2, param.value / 50.f);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            px[i] = PixelKernels.argb(a, r * k, g * k, b * k);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
