/*
 * Scales each colour channel's distance from 128 by a factor set from a -100 to 100 range under
 * the key CONTRAST. apply rewrites the bitmap's pixels in place, keeps alpha as it was and returns
 * the same bitmap.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Contrast: stretches (value > 0) or flattens (value < 0) the channels around mid grey.
 */
public class ImageFilterContrast extends ImageFilter {

    public static class ContrastDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_contrast;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterContrast.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_contrast;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("CONTRAST", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "CONTRAST";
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
        // k runs from 0 at -100, where every channel becomes 128, through 1 at 0, where nothing
        // changes, to 2 at 100. For example, value 50 gives k = 1.5, so 200 maps to (200 - 128) *
        // 1.5 + 128 = 236 and 40 maps to -4, which argb receives as it is.
        float k = 1.f + param.value / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            px[i] = PixelKernels.argb(a, (r - 128) * k + 128, (g - 128) * k + 128, (b - 128) * k + 128);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
