/*
 * Remaps each pixel's colour through 256-entry tables, first through the shared rgb table and then
 * through the table for the channel's own colour, keeping alpha. CurvesParameter holds those
 * tables next to four ChartDefaults editors. The copy constructor copies the editors and derives
 * the tables from them with toLevels, and reset restores straight editors and identity tables. The
 * JSON methods store only the tables, under the names rgb, red, green and blue.
 */
package com.fenvaro.photos.imagefilters;


import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import curve.ChartDefaults;
import params.FilterParameter;

/**
 * Tone curves: a lookup of 256 values for all channels (rgb), then one each for red, green and blue.
 */
public class ImageFilterCurves extends ImageFilter {

    public static class CurvesDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_adjust;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterCurves.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_curves;
        }

        @Override
        public FilterParameter getParameter() {
            return new CurvesParameter();
        }

        @Override
        public String getKey() {
            return CurvesParameter.KEY;
        }
    }

    public static class CurvesParameter extends FilterParameter {
        public static final String KEY = "CURVES";
        public int[] rgb = identity();
        public int[] red = identity();
        public int[] green = identity();
        public int[] blue = identity();

        /**
         * Sets curve[i] = i, so a lookup returns its input. Each field gets its own array, so
         * writing one table never changes another.
         */
        public static int[] identity() {
            int[] curve = new int[256];
            for (int i = 0; i < 256; i++) curve[i] = i;
            return curve;
        }

        /** The curves being edited on the chart: all channels, red, green, blue. */
        public final ChartDefaults[] channels = {new ChartDefaults(), new ChartDefaults(), new ChartDefaults(), new ChartDefaults()};

        public CurvesParameter() {
            super(KEY);
        }

        /** A copy of the chart's curves, with their levels taken for the filter. */
        public CurvesParameter(CurvesParameter other) {
            super(KEY);
            for (int c = 0; c < 4; c++) {
                channels[c] = new ChartDefaults(other.channels[c]);
            }
            // The tables are derived from the copied editors rather than taken from other's
            // tables, so the copy always matches its own chart state.
            rgb = channels[0].toLevels();
            red = channels[1].toLevels();
            green = channels[2].toLevels();
            blue = channels[3].toLevels();
        }

        /** Back to straight curves. */
        public void reset() {
            for (int c = 0; c < 4; c++) {
                channels[c] = new ChartDefaults();
            }
            rgb = identity();
            red = identity();
            green = identity();
            blue = identity();
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            // Writes straight into the existing arrays through this array of references, and the
            // editors in channels are left as they were. A missing name leaves its table
            // unchanged, a short array changes only its first entries, and entries past 256 are
            // ignored.
            int[][] curves = {rgb, red, green, blue};
            String[] names = {"rgb", "red", "green", "blue"};
            for (int c = 0; c < 4; c++) {
                com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray(names[c]);
                for (int i = 0; array != null && i < 256 && i < array.size(); i++) curves[c][i] = array.getIntValue(i);
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            int[][] curves = {rgb, red, green, blue};
            String[] names = {"rgb", "red", "green", "blue"};
            for (int c = 0; c < 4; c++) {
                writer.name(names[c]);
                writer.beginArray();
                // Each table is written in full, giving 256 values per name.
                for (int v : curves[c]) writer.value(v);
                writer.endArray();
            }
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        CurvesParameter param = (CurvesParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Example: for a red of 100 the code looks up rgb[100] and uses that as the index into
            // red; with an identity rgb and red[100] = 120, the output red is 120.
            px[i] = (c & 0xff000000) | (param.red[param.rgb[(c >> 16) & 0xff]] << 16)
                    | (param.green[param.rgb[(c >> 8) & 0xff]] << 8) | param.blue[param.rgb[c & 0xff]];
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
