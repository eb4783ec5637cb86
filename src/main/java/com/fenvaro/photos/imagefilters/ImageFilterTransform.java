/*
 * Applies the geometric edit. Parameter holds the edit and persists it through readJson and
 * writeJson under matching keys. getMatrix turns it into one Matrix from image coordinates to an
 * output rectangle. apply sizes a new bitmap from the kept rectangle, rescales the matrix for
 * bitmaps of another size than the one the edit was measured on, and draws the source through it,
 * returning the new bitmap rather than changing the input.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import drawing.Rotation;
import flip.FlipMode;
import params.FilterParameter;

/**
 * The geometric edit of an image: a quarter-turn rotation, a straighten angle, a mirror, a stretch
 * (skew) on each axis and the kept rectangle (rect, in the turned image's pixels; initialRect is
 * the whole image).
 */
public class ImageFilterTransform extends ImageFilter {

    public static class Parameter extends FilterParameter {
        public static final String KEY = "TRANSFORM";
        public final RectF rect = new RectF();
        public final RectF initialRect = new RectF();
        public Rotation rotation = Rotation.ZERO;
        public float angle;
        public FlipMode flip = FlipMode.NONE;
        public float skewX;
        public float skewY;

        public Parameter() {
            super(KEY);
        }

        public Parameter(String key) {
            super(key);
        }

        /**
         * The matrix that draws the original image (bounds original) transformed and cropped into
         * the display rectangle.
         */
        public Matrix getMatrix(RectF original, RectF display) {
            Matrix matrix = new Matrix();
            float cx = original.centerX();
            float cy = original.centerY();
            // Steps are posted in order: rotate about the image centre, then mirror and stretch
            // about that same centre, then map the kept rectangle onto the display.
            matrix.postRotate(rotation.degrees + angle, cx, cy);
            float sx = (flip == FlipMode.HORIZONTAL || flip == FlipMode.BOTH) ? -1f : 1f;
            float sy = (flip == FlipMode.VERTICAL || flip == FlipMode.BOTH) ? -1f : 1f;
            // A flip is a scale of -1 on its axis; skewX 0.1 stretches x by 1.1, or by -1.1 when
            // mirrored.
            matrix.postScale(sx * (1f + skewX), sy * (1f + skewY), cx, cy);
            RectF kept = rect.isEmpty() ? turned(original) : new RectF(rect);
            Matrix toDisplay = new Matrix();
            // FILL maps the kept rectangle exactly onto display, scaling each axis on its own.
            toDisplay.setRectToRect(kept, display, Matrix.ScaleToFit.FILL);
            matrix.postConcat(toDisplay);
            return matrix;
        }

        /** The bounds of the given rectangle after the quarter-turn rotation about its centre. */
        private RectF turned(RectF bounds) {
            RectF r = new RectF(bounds);
            // For 90 or 270 degrees, width and height swap about the same centre: 400 x 300
            // centred at (200, 150) becomes (50, -50, 350, 350), 300 wide and 400 tall.
            if (rotation.degrees % 180 != 0) {
                float hw = bounds.height() / 2f;
                float hh = bounds.width() / 2f;
                r.set(bounds.centerX() - hw, bounds.centerY() - hh, bounds.centerX() + hw, bounds.centerY() + hh);
            }
            return r;
        }

        @Override
        public void readJson(JSONObject json) {
            rect.set(json.getFloatValue("left"), json.getFloatValue("top"), json.getFloatValue("right"), json.getFloatValue("bottom"));
            // writeJson stores rotation as the enum ordinal and flip as its name, and readJson
            // reads a missing flip as NONE.
            rotation = Rotation.values()[json.getIntValue("rotation") % 4];
            angle = json.getFloatValue("angle");
            flip = FlipMode.valueOf(json.getString("flip") == null ? "NONE" : json.getString("flip"));
            skewX = json.getFloatValue("skewX");
            skewY = json.getFloatValue("skewY");
            // A zero stored size leaves initialRect empty, and apply then measures against the
            // bitmap itself.
            initialRect.set(0, 0, json.getFloatValue("initialWidth"), json.getFloatValue("initialHeight"));
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("left").value(rect.left);
            writer.name("top").value(rect.top);
            writer.name("right").value(rect.right);
            writer.name("bottom").value(rect.bottom);
            writer.name("rotation").value(rotation.ordinal());
            writer.name("angle").value(angle);
            writer.name("flip").value(flip.name());
            writer.name("skewX").value(skewX);
            writer.name("skewY").value(skewY);
            writer.name("initialWidth").value(initialRect.width());
            writer.name("initialHeight").value(initialRect.height());
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        Parameter param = (Parameter) parameter;
        if (param == null) {
            return bitmap;
        }
        RectF original = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // rect is in the pixels of an image of initialRect's size: on a bitmap of another size it
        // scales with it
        RectF measured = param.initialRect.isEmpty() ? original : param.initialRect;
        RectF kept = param.rect.isEmpty() ? param.turned(measured) : param.rect;
        // An edit made on a 4000-pixel-wide image and applied to a 1000-pixel preview gives scale
        // 0.25, so a kept 2000 x 1500 rectangle yields a 500 x 375 bitmap.
        float scale = original.width() / measured.width();
        // Each side is at least one pixel, as createBitmap needs positive sizes.
        int w = Math.max(1, Math.round(kept.width() * scale));
        int h = Math.max(1, Math.round(kept.height() * scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = param.getMatrix(measured, new RectF(0, 0, w, h));
        // getMatrix works in measured coordinates, and this prescale first maps the bitmap's
        // pixels into them (by 4 in the example above).
        matrix.preScale(measured.width() / original.width(), measured.height() / original.height());
        // FILTER_BITMAP_FLAG samples bilinearly when the bitmap is scaled or rotated.
        new android.graphics.Canvas(out).drawBitmap(bitmap, matrix,
                new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
