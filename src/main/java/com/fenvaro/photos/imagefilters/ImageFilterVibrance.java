/*
 * Boosts or mutes colour in place, with more effect on dull pixels than on vivid ones. apply
 * passes the parameter value, and nativeApplyFilter derives each pixel's saturation and a matching
 * multiplier for its distance from luminance.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;

/**
 * Hands the value straight to nativeApplyFilter, and returns the bitmap unchanged when the parameter is
 * null.
 */
public class ImageFilterVibrance extends ImageFilter {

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
        // Saturation change weighted toward the pixels that are least saturated.
        int[] px = PixelKernels.read(bitmap, width, height);
        float amount = f / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            // Saturation is 0 for black and greys, 1 when the smallest channel is 0.
            float sat = max == 0 ? 0 : (max - min) / (float) max;
            // At value 100 a grey pixel gets k = 2 and a fully saturated one k = 1, unchanged. At
            // -100 k equals the saturation, so a pixel at 0.5 keeps half its distance from
            // luminance.
            float k = 1.f + amount * (1.f - sat);
            float l = PixelKernels.luma(r, g, b);
            px[i] = PixelKernels.argb(c >>> 24, l + (r - l) * k, l + (g - l) * k, l + (b - l) * k);
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
