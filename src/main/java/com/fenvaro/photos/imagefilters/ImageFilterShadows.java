/*
 * Lifts or deepens the dark tones of a bitmap in place from a slider from -100 to 100. apply
 * passes the raw value, and nativeApplyFilter scales it to a fraction and gives each pixel a
 * weight that falls off with the square of its normalised luminance. A positive weight moves each
 * channel toward 255 by that share of its headroom; a negative weight moves it toward 0 by that
 * share of its value.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Passes the raw slider value, from -100 to 100, to nativeApplyFilter without scaling. The saturation
 * filter, by contrast, turns it into a multiplier.
 */
public class ImageFilterShadows extends ImageFilter {

    public static class ShadowsDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.shadow_recovery;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterShadows.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_shadows;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("SHADOWS", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "SHADOWS";
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FloatParameter param = (FloatParameter) parameter;

        if (param == null) {
            return bitmap;
        }
        float f = param.value;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        nativeApplyFilter(bitmap, width, height, f);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float f) {
        // Lifts (f > 0) or deepens (f < 0) the dark tones; the weight falls off with luminance.
        int[] px = PixelKernels.read(bitmap, width, height);
        // Slider to fraction: 100 gives 1, -50 gives -0.5.
        float amount = f / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float l = PixelKernels.luma(r, g, b) / 255.f;
            // At slider 100, black (l = 0) gets w = 0.6, mid grey (l = 0.5) gets 0.25 * 0.6 = 0.15
            // and white gets 0.
            float w = (1.f - l) * (1.f - l) * amount * 0.6f;
            // Example: r = 50 with w = 0.6 gives 50 + 0.6 * 205 = 173; with w = -0.6 it gives 50 -
            // 0.6 * 50 = 20.
            px[i] = PixelKernels.argb(c >>> 24, r + w * (w > 0 ? 255 - r : r), g + w * (w > 0 ? 255 - g : g), b + w * (w > 0 ? 255 - b : b));
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
