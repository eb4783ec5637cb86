package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Smoothing: an edge-preserving (guided) blur of radius, mixed with the original by value (0-100).
 */
public class ImageFilterBlurry extends ImageFilter {

    public static class BlurryDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_adjust;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterBlurry.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_blur;
        }

        @Override
        public FilterParameter getParameter() {
            return new Parameter();
        }

        @Override
        public String getKey() {
            return Parameter.KEY;
        }
    }

    public static class Parameter extends FilterParameter {
        public static final String KEY = "FILTER_BLURRY";
        public int radius = 4;
        public int strength = 100;
        public int intensity = 100;
        public int progress = 100;
        /** The whole image is blurred (true) or only where the strokes painted (false). */
        public boolean enabled;
        public boolean masked;
        public final java.util.List<drawing.Stroke> strokes = new java.util.ArrayList<>();
        /** The last blurred result, for the layer's painted preview. */
        public Bitmap blurredBitmap;
        public boolean changed;
        public int intValue;

        public Parameter() {
            super(KEY);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            radius = jsonObject.getIntValue("radius");
            strength = jsonObject.getIntValue("value");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("radius");
            writer.value(radius);
            writer.name("value");
            writer.value(strength);
            writer.endObject();
        }
    }

    public Context context;

    public ImageFilterBlurry(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        Parameter param = (Parameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap smooth = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new ImageGuidedFilter(context).nativeApplyFilter(smooth, width, height, param.radius);
        int[] px = PixelKernels.read(bitmap, width, height);
        int[] sm = PixelKernels.read(smooth, width, height);
        float k = param.strength / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], s = sm[i];
            px[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) + ((((s >> 16) & 0xff)) - ((c >> 16) & 0xff)) * k,
                    ((c >> 8) & 0xff) + (((s >> 8) & 0xff) - ((c >> 8) & 0xff)) * k, (c & 0xff) + ((s & 0xff) - (c & 0xff)) * k);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
