/*
 * Sets the white balance of a bitmap in place in one of two modes chosen by the parameter. When a
 * tap location is set, or no weights are set, apply maps the tap from the parameter's bounds into
 * bitmap coordinates, and nativeApplyFilterLoc averages the pixels around it, or the whole image
 * when there is no tap; otherwise nativeApplyFilterRGB takes the stored red, green and blue
 * weights. Both end in balance, which scales each channel so the reference colour becomes grey.
 * The parameter stores its fields in JSON under short keys, with bounds as a four-number array.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import java.io.IOException;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import params.FilterParameter;

public class ImageFilterWBalance extends ImageFilter {

    public static class WBalanceDescriptor implements FilterDescriptor {


        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterWBalance.class;
        }

        @Override
        public FilterParameter getParameter() {
            return new Parameter();
        }

        @Override
        public int getNameRes() {
            return 0;
        }

        @Override
        public String getKey() {
            return Parameter.KEY;
        }

        @Override
        public int getIconRes() {
            return 0;
        }
    }

    public static class Parameter extends FilterParameter {
        public static final String KEY = "WBALANCE";

        /**
         * Tap position in the coordinates of bounds; -1 means no tap.
         */
        public float locX;
        public float locY;
        /**
         * The rectangle the tap was measured in; apply maps it onto the bitmap.
         */
        public RectF bounds;
        /**
         * Reference colour for the weights mode; -1 in redWeight selects the location mode.
         */
        public int redWeight;
        public int greenWeight;
        public int blueWeight;

        public Parameter() {
            super(KEY);
            bounds = new RectF();
            locX = -1.f;
            locY = -1;
            redWeight = -1;
            greenWeight = -1;
            blueWeight = -1;
        }

        /**
         * Sets the same defaults, then copies each field; bounds gets its own RectF, so the copy
         * does not share it.
         */
        public Parameter(Parameter another) {
            super(another);
            bounds = new RectF();
            locX = -1.f;
            locY = -1;
            redWeight = -1;
            greenWeight = -1;
            blueWeight = -1;
            bounds.set(another.bounds);
            locX = another.locX;
            locY = another.locY;
            redWeight = another.redWeight;
            greenWeight = another.greenWeight;
            blueWeight = another.blueWeight;
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            // getFloatValue and getIntValue give 0 for a missing key, so a record without locX
            // reads as a tap at 0.
            locX = jsonObject.getFloatValue("locX");
            locY = jsonObject.getFloatValue("locY");
            redWeight = jsonObject.getIntValue("wr");
            greenWeight = jsonObject.getIntValue("wg");
            blueWeight = jsonObject.getIntValue("wb");

            JSONArray array = jsonObject.getJSONArray("Bounds");
            // Bounds are replaced only by an array of exactly four numbers; otherwise they keep
            // their current value.
            if (array != null && array.size() == 4) {
                float left = array.getFloatValue(0);
                float top = array.getFloatValue(1);
                float right = array.getFloatValue(2);
                float bottom = array.getFloatValue(3);
                bounds.set(left, top, right, bottom);
            }
        }

        @Override
        public void writeJson(JsonWriter jWriter) throws IOException {
            jWriter.name("PARAMETER");
            jWriter.beginObject();
            jWriter.name("locX");
            jWriter.value(locX);
            jWriter.name("locY");
            jWriter.value(locY);
            jWriter.name("wr");
            jWriter.value(redWeight);
            jWriter.name("wg");
            jWriter.value(greenWeight);
            jWriter.name("wb");
            jWriter.value(blueWeight);
            jWriter.name("Bounds");
            jWriter.beginArray();
            jWriter.value(bounds.left);
            jWriter.value(bounds.top);
            jWriter.value(bounds.right);
            jWriter.value(bounds.bottom);
            jWriter.endArray();
            jWriter.endObject();
        }


    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter param) {
        Parameter parameter = (Parameter) param;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Location mode when a tap is set (locX above -1) or redWeight is -1; weights are used
        // only with no tap.
        if (parameter.locX > -1.f || parameter.redWeight == -1) {
            float tapX = parameter.locX;
            float tapY = parameter.locY;
            // With no tap and no weights, the nativeApplyFilter call gets -1, -1.
            if (tapX > -1.f) {
                RectF bounds = new RectF(0, 0, width, height);
                // Fit-to-cover scale: bounds of 500 by 400 onto a 1000 by 1000 bitmap give max(2,
                // 2.5) = 2.5.
                float scale = Math.max(bounds.width() / parameter.bounds.width(), bounds.height() / parameter.bounds.height());
                Matrix matrix = new Matrix();
                // Scale about the centre of bounds, then move that centre onto the bitmap's
                // centre, so a tap at the centre of bounds lands at (width / 2, height / 2).
                matrix.setScale(scale, scale, parameter.bounds.centerX(), parameter.bounds.centerY());
                matrix.postTranslate(bounds.centerX() - parameter.bounds.centerX(), bounds.centerY() - parameter.bounds.centerY());
                float[] pointPos = new float[2];
                matrix.mapPoints(pointPos, new float[]{tapX, tapY});
                tapX = pointPos[0];
                tapY = pointPos[1];

                // Clamp the mapped tap into the bitmap, with the top edge kept 10 pixels in.
                tapX = tapX > bounds.right ? bounds.right : tapX;
                tapX = tapX < bounds.left ? bounds.left : tapX;
                tapY = tapY > bounds.bottom ? bounds.bottom : tapY;
                tapY = tapY < bounds.top + 10.f ? bounds.top + 10.f : tapY;
            }
            // The casts truncate; with no tap, -1 and -1 pass through and select the whole-image
            // average.
            nativeApplyFilterLoc(bitmap, width, height, (int) tapX, (int) tapY);
        } else {
            nativeApplyFilterRGB(bitmap, width, height, parameter.redWeight, parameter.greenWeight, parameter.blueWeight);
        }
        return bitmap;
    }

    public void nativeApplyFilterLoc(Bitmap bitmap, int width, int height, int locX, int locY) {
        // The 5x5 patch around (locX, locY) is taken as neutral grey; with no point (-1, -1) the
        // average of the whole image is (grey world).
        int[] px = PixelKernels.read(bitmap, width, height);
        double sr = 0, sg = 0, sb = 0;
        int n = 0;
        for (int y = 0; y < height; y++) {
            // A negative locX turns off both row and column tests. Otherwise rows and columns more
            // than 2 from the tap, clamped to the last row and column, are skipped, leaving a
            // patch of up to 5 by 5, smaller at an edge.
            if (locX >= 0 && Math.abs(y - Math.min(locY, height - 1)) > 2) continue;
            for (int x = 0; x < width; x++) {
                if (locX >= 0 && Math.abs(x - Math.min(locX, width - 1)) > 2) continue;
                int c = px[y * width + x];
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
                n++;
            }
        }
        // With no pixel sampled, the bitmap is left unchanged.
        if (n == 0) return;
        balance(px, (float) (sr / n), (float) (sg / n), (float) (sb / n));
        PixelKernels.write(bitmap, px, width, height);
    }

    public void balance(int[] px, float r, float g, float b) {
        float grey = (r + g + b) / 3.f;
        // Gains pull the reference to its grey mean: reference (200, 100, 100) has grey 133.3, so
        // red gets 0.667 and green and blue 1.333. A reference channel below 1 counts as 1, so no
        // gain divides by zero.
        float kr = grey / Math.max(1.f, r), kg = grey / Math.max(1.f, g), kb = grey / Math.max(1.f, b);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) * kr, ((c >> 8) & 0xff) * kg, (c & 0xff) * kb);
        }
    }

    public void nativeApplyFilterRGB(Bitmap bitmap, int width, int height, int r, int g, int b) {
        // (r, g, b) is the colour to turn neutral.
        int[] px = PixelKernels.read(bitmap, width, height);
        // The weights go to balance as the reference colour.
        balance(px, r, g, b);
        PixelKernels.write(bitmap, px, width, height);
    }
}
