/*
 * Raises each colour channel, taken as a share of 255, to a gamma set from a -100 to 100 range
 * under the key EXPOSURE_EDGE. apply rewrites the bitmap in place and keeps alpha; 0 and 255 map
 * to themselves for any gamma.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Edge variant of exposure: a gamma change, so black and white stay where they are.
 */
public class ImageFilterExposureEdge extends ImageFilter {

    public static class ExposureEdgeDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_exposure;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterExposureEdge.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_exposure;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("EXPOSURE_EDGE", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "EXPOSURE_EDGE";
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
        // Positive values give a gamma below 1 and brighten, negative values a gamma above 1 and
        // darken. Value 100 gives gamma 0.5, so channel 64 becomes 255 * sqrt(0.251) ≈ 128; value
        // -100 gives 2, so 64 becomes about 16.
        float gamma = (float) Math.pow(2, -param.value / 100.f);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            px[i] = PixelKernels.argb(a, 255 * (float) Math.pow(r / 255.f, gamma), 255 * (float) Math.pow(g / 255.f, gamma), 255 * (float) Math.pow(b / 255.f, gamma));
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
