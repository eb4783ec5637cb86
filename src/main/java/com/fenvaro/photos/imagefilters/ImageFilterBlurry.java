/*
 * Smooths the image with an edge-preserving blur, applied either to the whole picture or only
 * through painted strokes. apply runs ImageGuidedFilter on a copy and mixes that copy with the
 * original by strength. It then mixes the result into the original by a per-pixel weight taken
 * from a stroke mask, and keeps the strength-mixed copy in blurredBitmap. Parameter stores the
 * radius, the strength, the enabled and masked flags, and each stroke. A stroke is saved as its
 * size plus a flat list of x, y points, all relative to the picture's size.
 */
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
        /**
         * A share of the picture's shorter side, like the strokes' sizes, so it holds at save size;
         * the default, 1 %, is about 4 px of the shown picture.
         */
        public float radius = 0.01f;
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
            radius = jsonObject.getFloatValue("radius");
            strength = jsonObject.getIntValue("value");
            enabled = jsonObject.getBooleanValue("enabled");
            masked = jsonObject.getBooleanValue("masked");
            // Each saved stroke becomes a new Stroke appended to strokes; a missing array adds
            // none.
            com.alibaba.fastjson.JSONArray list = jsonObject.getJSONArray("strokes");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                com.alibaba.fastjson.JSONArray xy = item.getJSONArray("points");
                drawing.StrokePath path = new drawing.StrokePath(null);
                // Points come as x, y pairs. The first pair starts the path, each later pair adds
                // a straight segment, and a trailing odd value is skipped.
                for (int j = 0; j + 1 < xy.size(); j += 2) {
                    if (j == 0) path.moveTo(xy.getFloatValue(j), xy.getFloatValue(j + 1));
                    else path.lineTo(xy.getFloatValue(j), xy.getFloatValue(j + 1));
                }
                drawing.Stroke stroke = new drawing.Stroke();
                stroke.setLinePath(path);
                stroke.setSize(item.getFloatValue("size"));
                strokes.add(stroke);
            }
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("radius");
            writer.value(radius);
            writer.name("value");
            writer.value(strength);
            writer.name("enabled");
            writer.value(enabled);
            writer.name("masked");
            writer.value(masked);
            writer.name("strokes");
            writer.beginArray();
            for (drawing.Stroke stroke : strokes) {
                writer.beginObject();
                writer.name("size");
                writer.value(stroke.getSize());
                writer.name("points");
                writer.beginArray();
                // A stroke is one moveTo and its lineTo corners, so the path's points rebuild it.
                float[] points = stroke.getLinePath().approximate(0.001f);
                for (int i = 0; i < points.length; i += 3) {
                    writer.value(points[i + 1]);
                    writer.value(points[i + 2]);
                }
                writer.endArray();
                writer.endObject();
            }
            writer.endArray();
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
        // The radius in pixels is the share times the shorter side, so 0.01 on a 1000 x 1500
        // picture gives 10.
        new ImageGuidedFilter(context).nativeApplyFilter(smooth, width, height, Math.round(param.radius * Math.min(width, height)));
        int[] px = PixelKernels.read(bitmap, width, height);
        int[] sm = PixelKernels.read(smooth, width, height);
        // A strength of 100 takes the smooth pixel fully, and 0 keeps the original.
        float k = param.strength / 100.f;
        // Strokes and their sizes are shares of the picture, drawn here at this picture's size.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
        android.graphics.Matrix scale = new android.graphics.Matrix();
        // Stroke points in 0..1 are scaled to this picture's pixels, so point (0.5, 0.25) on an
        // 800 x 600 picture lands at (400, 150).
        scale.setScale(width, height);
        for (drawing.Stroke stroke : param.strokes) {
            android.graphics.Path path = new android.graphics.Path();
            stroke.getLinePath().transform(scale, path);
            // The width is a share of the shorter side, so 0.02 on 600 px draws 12 px.
            paint.setStrokeWidth(stroke.getSize() * Math.min(width, height));
            // The default paint is opaque black. It leaves alpha 255 on stroked pixels, 0
            // elsewhere and partial alpha on anti-aliased edges, and only that alpha is used as
            // the weight.
            new android.graphics.Canvas(mask).drawPath(path, paint);
        }
        int[] painted = PixelKernels.read(mask, width, height);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], s = sm[i];
            // First mix: sm holds the smooth pixel moved toward the original by strength.
            sm[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) + ((((s >> 16) & 0xff)) - ((c >> 16) & 0xff)) * k,
                    ((c >> 8) & 0xff) + (((s >> 8) & 0xff) - ((c >> 8) & 0xff)) * k, (c & 0xff) + ((s & 0xff) - (c & 0xff)) * k);
            // The whole picture when enabled, else where painted, or everywhere but there when masked.
            float a = param.enabled ? 1f : (param.masked ? 255 - (painted[i] >>> 24) : painted[i] >>> 24) / 255f;
            // s is reloaded so that the second mix uses the strength-mixed pixel rather than the
            // raw smooth one. Example: an edge pixel with mask alpha 128 gets a of about 0.5 both
            // unmasked and masked, so it takes half of the mixed pixel.
            s = sm[i];
            px[i] = PixelKernels.argb(c >>> 24, ((c >> 16) & 0xff) + ((((s >> 16) & 0xff)) - ((c >> 16) & 0xff)) * a,
                    ((c >> 8) & 0xff) + (((s >> 8) & 0xff) - ((c >> 8) & 0xff)) * a, (c & 0xff) + ((s & 0xff) - (c & 0xff)) * a);
        }
        PixelKernels.write(bitmap, px, width, height);
        PixelKernels.write(smooth, sm, width, height);
        // blurredBitmap holds the strength-mixed picture without stroke weighting, while the
        // returned bitmap carries the weighted result.
        param.blurredBitmap = smooth;
        param.changed = true;
        return bitmap;
    }
}
