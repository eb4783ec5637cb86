/*
 * Desaturates a bitmap in place by a percentage. The descriptor offers a range of 0 to 100 under
 * the key BWFILTER, and apply reads all pixels, pulls each colour channel toward the pixel's luma
 * by that share, writes the pixels back into the same bitmap and returns it.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Black and white: blends each pixel toward its luminance; 100 is fully grey.
 */
public class ImageFilterBw extends ImageFilter {

    public static class BwDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_bw;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterBw.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_bw;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("BWFILTER", 0, 0, 100);
        }

        @Override
        public String getKey() {
            return "BWFILTER";
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;
        // With no parameter the bitmap is returned as it came, with no pixels read or written.
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        // k is the blend share: value 50 gives k = 0.5, so a red of 200 in a pixel with luma 100
        // becomes 200 + (100 - 200) * 0.5 = 150, and alpha is passed through unchanged.
        float k = param.value / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float l = PixelKernels.luma(r, g, b);
            px[i] = PixelKernels.argb(a, r + (l - r) * k, g + (l - g) * k, b + (l - b) * k);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
