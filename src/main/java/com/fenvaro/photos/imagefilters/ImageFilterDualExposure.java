/*
 * Blends a bitmap with a screen of a drawable texture. apply decodes the resource named by
 * textureRes through the filter's Context and scales it to the bitmap's size. For each channel it
 * computes the screen result 255 - (255 - a)(255 - b) / 255 and mixes it into the original by
 * alpha percent. The pixels are rewritten in the same bitmap, which is returned, while
 * DualExposureParameter stores the resource id and alpha under a PARAMETER object.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Dual exposure: screens a second picture (a drawable resource) over the image, stretched to its size, mixed by alpha (0-100).
 */
public class ImageFilterDualExposure extends ImageFilter {

    public static class DualExposureDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_adjust;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterDualExposure.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_dual;
        }

        @Override
        public FilterParameter getParameter() {
            return new DualExposureParameter();
        }

        @Override
        public String getKey() {
            return DualExposureParameter.KEY;
        }
    }

    public static class DualExposureParameter extends FilterParameter {
        public static final String KEY = "DUAL_EXPOSURE";
        /**
         * 0 means no texture, and apply then returns the bitmap untouched.
         */
        public int textureRes = 0;
        public int alpha = 100;

        public DualExposureParameter() {
            super(KEY);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            textureRes = jsonObject.getIntValue("textureRes");
            // Missing keys read as 0, so a record without alpha gives no visible effect rather
            // than the default of 100.
            alpha = jsonObject.getIntValue("alpha");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("textureRes");
            writer.value(textureRes);
            writer.name("alpha");
            writer.value(alpha);
            writer.endObject();
        }
    }

    public Context context;

    public ImageFilterDualExposure(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        DualExposureParameter param = (DualExposureParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // decodeResource gives null when it cannot decode the resource, and the next check treats
        // that like having no texture.
        Bitmap texture = param.textureRes == 0 ? null : BitmapFactory.decodeResource(context.getResources(), param.textureRes);
        if (texture == null) {
            return bitmap;
        }
        int[] px = PixelKernels.read(bitmap, width, height);
        // The texture is scaled with filtering to exactly width by height, so tx[i] and px[i]
        // refer to the same pixel.
        int[] tx = PixelKernels.read(Bitmap.createScaledBitmap(texture, width, height, true), width, height);
        float k = param.alpha / 100.f;
        for (int i = 0; i < px.length; i++) {
            int c = px[i], t = tx[i];
            float[] v = new float[3];
            for (int s = 0; s < 3; s++) {
                // s = 0, 1 and 2 select the shifts 16, 8 and 0, that is red, green and blue, in
                // the order argb takes from v.
                int a = (c >> (16 - 8 * s)) & 0xff, b = (t >> (16 - 8 * s)) & 0xff;
                // Screen never darkens, since the result is at least the larger of a and b.
                // Example: a = b = 100 gives 255 - 155 * 155 / 255 ≈ 160.8, and with alpha 50 the
                // channel ends at 100 + 60.8 * 0.5 ≈ 130.4.
                float screen = 255 - (255 - a) * (255 - b) / 255.f;
                v[s] = a + (screen - a) * k;
            }
            px[i] = PixelKernels.argb(c >>> 24, v[0], v[1], v[2]);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
