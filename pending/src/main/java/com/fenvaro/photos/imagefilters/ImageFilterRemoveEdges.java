package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import p2.e_2;
import params.FilterParameter;

/**
 * Runs a native edge pass on the bitmap and returns the same bitmap object, so any change has to
 * be made by the native call on that instance.
 */
public class ImageFilterRemoveEdges extends ImageFilter {

    public static class RemoveEdgesDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.filter_origin_remove_edge;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterArt.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.art_original;
        }

        @Override
        public FilterParameter getParameter() {
            // The descriptor starts the value at 0, not at the field default of 1.0.
            return new ImageFilterRemoveEdges.RemoveEdgesParameter(0.0f);
        }

        @Override
        public String getKey() {
            return RemoveEdgesParameter.KEY;
        }
    }

    public static class RemoveEdgesParameter extends FilterParameter {
        public static final String KEY = "RemoveEdges";
        public RemoveEdgesParameter() {
            super(KEY);
        }

        public RemoveEdgesParameter(float value) {
            super(KEY);
            this.value = value;
        }
        public float value = 1.0f;
        @Override
        public void readJson(e_2 jsonObject) {

            // The name "removeEdgeValue" must match the one writeJson writes, or restored edits
            // lose their value.
            value = jsonObject.getFloatValue("removeEdgeValue");
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("removeEdgeValue");
            jWriter.value(value);
            jWriter.endObject();
        }
    }

    // 1 = waiting to apply, 0 = applying; afterwards holds the native result
    public int status = 1;


    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        RemoveEdgesParameter param = (RemoveEdgesParameter) parameter;

        // A status of 0 means a pass is running, so a second call in the meantime returns the
        // bitmap untouched. After the native call, status holds its result, and a result of 0
        // makes every later call return early too.
        if (param == null || status == 0) {
            return bitmap;
        }
        status = 0;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Truncated toward zero: 2.9 becomes 2 and -0.5 becomes 0.
        int transValue = (int) param.value;
        status = nativeApplyFilter(bitmap, width, height, transValue);

        return bitmap;
    }

    public native int nativeApplyFilter(Bitmap bitmap, int width, int height, int transparencyValue);
}
