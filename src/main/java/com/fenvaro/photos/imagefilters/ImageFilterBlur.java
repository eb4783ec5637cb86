/*
 * Box-blurs the red, green and blue planes of the image in place, leaving alpha as it was. The
 * radius comes from a 0-100 value and the image's longer side.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.content.Context;
import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Blur: box blur whose radius grows with the value, relative to the image size.
 */
public class ImageFilterBlur extends ImageFilter {

    public static class BlurDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_blur;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterBlur.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_blur;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("BLUR", 0, 0, 100);
        }

        @Override
        public String getKey() {
            return "BLUR";
        }
    }

    public Context context;
    public ImageAllocator.AllocatorListener allocator;

    public ImageFilterBlur(Context context, ImageAllocator.AllocatorListener allocator) {
        this.context = context;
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
        // Any value above 0 blurs by at least one pixel, also on small previews.
        int radius = param.value <= 0 ? 0 : Math.max(1, Math.round(param.value / 100.f * Math.max(width, height) / 50.f));
        float[][] planes = PixelKernels.planes(px);
        for (int ch = 0; ch < 3; ch++) planes[ch] = PixelKernels.boxBlur(planes[ch], width, height, radius);
        for (int i = 0; i < px.length; i++) {
            // The blurred channels are recombined with each pixel's original alpha.
            px[i] = PixelKernels.argb(px[i] >>> 24, planes[0][i], planes[1][i], planes[2][i]);
        }
        // The input bitmap itself receives the blurred pixels and is returned.
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
