package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Focus: keeps a round area sharp (centre and radius relative to the image) and blurs the rest with level (0-100), with a soft rim.
 */
public class ImageFilterFocus extends ImageFilter {

    public static class FocusDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_adjust;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterFocus.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_focus;
        }

        @Override
        public FilterParameter getParameter() {
            return new FocusParameter();
        }

        @Override
        public String getKey() {
            return FocusParameter.KEY;
        }
    }

    public static class FocusParameter extends FilterParameter {
        public static final String KEY = "FOCUS";
        public float centerX = 0.5f;
        public float centerY = 0.5f;
        public float radius = 0.3f;
        public int level = 50;

        public FocusParameter() {
            super(KEY);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            centerX = jsonObject.getFloatValue("centerX");
            centerY = jsonObject.getFloatValue("centerY");
            radius = jsonObject.getFloatValue("radius");
            level = jsonObject.getIntValue("level");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("centerX");
            writer.value(centerX);
            writer.name("centerY");
            writer.value(centerY);
            writer.name("radius");
            writer.value(radius);
            writer.name("level");
            writer.value(level);
            writer.endObject();
        }
    }

    public Context context;
    public ImageAllocator.AllocatorListener allocator;

    public ImageFilterFocus(Context context, ImageAllocator.AllocatorListener allocator) {
        this.context = context;
        this.allocator = allocator;
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FocusParameter param = (FocusParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        float[][] planes = PixelKernels.planes(px);
        int r = Math.max(1, Math.round(param.level / 100.f * Math.max(width, height) / 40.f));
        float[][] blurred = new float[3][];
        for (int ch = 0; ch < 3; ch++) blurred[ch] = PixelKernels.boxBlur(planes[ch], width, height, r);
        float cx = param.centerX * width, cy = param.centerY * height, rad = param.radius * Math.min(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float d = (float) Math.hypot(x - cx, y - cy);
                float k = Math.max(0f, Math.min(1f, (d - rad) / Math.max(1f, rad * 0.3f)));
                px[i] = PixelKernels.argb(px[i] >>> 24, planes[0][i] + (blurred[0][i] - planes[0][i]) * k,
                        planes[1][i] + (blurred[1][i] - planes[1][i]) * k, planes[2][i] + (blurred[2][i] - planes[2][i]) * k);
            }
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
