/*
 * Applies the crop tool's geometry to a bitmap in two stages. CropParameter feeds its straighten
 * angle, mirror mode and stretch percentages into the inherited transform fields and builds a
 * matrix. apply draws the source through that matrix onto a new bitmap of the same size and then
 * cuts out the kept rectangle. That rectangle is stored in crop-view coordinates together with the
 * image's bounds on that view, so apply turns it into shares of those bounds before scaling it to
 * pixels.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Bitmap;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.filter.model.EdgeMode;
import flip.FlipMode;
import params.FilterParameter;

/**
 * Crop, straighten, mirror and stretch: the image is turned, mirrored and stretched, then the kept
 * rectangle is cut out.
 */
public class ImageFilterCrop extends ImageFilter {

    public static class CropDescriptor implements FilterDescriptor {
        @Override
        public int getNameRes() {
            return R.string.fenvaro_crop;
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterCrop.class;
        }

        @Override
        public int getIconRes() {
            return R.mipmap.ic_tune_crop;
        }

        @Override
        public FilterParameter getParameter() {
            return new CropParameter();
        }

        @Override
        public String getKey() {
            return CropParameter.KEY;
        }
    }

    /**
     * The crop tool's state: straighten angle (progress, degrees), mirror (flipMode), stretch per
     * axis (xStretch, yStretch, in percent), and the kept rectangle (cropRect) inside the image's
     * bounds on the crop view (cropBounds). As the layer's transform it shows the whole image
     * turned, mirrored and stretched; the kept part is cut out when the preset is applied.
     */
    public static class CropParameter extends ImageFilterTransform.Parameter {
        public static final String KEY = "CROP";
        public float progress;
        public FlipMode flipMode = FlipMode.NONE;
        public int xStretch;
        public int yStretch;
        public EdgeMode edgeMode = EdgeMode.ZERO;
        /**
         * Both rectangles are final and are changed only through set, so holders of a reference
         * see every update.
         */
        public final RectF cropBounds = new RectF();
        public final RectF cropRect = new RectF();
        public final RectF originalRect = new RectF();
        public float scale = 1f;
        public float strength;

        public CropParameter() {
            super(KEY);
        }

        /**
         * Copies every field declared in this class; the inherited transform fields are refilled
         * from these by computeMatrix.
         */
        public CropParameter(CropParameter other) {
            super(KEY);
            progress = other.progress;
            flipMode = other.flipMode;
            xStretch = other.xStretch;
            yStretch = other.yStretch;
            edgeMode = other.edgeMode;
            cropBounds.set(other.cropBounds);
            cropRect.set(other.cropRect);
            originalRect.set(other.originalRect);
            scale = other.scale;
            strength = other.strength;
        }

        /** The matrix that draws the whole original (bounds original) turned, mirrored and stretched into display. */
        public Matrix computeMatrix(RectF original, RectF display) {
            // Loads the current crop state into the inherited transform fields before getMatrix
            // runs, so the matrix never lags behind an edit. Stretch percent becomes a fraction
            // (xStretch 25 gives skewX 0.25), a null flipMode falls back to NONE, and both rect
            // and initialRect are reset to the original bounds.
            angle = progress;
            flip = flipMode == null ? FlipMode.NONE : flipMode;
            skewX = xStretch / 100f;
            skewY = yStretch / 100f;
            rect.set(original);
            initialRect.set(original);
            return getMatrix(original, display);
        }

        @Override
        public void readJson(JSONObject jsonObject) {
            // Accepts either a wrapper holding a PARAMETER object, as writeJson produces, or the
            // fields at the top level. Missing numeric keys read as 0 through fastjson's value
            // getters, and a missing flipMode becomes NONE; an unknown mode name makes valueOf
            // throw IllegalArgumentException.
            JSONObject json = jsonObject.containsKey("PARAMETER") ? jsonObject.getJSONObject("PARAMETER") : jsonObject;
            progress = json.getFloatValue("progress");
            flipMode = FlipMode.valueOf(json.getString("flipMode") == null ? "NONE" : json.getString("flipMode"));
            xStretch = json.getIntValue("xStretch");
            yStretch = json.getIntValue("yStretch");
            cropBounds.set(json.getFloatValue("boundsLeft"), json.getFloatValue("boundsTop"), json.getFloatValue("boundsRight"), json.getFloatValue("boundsBottom"));
            cropRect.set(json.getFloatValue("left"), json.getFloatValue("top"), json.getFloatValue("right"), json.getFloatValue("bottom"));
        }

        @Override
        public void writeJson(JsonWriter writer) throws IOException {
            // Only the angle, mirror, stretch and the two rectangles are stored; the other fields
            // keep whatever they hold when this parameter is read back.
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("progress").value(progress);
            writer.name("flipMode").value((flipMode == null ? FlipMode.NONE : flipMode).name());
            writer.name("xStretch").value(xStretch);
            writer.name("yStretch").value(yStretch);
            writer.name("boundsLeft").value(cropBounds.left);
            writer.name("boundsTop").value(cropBounds.top);
            writer.name("boundsRight").value(cropBounds.right);
            writer.name("boundsBottom").value(cropBounds.bottom);
            writer.name("left").value(cropRect.left);
            writer.name("top").value(cropRect.top);
            writer.name("right").value(cropRect.right);
            writer.name("bottom").value(cropRect.bottom);
            writer.endObject();
        }
    }

    @Override
    public Bitmap apply(Bitmap bitmap, FilterParameter parameter) {
        CropParameter param = (CropParameter) parameter;
        if (param == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        RectF original = new RectF(0, 0, width, height);
        // The new ARGB_8888 bitmap starts transparent, so corners the turned image leaves
        // uncovered stay clear, and anything the matrix moves outside width by height is clipped.
        Bitmap turned = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(turned).drawBitmap(bitmap, param.computeMatrix(original, original), new Paint(Paint.FILTER_BITMAP_FLAG));
        RectF bounds = param.cropBounds;
        // Without usable bounds or a kept rectangle, the whole turned image is the result. The
        // input bitmap is only read on this path and the next, never modified.
        if (bounds.width() <= 0 || bounds.height() <= 0 || param.cropRect.isEmpty()) {
            return turned;
        }
        // the kept rectangle as a share of the image's bounds on the crop view
        float l = Math.max(0f, (param.cropRect.left - bounds.left) / bounds.width());
        // The clamps keep each share within 0..1, so a rectangle dragged past the image's bounds
        // is cut at the image edge.
        float t = Math.max(0f, (param.cropRect.top - bounds.top) / bounds.height());
        float r = Math.min(1f, (param.cropRect.right - bounds.left) / bounds.width());
        float b = Math.min(1f, (param.cropRect.bottom - bounds.top) / bounds.height());
        // Example: bounds 1000 wide starting at 0, with cropRect from 250 to 750, on a bitmap 4000
        // pixels wide give l = 0.25, r = 0.75, x = 1000 and cw = 2000.
        int x = Math.min(width - 1, Math.round(l * width));
        int y = Math.min(height - 1, Math.round(t * height));
        // x and y stay at least one pixel inside the image, and each size is at least 1 and no
        // more than what remains past x or y, so createBitmap gets a region of at least one pixel
        // lying inside turned.
        int cw = Math.max(1, Math.min(width - x, Math.round((r - l) * width)));
        int ch = Math.max(1, Math.min(height - y, Math.round((b - t) * height)));
        return Bitmap.createBitmap(turned, x, y, cw, ch);
    }
}
