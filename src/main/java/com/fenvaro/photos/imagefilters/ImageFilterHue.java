/*
 * Rotates hue in place. The descriptor offers -180..180 degrees under the key HUE. apply converts
 * each pixel to HSV, shifts the hue, converts back and writes into the same bitmap, so grey
 * pixels, having no saturation, stay as they are.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

import params.FilterParameter;
import params.FloatParameter;
import params.RangeParameter;

/**
 * Hue: rotates every colour around the grey axis by value degrees.
 */
public class ImageFilterHue extends ImageFilter {

    public static class HueDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.imgfilters_hue;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterHue.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_hue;
        }

        @Override
        public FilterParameter getParameter() {
            return new RangeParameter("HUE", 0, -180, 180);
        }

        @Override
        public String getKey() {
            return "HUE";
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
        float[] hsv = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            android.graphics.Color.RGBToHSV(r, g, b, hsv);
            // Adding 360 before the remainder keeps the hue non-negative for shifts down to -360,
            // because Java's float % keeps the sign of the dividend: hue 30 with value -90 gives
            // 300.
            hsv[0] = (hsv[0] + param.value + 360) % 360;
            // HSVToColor returns an opaque colour, so its alpha is masked off and the pixel's own
            // alpha put back.
            px[i] = (android.graphics.Color.HSVToColor(hsv) & 0x00ffffff) | (a << 24);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
