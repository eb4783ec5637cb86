/*
 * Recolours a bitmap in place with a 4x5 colour matrix whose twenty values come from a
 * FilterMatrix held by the filter. The descriptor supplies display resources and a default
 * parameter, and the parameter's value is read from and written to JSON under rosyValue. apply
 * resets the shared matrix, adjusts it by the parameter's value and hands its values array to
 * nativeApplyFilter, which multiplies each pixel's ARGB vector by the matrix and writes the result
 * back. All calls on one instance share the one matrix.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import color.FilterMatrix;
import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

/**
 * Builds a colour matrix from the parameter value and passes its values to nativeApplyFilter, which
 * changes the bitmap.
 */
public class ImageFilterRosy extends ImageFilter {

    /**
     * Created in the constructor and reused by every apply call; its values array feeds
     * nativeApplyFilter.
     */
    public FilterMatrix matrix = null;

    public ImageFilterRosy() {
        // Built once per filter instance, so apply never allocates a new matrix.
        matrix = new FilterMatrix(7);
    }

    public static class RosyDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.whiten;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterRosy.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_hue;
        }

        @Override
        public FilterParameter getParameter() {
            // The default here starts at 0, while the no-argument constructor leaves value at its
            // field default of 1.0.
            return new ImageFilterRosy.RosyParameter(RosyParameter.KEY, 0.0f);
        }

        @Override
        public String getKey() {
            return RosyParameter.KEY;
        }
    }

    public static class RosyParameter extends FilterParameter {
        public static final String KEY = "ROSY";

        /**
         * The key is an argument, so an instance can carry a key other than KEY; the descriptor
         * passes KEY.
         */
        public RosyParameter(String key, float value) {
            super(key);
            this.value = value;
        }

        public RosyParameter() {
            super(KEY);
        }

        public float value = 1.0f;
        /** The value cut to a whole number, as the skin panel sets it. */
        public int intValue;

        @Override
        public void readJson(JSONObject jsonObject) {
            // rosyValue must be present: getFloat returns a boxed Float that is unboxed into this
            // float field.
            value = jsonObject.getFloat("rosyValue");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            // Writes the value under the same rosyValue key that readJson reads, nested in a
            // PARAMETER object.
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("rosyValue");
            jWriter.value(value);
            jWriter.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {

        RosyParameter param = (RosyParameter) parameter;

        if (param == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float transValue = param.value;

        // The matrix is shared across calls, so it is reset before adjust on every call.
        matrix.reset();
        matrix.adjust(transValue);

        // nativeApplyFilter reads the first twenty entries of this array by fixed index.
        nativeApplyFilter(bitmap, width, height, matrix.values);

        return bitmap;
    }

    public void nativeApplyFilter(Bitmap bitmap, int width, int height, float matrix[]) {
        // matrix is a 4x5 colour matrix (rows R, G, B, A; the fifth column is an offset).
        int[] px = PixelKernels.read(bitmap, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            // Row-major layout: entries 0 to 4 give red from r, g, b, a plus an offset. Example:
            // with 1 at entries 0, 6, 12 and 18 and zeros elsewhere, nr = r and every channel is
            // unchanged.
            float nr = matrix[0] * r + matrix[1] * g + matrix[2] * b + matrix[3] * a + matrix[4];
            float ng = matrix[5] * r + matrix[6] * g + matrix[7] * b + matrix[8] * a + matrix[9];
            float nb = matrix[10] * r + matrix[11] * g + matrix[12] * b + matrix[13] * a + matrix[14];
            float na = matrix[15] * r + matrix[16] * g + matrix[17] * b + matrix[18] * a + matrix[19];
            // Alpha is clamped here; the three colour channels go to argb as floats.
            px[i] = PixelKernels.argb(PixelKernels.clamp(na), nr, ng, nb);
        }
        PixelKernels.write(bitmap, px, width, height);
    }
}
