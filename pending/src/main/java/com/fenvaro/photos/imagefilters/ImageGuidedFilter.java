package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import p2.e_2;
import params.FilterParameter;

/**
 * Passes the value, truncated to an int, to native code, which changes the bitmap.
 */
public class ImageGuidedFilter extends ImageFilter {

    public ImageGuidedFilter(Context context) {

    }

    public static class GuidedFilterDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            // Uses the same name and icon as the sketch filter.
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
            // The descriptor starts the value at 0, not at the field default of 1.0.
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
        public void readJson(e_2 jsonObject) {

            // The name "guidedValue" must match the one writeJson writes.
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

        // A null parameter leaves the bitmap as it is.
        if (param == null) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Truncated toward zero: 2.9 becomes 2 and -0.5 becomes 0.
        int transValue = (int) param.value;
        nativeApplyFilter(bitmap, width, height, transValue);

        return bitmap;
    }

    public native void nativeApplyFilter(Bitmap bitmap, int width, int height, int transparencyValue);

}
