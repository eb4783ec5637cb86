/*
 * Sharpens in place by unsharp masking. apply splits the pixels into colour planes and blurs each
 * with a 3x3 box. It adds the scaled difference between each pixel and its blur, then writes the
 * result back into the same bitmap with alpha kept. The descriptor offers 0..100 under the key
 * SHARPEN.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Sharpen: unsharp mask, adding value percent of the detail above a 1-pixel blur.
 */
public class ImageFilterSharpen extends ImageFilter {

    public static class SharpenDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_sharpen;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSharpen.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_sharpen;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("SHARPEN", 0, 0, 100);
        }

        @Override
        public String getKey() {
            return "SHARPEN";
        }
    }

    public ImageAllocator.AllocatorListener allocator;

    public ImageFilterSharpen(ImageAllocator.AllocatorListener allocator) {
        this.allocator = allocator;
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
        // The setting maps to a gain of 0..2: value 50 gives k = 1, so a channel of 200 whose blur
        // is 150 becomes 200 + 50 = 250, and value 100 would give 300, clamped to 255.
        float k = param.value / 100.f * 2.f;
        float[][] planes = PixelKernels.planes(px);
        float[][] blurred = new float[3][];
        // Radius 1 averages a 3x3 window, with fewer pixels at the borders.
        for (int ch = 0; ch < 3; ch++) blurred[ch] = PixelKernels.boxBlur(planes[ch], width, height, 1);
        for (int i = 0; i < px.length; i++) {
            px[i] = PixelKernels.argb(px[i] >>> 24, planes[0][i] + k * (planes[0][i] - blurred[0][i]),
                    planes[1][i] + k * (planes[1][i] - blurred[1][i]), planes[2][i] + k * (planes[2][i] - blurred[2][i]));
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
