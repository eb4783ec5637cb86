package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import java.io.IOException;

import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

/**
 * Runs an edge pass on the bitmap and returns the same bitmap object, so any change has to
 * be made by the nativeApplyFilter call on that instance.
 */
public class ImageFilterRemoveEdges extends ImageFilter {

    public static class RemoveEdgesDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.filter_origin_remove_edge;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterRemoveEdges.class;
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
        public void readJson(JSONObject jsonObject) {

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

    // 1 = waiting to apply, 0 = applying; afterwards holds the pass's result
    public int status = 1;


    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        RemoveEdgesParameter param = (RemoveEdgesParameter) parameter;

        // A status of 0 means a pass is running, so a second call in the meantime returns the
        // bitmap untouched. After the nativeApplyFilter call, status holds its result, and a result of 0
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

    public int nativeApplyFilter(Bitmap bitmap, int width, int height, int transparencyValue) {
        // Smooths away the edges: each pixel whose gradient exceeds the threshold takes the mean
        // of its 3x3 neighbourhood. Returns 1 when the pass ran.
        int[] px = PixelKernels.read(bitmap, width, height);
        int[] out = px.clone();
        int threshold = Math.max(1, transparencyValue);
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int c = px[i];
                float l = PixelKernels.luma((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
                int right = px[i + 1], down = px[i + width];
                float gx = PixelKernels.luma((right >> 16) & 0xff, (right >> 8) & 0xff, right & 0xff) - l;
                float gy = PixelKernels.luma((down >> 16) & 0xff, (down >> 8) & 0xff, down & 0xff) - l;
                if (Math.abs(gx) + Math.abs(gy) > threshold) {
                    float r = 0, g = 0, b = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int n = px[i + dy * width + dx];
                            r += (n >> 16) & 0xff;
                            g += (n >> 8) & 0xff;
                            b += n & 0xff;
                        }
                    }
                    out[i] = PixelKernels.argb(c >>> 24, r / 9, g / 9, b / 9);
                }
            }
        }
        PixelKernels.write(bitmap, out, width, height);
        return 1;
    }
}
