/*
 * Blends each colour channel between its own value and a raised-cosine curve of that value, with
 * the share set from a -100 to 100 range under the key CONTRAST_EDGE. apply hands every channel of
 * every pixel to sCurve, keeps alpha, and writes the results back into the same bitmap it returns.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Edge variant of contrast: an S-curve around mid grey that spares the extremes.
 */
public class ImageFilterContrastEdge extends ImageFilter {

    public static class ContrastEdgeDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_contrast;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterContrastEdge.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_contrast;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("CONTRAST_EDGE", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "CONTRAST_EDGE";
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
        // k runs from -1 to 1, and its sign sets whether channels move toward the curve or away
        // from it.
        float k = param.value / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            px[i] = PixelKernels.argb(a, sCurve(r, k), sCurve(g, k), sCurve(b, k));
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }

    /**
     * Maps v to x in 0..1 and takes s = 0.5 - 0.5 cos(pi x), which equals x at 0, 0.5 and 1, so
     * black and white are fixed points. It returns x moved toward s by the share k, scaled back to
     * 0..255. Example: v = 64 gives x ≈ 0.251 and s ≈ 0.148, so k = 1 yields about 38 and k = -1
     * yields about 90.
     */
    public static float sCurve(int v, float k) {
        float x = v / 255.f;
        float s = (float) (0.5 - 0.5 * Math.cos(Math.PI * x));
        return (x + k * (s - x)) * 255.f;
    }
}
