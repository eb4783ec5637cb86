/*
 * Applies one tone curve to each colour channel of a bitmap in place. apply blends the identity
 * line with the five fixed curvePoints by a weight taken from the parameter, sets the results as
 * the control points of a shared TaggedHolder, samples it at 256 points and passes the output
 * column to nativeApplyFilter. nativeApplyFilter turns those samples into a 256-entry lookup table
 * and maps red, green and blue through it, keeping alpha. The curve and curvePoints fields are
 * shared by every call on one instance.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import app.media.cache.TaggedHolder;
import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

import java.io.IOException;

/**
 * Bends a five-point tone curve toward curvePoints, samples it at 256 points and passes the
 * outputs to nativeApplyFilter.
 */
public class ImageFilterSkinWhiten extends ImageFilter {

    /**
     * Holds the five control points; each apply overwrites all five before sampling.
     */
    public TaggedHolder curve = new TaggedHolder(5);

    /**
     * Outputs paired with the inputs 0, 0.25, 0.5, 0.75 and 1 in apply.
     */
    public double[] curvePoints = new double[]{
            0.0,       //0
            0.32,      //1
            0.418,     //2
            0.476,     //3
            0.642      //4
    };


    public static class SkinWhitenDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_lightness;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSkinWhiten.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tunehighlight;
        }

        @Override
        public FilterParameter getParameter() {
            // Starts at 1, the same as the field default.
            return new SkinWhitenParameter(SkinWhitenParameter.KEY, 1.0f);
        }

        @Override
        public String getKey() {
            return SkinWhitenParameter.KEY;
        }
    }

    public static class SkinWhitenParameter extends FilterParameter {
        public static final String KEY = "SKIN_WHITEN";

        public SkinWhitenParameter(String key, float value) {
            super(key);
            this.value = value;
        }

        public SkinWhitenParameter() {
            super(KEY);
        }

        public float value = 1.0f;
        /** The value cut to a whole number, as the skin panel sets it. */
        public int intValue;

        @Override
        public void readJson(JSONObject jsonObject) {
            // skinWhitenValue must be present: getFloat returns a boxed Float that is unboxed into
            // this float field.
            value = jsonObject.getFloat("skinWhitenValue");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("skinWhitenValue");
            jWriter.value(value);
            jWriter.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {

        SkinWhitenParameter param = (SkinWhitenParameter) parameter;

        if (param == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        double transValue = param.value;

        // Example: value 50 gives a weight of -0.5, value -100 gives 1.
        transValue = -transValue / 100.0;

        for (int i = 0; i < 5; i++) {
            // 5 control points, evenly spaced from 0 to 1
            double input = (double) i / 4.0;
            // Weight 1 gives curvePoints exactly, 0 the identity. With weight -0.5 at i = 2: 1.5 *
            // 0.5 - 0.5 * 0.418 = 0.541, pushed away from curvePoints.
            double output = ((1 - transValue) * input + transValue * curvePoints[i]);
            curve.setControlPoint(i, input, output);
        }

        // Interpolate 256 values along the spline
        float[][] data = curve.interpolateCurve(256);

        // Keeps the second column of each sample, the curve's output; nativeApplyFilter spreads
        // them over 0..255 itself.
        float[] mCurve = new float[data.length];
        for (int i = 0; i < data.length; ++i) {
            mCurve[i] = data[i][1];
        }

        nativeApplyFilter(bitmap, width, height, mCurve);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float[] mCurve) {
        // mCurve maps each channel value, sampled evenly over 0..255, to an output in 0..1.
        int n = mCurve.length;
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) {
            // Integer index v * (n - 1) / 255 spreads any sample count over 0..255; with n = 256
            // it is v itself. Outputs in 0..1 are scaled to 0..255 and clamped.
            lut[v] = PixelKernels.clamp(mCurve[Math.min(n - 1, v * (n - 1) / 255)] * 255.f);
        }
        int[] px = PixelKernels.read(bitmap, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Alpha is kept by masking; each colour byte goes through the same table.
            px[i] = (c & 0xff000000) | (lut[(c >> 16) & 0xff] << 16) | (lut[(c >> 8) & 0xff] << 8) | lut[c & 0xff];
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
