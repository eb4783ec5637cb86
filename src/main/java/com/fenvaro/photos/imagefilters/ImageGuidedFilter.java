/*
 * Smooths a bitmap in place while keeping edges, by a guided filter in which each colour channel
 * guides itself. apply truncates the parameter's value to an int radius and passes it on; a radius
 * of 0 or less leaves the bitmap unchanged. For each channel the pass box-blurs the values and
 * their squares, fits a local linear model from mean and variance, blurs the model's coefficients
 * and applies them, then repacks the three planes with the original alpha.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

/**
 * Passes the value, truncated to an int, to nativeApplyFilter, which changes the bitmap.
 */
public class ImageGuidedFilter extends ImageFilter {

    /**
     * The context argument is not kept.
     */
    public ImageGuidedFilter(Context context) {

    }

    public static class GuidedFilterDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fx_sketch;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageGuidedFilter.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.editor_art_original;
        }

        @Override
        public FilterParameter getParameter() {
            // Default 0, which the pass treats as off; the no-argument constructor leaves 1.
            return new GuidedFilterParameter(0.0f);
        }

        @Override
        public String getKey() {
            return GuidedFilterParameter.KEY;
        }
    }

    public static class GuidedFilterParameter extends FilterParameter {
        public static final String KEY = "guidedFilter";

        public GuidedFilterParameter() {
            super(KEY);
        }

        public GuidedFilterParameter(float value) {
            super(KEY);
            this.value = value;
        }

        public float value = 1.0f;

        @Override
        public void readJson(JSONObject jsonObject) {

            // guidedValue must be present: getFloat returns a boxed Float that is unboxed into
            // this float field.
            value = jsonObject.getFloat("guidedValue");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("guidedValue");
            jWriter.value(value);
            jWriter.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        GuidedFilterParameter param = (GuidedFilterParameter) parameter;

        if (param == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Truncation: 2.9 gives radius 2, and 0.5 gives 0, which changes nothing.
        int transValue = (int) param.value;
        nativeApplyFilter(bitmap, width, height, transValue);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, int transparencyValue) {
        // Self-guided filter (edge-preserving smoothing) with radius transparencyValue.
        int r = transparencyValue;
        if (r <= 0) return;
        int[] px = PixelKernels.read(bitmap, width, height);
        float[][] planes = PixelKernels.planes(px);
        // eps is 1 percent of the squared 8-bit range, 650.25; it sets how much local variance
        // counts as an edge.
        float eps = 0.01f * 255 * 255;
        for (int ch = 0; ch < 3; ch++) {
            float[] p = planes[ch];
            float[] sq = new float[p.length];
            for (int i = 0; i < p.length; i++) sq[i] = p[i] * p[i];
            float[] mean = PixelKernels.boxBlur(p, width, height, r);
            float[] meanSq = PixelKernels.boxBlur(sq, width, height, r);
            float[] a = new float[p.length];
            float[] b = new float[p.length];
            for (int i = 0; i < p.length; i++) {
                // Local variance as the mean of squares minus the square of the mean.
                float var = meanSq[i] - mean[i] * mean[i];
                // a near 1 keeps detail where variance is large; near 0 a flat area takes its
                // mean. Example: var 650.25 gives a = 0.5 and b = half the mean.
                a[i] = var / (var + eps);
                b[i] = mean[i] - a[i] * mean[i];
            }
            // Averaging a and b over the same window gives each pixel the mean of the models of
            // every window covering it.
            a = PixelKernels.boxBlur(a, width, height, r);
            b = PixelKernels.boxBlur(b, width, height, r);
            // Writes back into planes[ch] itself, since p is that array.
            for (int i = 0; i < p.length; i++) p[i] = a[i] * p[i] + b[i];
        }
        for (int i = 0; i < px.length; i++) {
            // Alpha comes from the original px; only the colour planes are filtered.
            px[i] = PixelKernels.argb(px[i] >>> 24, planes[0][i], planes[1][i], planes[2][i]);
        }
        PixelKernels.write(bitmap, px, width, height);
    }

}
