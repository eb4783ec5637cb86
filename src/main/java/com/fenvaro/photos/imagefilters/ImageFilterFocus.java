/*
 * Blurs a bitmap everywhere except a focus area, bringing the blur in over a soft rim. apply
 * splits the pixels into three colour planes and box-blurs each with a radius set by strength and
 * the image's longer side. For each pixel it then measures the distance from the focus shape, a
 * circle around the centre or a straight line through it, and mixes sharp and blurred values by
 * that distance. Parameter keeps centre and radius as image shares and is saved under a PARAMETER
 * object.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Focus: keeps a round area sharp (centre and radius relative to the image) and blurs the rest with strength (0-100), with a soft rim.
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
            return new Parameter();
        }

        @Override
        public String getKey() {
            return Parameter.KEY;
        }
    }

    public static class Parameter extends FilterParameter {
        public static final String KEY = "FOCUS";
        /** Centre and radius as shares of the image (radius of its shorter side), so they hold at any size. */
        public float centerX = 0.5f;
        public float centerY = 0.5f;
        public float radius = 0.3f;
        public int strength = 50;
        /** 0 round focus, 1 a straight band along slope. */
        public int type;
        public float slope;
        public float scale = 1f;
        public int intensity = 50;
        public int progress = 50;
        public flip.FlipMode flipMode = flip.FlipMode.NONE;

        public Parameter() {
            super(KEY);
        }

        public Parameter(Parameter other) {
            super(KEY);
            centerX = other.centerX;
            centerY = other.centerY;
            radius = other.radius;
            strength = other.intensity;
            type = other.type;
            slope = other.slope;
            scale = other.scale;
            intensity = other.intensity;
            progress = other.progress;
            flipMode = other.flipMode;
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            // Reads top-level keys; missing ones become 0, including radius and strength, rather
            // than the field defaults.
            centerX = jsonObject.getFloatValue("centerX");
            centerY = jsonObject.getFloatValue("centerY");
            radius = jsonObject.getFloatValue("radius");
            strength = jsonObject.getIntValue("strength");
            type = jsonObject.getIntValue("type");
            slope = jsonObject.getFloatValue("slope");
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
            writer.name("strength");
            writer.value(strength);
            writer.name("type");
            writer.value(type);
            writer.name("slope");
            writer.value(slope);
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
        Parameter param = (Parameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        // The planes are indexed like px, with planes[ch][i] holding channel ch of pixel i.
        float[][] planes = PixelKernels.planes(px);
        // The blur radius in pixels is strength / 100 times the longer side / 40, and at least 1.
        // For example, strength 50 on a 4000 by 3000 image gives 50, and strength 0 still blurs
        // with radius 1.
        int r = Math.max(1, Math.round(param.strength / 100.f * Math.max(width, height) / 40.f));
        float[][] blurred = new float[3][];
        for (int ch = 0; ch < 3; ch++) blurred[ch] = PixelKernels.boxBlur(planes[ch], width, height, r);
        float cx = param.centerX * width;
        float cy = param.centerY * height;
        float rad = param.radius * Math.min(width, height);
        // This divisor turns the vertical offset from the line y - cy = slope * (x - cx) into a
        // perpendicular distance.
        double norm = Math.sqrt(1 + param.slope * param.slope);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // For type 1, d is the distance to the line through the centre, so the sharp area
                // is a band of half-width rad. For any other type, d is the distance from the
                // centre and the sharp area is a disc.
                float d = param.type == 1 ? (float) (Math.abs((y - cy) - param.slope * (x - cx)) / norm) : (float) Math.hypot(x - cx, y - cy);
                // k is 0 within rad, rises linearly across a rim of 0.3 * rad (at least 1 pixel)
                // and is 1 beyond it. Example: rad 900 gives a 270-pixel rim, so a pixel at d =
                // 1035 gets k = 0.5, half sharp and half blurred.
                float k = Math.max(0f, Math.min(1f, (d - rad) / Math.max(1f, rad * 0.3f)));
                // Alpha is read from px before the pixel is overwritten. The sharp values come
                // from planes, which still hold the source, so overwriting px never feeds into
                // later pixels.
                px[i] = PixelKernels.argb(px[i] >>> 24, planes[0][i] + (blurred[0][i] - planes[0][i]) * k,
                        planes[1][i] + (blurred[1][i] - planes[1][i]) * k, planes[2][i] + (blurred[2][i] - planes[2][i]) * k);
            }
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
