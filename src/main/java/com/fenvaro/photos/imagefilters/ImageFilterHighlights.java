/*
 * Adjusts bright tones in place. The descriptor offers -100..100 under the key HIGHLIGHTS. apply
 * moves each channel toward white or black by a weight that grows with the square of the pixel's
 * luma, then writes the pixels back into the same bitmap.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Highlights: brightens (value > 0) or recovers (value < 0) the bright tones.
 */
public class ImageFilterHighlights extends ImageFilter {

    public static class HighlightsDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_highlights;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterHighlights.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tunehighlight;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("HIGHLIGHTS", 0, -100, 100);
        }

        @Override
        public String getKey() {
            return "HIGHLIGHTS";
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
        float amount = param.value / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            float l = PixelKernels.luma(r, g, b) / 255.f;
            // |w| peaks at 0.6 on white and fades fast in darks: grey 200 has luma 0.784, so value
            // 100 gives w ≈ 0.369 and the channel becomes 200 + 0.369 * 55 ≈ 220, while grey 51
            // gets only w ≈ 0.024.
            float w = l * l * amount * 0.6f;
            // A positive w takes that share of the gap to 255, a negative w scales the channel by
            // 1 + w to darken it, and alpha is kept.
            px[i] = PixelKernels.argb(a, r + w * (w > 0 ? 255 - r : r), g + w * (w > 0 ? 255 - g : g), b + w * (w > 0 ? 255 - b : b));
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
