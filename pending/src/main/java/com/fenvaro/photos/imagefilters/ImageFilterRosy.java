package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import color.FilterMatrix;
import p2.e_2;
import params.FilterParameter;

/**
 * Builds a colour matrix from the parameter value and passes its values to native code, which
 * changes the bitmap.
 */
public class ImageFilterRosy extends ImageFilter {

    public FilterMatrix matrix = null;

    public ImageFilterRosy() {
        // One matrix is kept for the life of the filter and is reused by every apply call.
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
            // The descriptor starts the value at 0, not at the field default of 1.0.
            return new ImageFilterRosy.RosyParameter(RosyParameter.KEY, 0.0f);
        }

        @Override
        public String getKey() {
            return RosyParameter.KEY;
        }
    }

    public static class RosyParameter extends FilterParameter {
        public static final String KEY = "ROSY";

        public RosyParameter(String key, float value) {
            super(key);
            this.value = value;
        }

        public RosyParameter() {
            super(KEY);
        }

        public float value = 1.0f;

        @Override
        public void readJson(e_2 jsonObject) {
            // The name "rosyValue" must match the one writeJson writes.
            value = jsonObject.getFloat("rosyValue");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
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

        // Reset comes before adjust so that the previous call's adjustment is not stacked on top
        // of this one.
        matrix.reset();
        matrix.adjust(transValue);

        nativeApplyFilter(bitmap, width, height, (float[]) matrix.values);

        return bitmap;
    }

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, float matrix[]);
}
