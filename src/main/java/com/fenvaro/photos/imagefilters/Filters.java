package com.fenvaro.photos.imagefilters;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import java.io.IOException;

import drawing.Rotation;
import flip.FlipMode;

/**
 * Edit states that a screen keeps apart from the filter pipeline.
 */
public class Filters {

    /**
     * The crop screen's geometry: quarter-turn, straighten angle and mirror of the image, the
     * matrix that draws it into the view and the crop bounds on the view. It is written as the
     * crop transform that the editor reads back (ImageFilterTransform.Parameter's PARAMETER
     * object, through CropFilter.Options).
     */
    public static class GeometryFilter {
        public final String filterName = ImageFilterTransform.Parameter.KEY;
        public Rotation rotation = Rotation.ZERO;
        public float straightenAngle;
        public FlipMode flip = FlipMode.NONE;
        public final Matrix matrix = new Matrix();
        public final RectF cropBounds = new RectF();
        /** The whole image, in its own pixels: the size the written rectangle is measured on. */
        public final RectF initialRect = new RectF();
        /** The matrix and the crop bounds, as the view draws the image and places its overlay. */
        public final Pair<Matrix, RectF> matrixAndBounds = new Pair<>(matrix, cropBounds);

        public boolean isSideways(Rotation rotation) {
            return rotation == Rotation.NINETY || rotation == Rotation.TWO_SEVENTY;
        }

        /** The scale that fits width x height inside viewWidth x viewHeight. */
        public float getScale(int width, int height, float viewWidth, float viewHeight) {
            return Math.min(viewWidth / width, viewHeight / height);
        }

        /**
         * Writes the transform: the crop bounds back in the turned image's pixels, with the
         * rotation, angle and mirror.
         */
        public void serializeDetails(JsonWriter writer) throws IOException {
            ImageFilterTransform.Parameter transform = new ImageFilterTransform.Parameter();
            Matrix inverse = new Matrix();
            if (matrix.invert(inverse)) {
                // the crop's offset from the image's centre on screen, unscaled, is its offset in
                // the turned image, which turns and mirrors about that centre
                float[] center = {initialRect.centerX(), initialRect.centerY()};
                matrix.mapPoints(center);
                float scale = matrix.mapRadius(1f);
                center[0] = initialRect.centerX() + (cropBounds.centerX() - center[0]) / scale;
                center[1] = initialRect.centerY() + (cropBounds.centerY() - center[1]) / scale;
                float halfWidth = cropBounds.width() / scale / 2f;
                float halfHeight = cropBounds.height() / scale / 2f;
                transform.rect.set(center[0] - halfWidth, center[1] - halfHeight, center[0] + halfWidth, center[1] + halfHeight);
            }
            transform.rotation = rotation;
            transform.angle = straightenAngle;
            transform.flip = flip;
            transform.initialRect.set(initialRect);
            transform.writeJson(writer);
        }
    }
}
