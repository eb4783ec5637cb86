/*
 * Applies one of three painterly styles to the image's pixels in place. apply reads all pixels
 * through PixelKernels and computes a target colour per pixel for the style. It mixes that target
 * with the source by strength and writes the result back into the same bitmap, keeping each
 * pixel's alpha. ArtParameter stores strength and style under the keys artValue and artStyle.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import params.FilterParameter;

/**
 * Painterly effects: style 1 posterises into a few tones, style 2 draws dark outlines over
 * flattened colours (cartoon), style 3 turns the picture into an emboss relief. strength (0-100)
 * mixes the effect with the original.
 */
public class ImageFilterArt extends ImageFilter {

    public static class ArtDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.filter_origin_art;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterArt.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.editor_art_original;
        }

        @Override
        public FilterParameter getParameter() {
            return new ArtParameter();
        }

        @Override
        public String getKey() {
            return ArtParameter.KEY;
        }
    }

    public static class ArtParameter extends FilterParameter {
        public static final String KEY = "ART";

        public float strength = 100f;
        public int style = 1;

        public ArtParameter() {
            super(KEY);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            strength = jsonObject.getFloatValue("artValue");
            style = jsonObject.getIntValue("artStyle");
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("artValue");
            writer.value(strength);
            writer.name("artStyle");
            writer.value(style);
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        ArtParameter param = (ArtParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] px = PixelKernels.read(bitmap, width, height);
        int[] out = new int[px.length];
        // Strength 0-100 becomes a mix factor clamped to 0..1; a strength of 50 moves each channel
        // halfway toward the effect.
        float k = Math.max(0f, Math.min(1f, param.strength / 100f));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                float nr, ng, nb;
                if (param.style == 3) {
                    // Compares each pixel with its up-left neighbour, clamped to the first row or
                    // column at the edges. A flat area gives d = 0 and therefore mid grey 128.
                    int o = px[Math.max(0, y - 1) * width + Math.max(0, x - 1)];
                    float d = PixelKernels.luma(r, g, b) - PixelKernels.luma((o >> 16) & 0xff, (o >> 8) & 0xff, o & 0xff);
                    nr = ng = nb = 128 + 2 * d;
                } else {
                    // Any style other than 3 posterises. Integer division keeps four levels per
                    // channel: 0-63 maps to 32, 64-127 to 96, 128-191 to 160 and 192-255 to 224,
                    // so r 200 becomes 224.
                    nr = (r / 64) * 64 + 32;
                    ng = (g / 64) * 64 + 32;
                    nb = (b / 64) * 64 + 32;
                    // Pixels in the last column or row have no right or lower neighbour, so they
                    // keep the posterised colour.
                    if (param.style == 2 && x + 1 < width && y + 1 < height) {
                        int rc = px[i + 1], dc = px[i + width];
                        float l = PixelKernels.luma(r, g, b);
                        float edge = Math.abs(PixelKernels.luma((rc >> 16) & 0xff, (rc >> 8) & 0xff, rc & 0xff) - l)
                                + Math.abs(PixelKernels.luma((dc >> 16) & 0xff, (dc >> 8) & 0xff, dc & 0xff) - l);
                        // When the summed luma jumps to the right and lower neighbours exceed 40,
                        // the pixel counts as an outline and is drawn near black.
                        if (edge > 40) {
                            nr = ng = nb = 20;
                        }
                    }
                }
                // Alpha is kept. With k 0.5, r 200 and nr 224 give 212.
                out[i] = PixelKernels.argb(c >>> 24, r + (nr - r) * k, g + (ng - g) * k, b + (nb - b) * k);
            }
        }
        PixelKernels.write(bitmap, out, width, height);
        return bitmap;
    }
}
