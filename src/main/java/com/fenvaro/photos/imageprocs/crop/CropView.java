/*
 * Shows the image being cropped and holds its geometry state. onResult takes a BitmapHolder,
 * records the bitmap's full rect and requests layout. onLayout then stores the view size and calls
 * updateMatrix, which rebuilds the state's matrix from rotation, straighten angle, flip and a fit
 * scale, derives the crop bounds, and refreshes the CropOverlay. onDraw draws the bitmap through
 * the matrix, dims everything outside editState.cropBounds and draws the overlay, which also gets
 * first claim on touches. serialize copies the overlay's rect into the state and writes the state
 * as JSON.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.photos.imagefilters.Filters;

import java.io.IOException;

import app.filter.ResultCallback;

import app.json.JsonSerializable;

import androidx.core.util.Pair;

import editor.crop.CropOverlay;

import flip.FlipMode;

import image.pool.BitmapHolder;

public class CropView extends View implements ResultCallback, CropAnglePicker.OnAngleChangedListener, JsonSerializable<Void> {

    public Paint paint;
    public PaintFlagsDrawFilter drawFilter;
    /**
     * Geometry state that CropActivity (flip) and CropAnglePicker (straighten angle) also write
     * into directly.
     */
    public Filters.GeometryFilter editState;

    /**
     * Zero at construction time; onLayout sets the real size.
     */
    public int viewWidth = getWidth();
    public int viewHeight = getHeight();
    /**
     * Full bitmap rect; it stays null until the first result arrives, and updateMatrix does
     * nothing until then.
     */
    public Rect cropRect;
    public RectF cropBounds = new RectF();
    /**
     * Drawing matrix, taken from the state's matrixAndBounds in updateMatrix.
     */
    public Matrix matrix;
    public Bitmap bitmap;
    public CropOverlay cropOverlay;

    public CropView(Context context) {
        super(context);
        initPaint();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // Fits the rotated image into the view, then fits the crop bounds inside the straightened image
    public final void updateMatrix() {
        // Nothing is computed before a bitmap has arrived.
        if (cropRect != null) {
            int w = cropRect.width();
            int h = cropRect.height();
            Filters.GeometryFilter state = editState;
            Matrix stateMatrix = state.matrix;
            int fitWidth;
            int fitHeight;
            // A quarter-turned image fits with its sides swapped, so 4000x3000 is fitted as
            // 3000x4000.
            if (state.isSideways(state.rotation)) {
                fitWidth = h;
                fitHeight = w;
            } else {
                fitWidth = w;
                fitHeight = h;
            }
            float viewW = viewWidth;
            float viewH = viewHeight;
            float fitScale = state.getScale(fitWidth, fitHeight, viewW, viewH);
            // The fit scale is capped at 3 and then reduced to 90% to leave a margin: 5 becomes
            // 2.7, and 0.25 becomes 0.225.
            float imageScale = (fitScale > 3.0F ? 3.0F : fitScale) * 0.9F;
            float imageWidth = w;
            float imageHeight = h;
            // Post operations apply in order: center the image on the origin, rotate, flip, scale,
            // then move it to the view center.
            stateMatrix.setTranslate(-(imageWidth / 2.0F), -(imageHeight / 2.0F));
            // Straighten adds to the quarter-turn rotation, so 90 plus 12.5 gives 102.5 degrees.
            stateMatrix.postRotate(state.straightenAngle + state.rotation.value());

            // A flip on a sideways image swaps its axis
            FlipMode flip = state.flip;
            if (flip == FlipMode.HORIZONTAL) {
                if (state.rotation.value() == 90 || state.rotation.value() == 270) {
                    flip = FlipMode.VERTICAL;
                }
            } else if (flip == FlipMode.VERTICAL && (state.rotation.value() == 90 || state.rotation.value() == 270)) {
                flip = FlipMode.HORIZONTAL;
            }
            if (flip == FlipMode.HORIZONTAL) {
                stateMatrix.postScale(-1.0F, 1.0F);
            } else if (flip == FlipMode.VERTICAL) {
                stateMatrix.postScale(1.0F, -1.0F);
            } else if (flip == FlipMode.BOTH) {
                stateMatrix.postScale(1.0F, -1.0F);
                stateMatrix.postScale(-1.0F, 1.0F);
            }
            stateMatrix.postScale(imageScale, imageScale);
            float centerX = viewW / 2.0F;
            float centerY = viewH / 2.0F;
            stateMatrix.postTranslate(centerX, centerY);

            RectF bounds = state.cropBounds;
            bounds.set(0.0F, 0.0F, imageHeight, imageWidth);
            state.matrix.mapRect(bounds);
            // Bounds restart from the unscaled image size, swapped when sideways, and w and h are
            // swapped to match.
            if (state.isSideways(state.rotation)) {
                bounds.set(0.0F, 0.0F, imageHeight, imageWidth);
                int swap = h;
                h = w;
                w = swap;
            } else {
                bounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            }
            float boundsFit = state.getScale(w, h, viewW, viewH);
            // Same cap and margin rule as imageScale, so the bounds match the displayed image
            // size.
            float boundsScale = (boundsFit > 3.0F ? 3.0F : boundsFit) * 0.9F;
            bounds.set(bounds.left * boundsScale, bounds.top * boundsScale, bounds.right * boundsScale, bounds.bottom * boundsScale);

            // Largest rect of the same aspect ratio that stays inside the straightened image
            float straighten = state.straightenAngle;
            // Uses the absolute angle, so +θ and -θ give the same rect.
            double radians = Math.toRadians(straighten < 0.0F ? -straighten : straighten);
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);
            double boundsWidth = bounds.width();
            double boundsHeight = bounds.height();
            // At 0 degrees both terms equal the height, so bounds are unchanged. At 30 degrees
            // with 900x600 the terms are 371.3 and 500.3, which gives 371.3 high and 557 wide.
            double innerHeight = Math.min(boundsHeight * boundsHeight / (boundsHeight * cos + boundsWidth * sin), boundsHeight * boundsWidth / (sin * boundsHeight + cos * boundsWidth));
            double innerWidth = innerHeight * boundsWidth / boundsHeight;
            float left = (float) ((boundsWidth - innerWidth) * 0.5);
            float top = (float) ((boundsHeight - innerHeight) * 0.5);
            bounds.set(left, top, (float) (left + innerWidth), (float) (top + innerHeight));
            // Centers the inner rect on the view center.
            bounds.offset(centerX - bounds.centerX(), centerY - bounds.centerY());

            // The drawing matrix and the overlay rect come from the state's matrixAndBounds, not
            // directly from the locals computed above.
            Pair matrixAndBounds = state.matrixAndBounds;
            matrix = (Matrix) matrixAndBounds.first;

            // The first call creates the overlay, and later calls only move its rect.
            if (cropOverlay == null) {
                cropOverlay = new CropOverlay(getContext(), (RectF) matrixAndBounds.second);
            } else {
                cropOverlay.setCropRect((RectF) matrixAndBounds.second);
            }
        }
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Adds anti-aliasing and bitmap filtering to canvas draws via setDrawFilter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        editState = new Filters.GeometryFilter();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap arrives.
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);

            //Dim the area outside the crop bounds
            RectF bounds = editState.cropBounds;
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            // Semi-transparent black used to dim everything outside the crop.
            paint.setColor(0x88000000);

            RectF rectf = new RectF();
            // Four strips, top, left, bottom and right, together cover the whole canvas outside
            // the bounds without gaps.
            rectf.set(0, 0, width, bounds.top);
            canvas.drawRect(rectf, paint);
            rectf.set(0, bounds.top, bounds.left, height);
            canvas.drawRect(rectf, paint);
            rectf.set(bounds.left, bounds.bottom, width, height);
            canvas.drawRect(rectf, paint);
            rectf.set(bounds.right, bounds.top, width, bounds.bottom);
            canvas.drawRect(rectf, paint);

            if (cropOverlay != null) {
                cropOverlay.drawCropOverlay(canvas);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = r - l;
        viewHeight = b - t;

        // Recomputes only once a bitmap exists; before that, only the size is stored.
        if (cropRect != null) {
            updateMatrix();
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isFinish = false;
        // The overlay sees the touch first; if it reports handled, the view redraws and consumes
        // the event, otherwise default View handling runs.
        if (cropOverlay != null) {
            isFinish = cropOverlay.handleTouch(event);
        }

        if (isFinish) {
            invalidate();
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFailure() {

    }

    public void setImageUri(Uri uri) {

    }

    public Uri getImageUri() {
        return null;
    }

    @Override
    public void onResult(Object in) {
        // Expects a BitmapHolder; a null holder or a null bitmap is ignored.
        BitmapHolder holder = (BitmapHolder) in;
        if (holder != null && holder.bitmap != null) {
            Bitmap bitmap1 = holder.bitmap;
            int w = bitmap1.getWidth();
            int h = bitmap1.getHeight();
            // The crop starts as the full image, and the same rect is copied into the state's
            // initialRect.
            cropRect = new Rect(0, 0, w, h);
            editState.initialRect.set(cropRect);
            bitmap = bitmap1;

            // Triggers onLayout, which calls updateMatrix now that cropRect is set.
            requestLayout();
        }
    }

    public Object getResult() {
        return null;
    }

    public String getSerializationName() {
        return null;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        Filters.GeometryFilter state = editState;
        // The overlay's frame, as the user dragged it, is the output crop.
        if (cropOverlay != null) {
            // Without an overlay, the bounds computed by updateMatrix are written instead.
            state.cropBounds.set(cropOverlay.cropRect);
        }
        try {
            // Writes an object with "FILTER" set to the filter name, followed by the state's own
            // detail fields.
            writer.beginObject();
            writer.name("FILTER");
            writer.value(state.filterName);
            state.serializeDetails(writer);
            writer.endObject();
        } catch (IllegalStateException e) {

        }
    }
}
