package com.fenvaro.photos.imagefilters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Colour-lookup effect. Each fx item names a big image that is a 3D lookup table laid out as a
 * strip: n blocks of n x n, red along x inside a block, green along y, blue picking the block.
 * The looked-up colour is mixed with the original by the item's intensity.
 */
public class ImageFilterFx extends ImageFilter {

    public final Resources resources;

    public ImageFilterFx(Resources resources) {
        this.resources = resources;
    }

    /**
     * One fx effect of the filter panel.
     */
    public static class ImageFilterFxItem implements FilterDescriptor {
        public final String name;
        public final int nameRes;
        public final int iconRes;
        public final int lutRes;
        public float intensity;

        public ImageFilterFxItem(String name, int nameRes, int iconRes, int lutRes, float intensity) {
            this.name = name;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
            this.lutRes = lutRes;
            this.intensity = intensity;
        }

        public String getName() {
            return name;
        }

        @Override
        public int getNameRes() {
            return nameRes;
        }

        @Override
        public int getIconRes() {
            return iconRes;
        }

        @Override
        public String getKey() {
            return name;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterFx.class;
        }

        @Override
        public FilterParameter getParameter() {
            return new FxParameter(name, lutRes, intensity);
        }
    }

    public static class FxParameter extends FilterParameter {
        public int lutRes;
        public float intensity;

        public FxParameter(String name, int lutRes, float intensity) {
            super(name);
            this.lutRes = lutRes;
            this.intensity = intensity;
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            intensity = jsonObject.getFloatValue("intensity");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("intensity");
            writer.value(intensity);
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        FxParameter param = (FxParameter) parameter;
        if (param == null || param.intensity <= 0) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap lut = BitmapFactory.decodeResource(resources, param.lutRes, options);
        if (lut == null) {
            // A table drawn as a plain shape (no bitmap) is a table of one entry: its colour.
            lut = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            android.graphics.drawable.Drawable drawable = resources.getDrawable(param.lutRes, null);
            drawable.setBounds(0, 0, 1, 1);
            drawable.draw(new android.graphics.Canvas(lut));
        }
        // A table that can't be read (or isn't n*n by n) leaves the image as it is.
        if (lut == null || lut.getHeight() == 0 || lut.getWidth() != lut.getHeight() * lut.getHeight()) {
            return bitmap;
        }
        int n = lut.getHeight();
        int[] table = PixelKernels.read(lut, lut.getWidth(), n);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        float k = Math.min(1.f, param.intensity);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int x = (b * (n - 1) / 255) * n + r * (n - 1) / 255;
            int y = g * (n - 1) / 255;
            int t = table[y * n * n + x];
            px[i] = PixelKernels.argb(c >>> 24, r + (((t >> 16) & 0xff) - r) * k, g + (((t >> 8) & 0xff) - g) * k, b + ((t & 0xff) - b) * k);
        }
        PixelKernels.write(bitmap, px, width, height);
        return bitmap;
    }
}
