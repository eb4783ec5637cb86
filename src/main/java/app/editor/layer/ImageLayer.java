/*
 * Holds one image element on a layered editor canvas. It fits the bitmap into an area, draws it
 * there, handles pinch scaling and hit tests, and saves or restores its transform as JSON.
 * restoreFromJson builds a GroupTask of PresetTask children whose callback is this layer. When a
 * bitmap arrives, onResult stores it, measures it, calls updateMatrix, repaints the host and
 * counts finished loads on the LayerController to report the total layout size. The restoring flag
 * links these steps: restoreFromJson sets it, onResult and updateMatrix read it, and the first
 * updateMatrix that gets past its null checks clears it. Shape changes reach the layer through
 * onChanged, which replaces clipBounds and rebuilds the matrix.
 */
package app.editor.layer;

import flip.FlipMode;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.net.Uri;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.ProcessStage;

import app.collage.layout.ImageBlock;
import app.collage.layout.PathShape;
import app.editor2.Shape;
import app.filter.GroupTask;
import app.filter.PresetTask;
import app.filter.ResultCallback;
import q7.DeviceLevelHelper;
import editor.Adjustable;
import editor.EditorUtils;
import editor.crop.CropOverlay;
import editor.layers.LayerController;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import jsonhelper.JsonWriterHelper;

import java.io.IOException;

public final class ImageLayer
        implements ElementBase<GroupTask>,
        ResultCallback<BitmapHolder>,
        Shape.ShapeListener<Shape>,
        Adjustable {
    /**
     * Rect (0, 0, width, height) of the current bitmap, set in onResult; while it is null,
     * updateMatrix returns at once.
     */
    public RectF bitmapBounds;
    /**
     * Holder of the bitmap now drawn; it goes back to its pool when onResult receives a newer one.
     */
    public BitmapHolder bitmapSource;
    /**
     * First holder received; onResult never replaces it afterwards.
     */
    public BitmapHolder initialBitmapSource;

    /**
     * Set to the controller in the constructor; onResult casts it back to LayerController, so any
     * other implementation would fail there.
     */
    public Callback callback;

    public FlipMode toolType; // unused

    public Resources resources;

    public DashPathEffect dashEffect;

    public float bitmapWidth;
    public float bitmapHeight;
    /**
     * Position in the vertical stack: while restoring, updateMatrix sums the heights of layers
     * with a smaller index; otherwise it passes this value to host.computeImageTop.
     */
    public int layerIndex;

    public LayerController host;

    /**
     * Bit flags tested in drawSelection (8, 0x10, 0x20); onScaleBegin accepts a pinch only when
     * the value is exactly 8.
     */
    public int state;

    public Paint strokePaint;

    public Paint borderPaint;

    /**
     * Bitmap bounds mapped through imageMatrix, recomputed at the end of updateMatrix; it is
     * saved, and on restore its size is the reference for rescaling the saved translation.
     */
    public RectF fitBounds = new RectF();

    /**
     * Area the image is drawn and hit-tested in. onChanged replaces it with the shape's bounds,
     * and in non-template mode updateMatrix overwrites it with the mapped bitmap rect.
     */
    public RectF clipBounds = new RectF();
    public Path clipPath = new Path();
    public Matrix pathMatrix = new Matrix();

    public Bitmap bitmap;
    /**
     * Maps bitmap pixels to canvas coordinates; updateMatrix rebuilds it from scratch each time.
     */
    public final Matrix imageMatrix = new Matrix();
    public Uri imageUri;
    public Paint fillPaint;
    /**
     * True from restoreFromJson until updateMatrix clears it. While set, onResult keeps the
     * restored sizes and updateMatrix places the image from the saved layer data.
     */
    public boolean restoring = false;

    /**
     * True between an accepted onScaleBegin and onScaleEnd; during that time onTouchEvent returns
     * true right after the detector.
     */
    public boolean scaling = false;
    public Xfermode xfermode;
    /**
     * Chooses template mode (image clipped by the shape's path) over stacked mode (image scaled to
     * full width and placed below earlier layers).
     */
    public boolean usesTemplate = false;

    /**
     * Its width is the target width every stacked image is scaled to.
     */
    public final RectF originBounds = new RectF(CropOverlay.UNIT_RECT);
    public float viewBoundsWidth = 0;

    public float translateX = 0;

    public float translateY = 0;

    public float degree = 0;

    public float scaleX = 1.0f;

    public float scaleY = 1.0f;
    /**
     * Last absolute factors passed to applyScale; each call adds only the difference from these
     * values to scaleX and scaleY.
     */
    public float lastScaleX = 1.0f;
    public float lastScaleY = 1.0f;

    public FlipMode flipMode = FlipMode.NONE;

    public float flipX = 1.0f;

    public float flipY = 1.0f;

    /**
     * Written by setSelection and saved or restored with the other Params.
     */
    public float fillet = 0.01f;

    public boolean regular = true;
    public float touchStartX = 0;
    public float touchStartY = 0;

    public float pinchStartX = 0;

    public float rotationStart = 0;

    public float translateStartX = 0;

    public float translateStartY = 0;

    public float scaleStart = 0;

    public boolean transformDirty = false;

    /**
     * onTouchEvent copies imageMatrix into it on every event, and applyScale starts from it.
     */
    public final Matrix savedMatrix = new Matrix();

    /**
     * Outline color for drawSelection; setHighlight switches it between two resource colors.
     */
    public int highlightColor;

    public float scaledImageHeight = 0;
    public float paddingTop = 0;
    public float previewScale = 1.0f;
    public float topHeight = 0;
    public float layoutWidth = 0;

    public ImageBlock borderStyle;

    /**
     * These three values are filled by setBorderStyle; draw uses them for the corner mask and the
     * inset border.
     */
    public boolean strokeEnabled = false;
    public int cornerRadius = 0;
    public int strokeWidth = 0;
    public ScaleGestureDetector scaleDetector;
    public PathShape shape;
    @Override
    public void setRange(int min) {

    }

    public void release() {

    }

    /**
     * Same value reset as resetTransformValues, and then the matrix is rebuilt from the current
     * bounds and the host repaints.
     */
    public void resetTransform() {
        if (imageMatrix == null) return;

        scaleX = 1;
        scaleY = 1;
        degree = 0;
        flipX = 1;
        flipY = 1;
        translateX = 0;
        translateY = 0;

        flipMode = FlipMode.NONE;
        updateMatrix();
        invalidateHost();
    }

    /**
     * Resets only the fields; the caller must run updateMatrix and invalidate for the change to
     * show.
     */
    public void resetTransformValues() {
        scaleX = 1f;
        scaleY = 1f;
        degree = 0f;
        flipX = 1f;
        flipY = 1f;
        translateX = 0f;
        translateY = 0f;
        flipMode = FlipMode.NONE;
    }

    public interface Callback {

    }

    /**
     * Builds the load task for a saved element: one PresetTask per PRESETS entry, each reading the
     * top-level image URI, plus the saved geometry from Params. The bitmap itself comes back later
     * through onResult.
     */
    public GroupTask restoreFromJson(JSONObject json, ProcessStage processStage) {
        // Set before any task can finish, so that onResult keeps the restored sizes and does not
        // measure the new bitmap.
        restoring = true;
        imageUri = Uri.parse(json.getString("IMAGE"));
        GroupTask task = new GroupTask(processStage, imageUri);
        JSONArray presetsArray = json.getJSONArray("PRESETS");
        final int presetsCount = presetsArray.size();
        for (int i = 0; i < presetsCount; i++) {
            JSONObject presetJson = presetsArray.getJSONObject(i);
            int preset = presetJson.getIntValue("ProcessType");
            PresetTask presetTask = new PresetTask(processStage, preset);
            presetTask.callback = this;
            presetTask.useCache = true;
            // Tasks render at scale 2 when the device level is 1 or more, otherwise at scale 1.
            // Without a host context the task keeps its own default.
            if (host != null && host.context != null) {
                int level = DeviceLevelHelper.getDeviceLevel(host.context);
                if (level >= 1) {
                    presetTask.scale = 2;
                } else {
                    presetTask.scale = 1;
                }
            }
            presetTask.uri = imageUri;
            presetTask.parsePreset(presetJson);
            task.addChild(presetTask);
        }

        // Params may be absent, and then every field keeps its current value. The keys match the
        // ones serialize writes.
        JSONObject controllerJson = json.getJSONObject("Params");
        if (controllerJson != null) {
            translateX = controllerJson.getFloatValue("TranslateX");
            translateY = controllerJson.getFloatValue("TranslateY");
            scaleX = controllerJson.getFloatValue("ScaleX");
            scaleY = controllerJson.getFloatValue("ScaleY");
            flipX = controllerJson.getFloatValue("FlipX");
            flipY = controllerJson.getFloatValue("FlipY");
            degree = controllerJson.getFloatValue("Degree");
            fillet = controllerJson.getFloatValue("Fillet");
            regular = controllerJson.getBoolean("isRegular");
            scaledImageHeight = controllerJson.getFloatValue("ScaleImageHeight");
            layerIndex = controllerJson.getIntValue("Index");
            paddingTop = controllerJson.getFloatValue("PaddingTop");
            usesTemplate = controllerJson.getBooleanValue("IsUseTemplates");
            viewBoundsWidth = controllerJson.getFloatValue("ViewBoundsWidth");
            previewScale = controllerJson.getFloatValue("PreviewScale");
            bitmapWidth = controllerJson.getFloatValue("BitmapWidth");
            bitmapHeight = controllerJson.getFloatValue("BitmapHeight");
            topHeight = controllerJson.getFloatValue("TopHeight");
            layoutWidth = controllerJson.getFloatValue("LayoutWidth");
            // A non-empty IMAGE inside Params replaces the top-level URI for the layer, but the
            // preset tasks above already hold the top-level one.
            String uri = controllerJson.getString("IMAGE");
            if (!TextUtils.isEmpty(uri)) {
                imageUri = Uri.parse(uri);
            }

            JSONArray mapViewBounds = controllerJson.getJSONArray("OriginMapViewBounds");
            // Each bounds array is applied only with exactly four entries, in the left, top,
            // right, bottom order serialize writes.
            if (mapViewBounds != null && mapViewBounds.size() == 4) {
                float left = mapViewBounds.getFloatValue(0);
                float top = mapViewBounds.getFloatValue(1);
                float right = mapViewBounds.getFloatValue(2);
                float bottom = mapViewBounds.getFloatValue(3);
                originBounds.set(left, top, right, bottom);
            }
            JSONArray fit = controllerJson.getJSONArray("FitBounds");
            if (fit != null && fit.size() == 4) {
                float left = fit.getFloatValue(0);
                float top = fit.getFloatValue(1);
                float right = fit.getFloatValue(2);
                float bottom = fit.getFloatValue(3);
                fitBounds.set(left, top, right, bottom);
            }

            JSONArray clip = controllerJson.getJSONArray("ClipBounds");
            if (clip != null && clip.size() == 4) {
                float left = clip.getFloatValue(0);
                float top = clip.getFloatValue(1);
                float right = clip.getFloatValue(2);
                float bottom = clip.getFloatValue(3);
                clipBounds.set(left, top, right, bottom);
            }
        }

        // The group's result is delivered to onResult, like that of each child.
        task.callback = this;
        return task;
    }

    public void invalidateHost() {
        if (host != null) {
            host.invalidate();
        }
    }

    /**
     * Only the remainder modulo 360 is kept, and Java's % keeps the sign: 370 becomes 10, and -30
     * stays -30.
     */
    public void setDegree(float degree) {
        transformDirty = true;
        this.degree = degree;
        this.degree = degree % 360;
    }

    /**
     * Takes absolute factors for the current gesture and adds their change since the last call.
     * Example: with lastScaleX 1.0, a call with 1.3 raises scaleX by 0.3; a later call with 1.5
     * adds 0.2.
     */
    public void applyScale(float scaleX, float scaleY) {
        float sx = scaleX - lastScaleX;
        float sy = scaleY - lastScaleY;
        this.scaleX = this.scaleX + sx;
        this.scaleY = this.scaleY + sy;
        imageMatrix.set(savedMatrix);
        imageMatrix.mapRect(fitBounds, bitmapBounds);
        imageMatrix.postScale(scaleX, scaleY, fitBounds.centerX(), fitBounds.centerY());
        imageMatrix.mapRect(fitBounds, bitmapBounds);
        lastScaleX = scaleX;
        lastScaleY = scaleY;

        transformDirty = true;
        // The clamp tests only scaleX and sets both axes to the same limit, so the result lies in
        // [0.5, 3] by scaleX.
        if (this.scaleX < 0.5f) {
            this.scaleY = 0.5f;
            this.scaleX = 0.5f;
        }
        if (this.scaleX > 3.0f) {
            this.scaleY = 3f;
            this.scaleX = 3f;
        }
        // imageMatrix is rebuilt from the bounds with the clamped scale values, so these fields
        // decide the final matrix.
        updateMatrix();
    }

    public void setHighlight(boolean highlighted) {
        if (highlighted) {
            highlightColor = resources.getColor(R.color.editor_color_bolder_swap);
        } else {
            highlightColor = resources.getColor(R.color.editor_color_bolder);
        }
        invalidateHost();
    }

    /**
     * Turns the block's border settings into pixel values and configures borderPaint. If the
     * paint, the style or the host is missing, the border is off and corners are square.
     */
    public void setBorderStyle(ImageBlock style) {
        borderStyle = style;
        if (borderPaint != null && borderStyle != null && host != null) {
            // The assignment copies showBorder into strokeEnabled, and the branch follows that
            // value. Color.parseColor throws on a color string it cannot parse.
            if (strokeEnabled = borderStyle.showBorder) {
                String imageBorderColor = borderStyle.imageBorderColor;
                strokeWidth = app.editor.utils.EditorUtils.dpToPx(host.context, borderStyle.imageBorderSize);
                cornerRadius = app.editor.utils.EditorUtils.dpToPx(host.context, borderStyle.imageBorderRoundSize);
                borderPaint.setStrokeWidth(strokeWidth);
                borderPaint.setColor(Color.parseColor(imageBorderColor));
            } else {
                cornerRadius = 0;
            }
        } else {
            cornerRadius = 0;
            strokeEnabled = false;
        }
    }

    @Override
    public void setSelection(int selection) {
        fillet = selection;
        invalidateHost();
    }

    public RectF getClipBounds() {
        return clipBounds;
    }

    /**
     * Leaves host, resources, shape and the paints unset, so methods that use them need the other
     * constructor or fields set by the caller.
     */
    public ImageLayer() {
    }

    public ImageLayer(LayerController controller, PathShape pathShape) {
        host = controller;
        resources = controller.context.getResources();
        shape = pathShape;
        // The layer implements ShapeListener<Shape>, while the field expects
        // ShapeListener<PathShape>, so the cast goes through the raw type.
        pathShape.listener = (Shape.ShapeListener<PathShape>) (Shape.ShapeListener) this;
        int size = resources.getDimensionPixelSize(R.dimen.editor_sizeDrawIcon);
        callback = controller;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);

        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Pattern of 5 px dash and 15 px gap, used by drawSelection when state bit 0x10 is set
        // without bit 8.
        dashEffect = new DashPathEffect(new float[]{5, 15}, 0);
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(1);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);

        // Bit 0x20 is set at start, so drawSelection draws nothing until the state changes.
        state = 32;

        scaleDetector = new ScaleGestureDetector(host.context, this);
        highlightColor = resources.getColor(R.color.editor_color_bolder);
        // SRC_IN keeps bitmap pixels only where the mask was painted first into the same layer.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getValue() {
        return EditorUtils.getDefaultIndex(this);
    }

    @Override
    public void setValue(int number) {

    }

    /**
     * With no translation, scale or rotation, the image is masked in an offscreen layer. Otherwise
     * it is drawn through the current translate and rotate with no mask.
     */
    @Override
    public void draw(Canvas canvas) {
        boolean translatedOrMoved = translateX != 0 || translateY != 0;
        boolean scaledOrFlipped = scaleX != 1 || scaleY != 1;

        // In this branch the mask is drawn first, then the bitmap with SRC_IN, so the image shows
        // only inside the rounded rect or the template path.
        if (!translatedOrMoved && !scaledOrFlipped && degree == 0) {
            if (bitmap != null && !bitmap.isRecycled()) {

                int flags = Canvas.ALL_SAVE_FLAG;
                int id = canvas.saveLayer(clipBounds, null, flags);
                if (!usesTemplate) {
                    RectF clip = clipBounds;
                    // The mask corner is 1.4 times the border radius, so a radius of 10 gives a
                    // mask corner of 14.
                    float r = 1.4f * cornerRadius;
                    canvas.drawRoundRect(clip, r, r, fillPaint);
                } else {
                    canvas.translate(translateX, translateY);
                    canvas.rotate(degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawPath(shape.getPath(), fillPaint);
                }

                fillPaint.setXfermode(xfermode);
                canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
                fillPaint.setXfermode(null);
                if (strokeEnabled) {
                    RectF clip = clipBounds;
                    // strokeWidth is an int, so strokeWidth / 2 truncates. A width of 6 insets the
                    // border by 3 and keeps the stroke inside the clip; a width of 5 insets it by
                    // 2.
                    float left = clip.left + strokeWidth / 2;
                    float top = clip.top + strokeWidth / 2;
                    float right = clip.right - strokeWidth / 2;
                    float bottom = clip.bottom - strokeWidth / 2;

                    canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, borderPaint);
                }
                canvas.restoreToCount(id);
            }
        } else {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The path clip is set before translate and rotate, so the clip stays in place
                // while the image moves beneath it. Rect mode draws the moved image unclipped.
                if (usesTemplate) {
                    int restores = canvas.save();
                    canvas.clipPath(shape.getPath());
                    canvas.translate(this.translateX, translateY);
                    canvas.rotate(this.degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawBitmap(this.bitmap, imageMatrix, fillPaint);
                    canvas.restoreToCount(restores);
                } else {
                    int restores = canvas.save();
                    canvas.translate(this.translateX, translateY);
                    canvas.rotate(this.degree, clipBounds.centerX(), clipBounds.centerY());
                    canvas.drawBitmap(this.bitmap, imageMatrix, fillPaint);
                    canvas.restoreToCount(restores);
                }
            }
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int newState) {
        state = newState;
    }

    /**
     * Area changes come from the shape. The matrix is rebuilt only after a bitmap exists, because
     * updateMatrix needs bitmapBounds.
     */
    @Override
    public void onChanged(Shape s) {
        clipBounds = shape.getBounds();
        if (bitmap != null) {
            updateMatrix();
        }
    }

    /**
     * Receives a finished bitmap from a load task. It swaps the bitmap in, measures it, lays it
     * out and repaints, then counts it toward the controller's layout report.
     */
    @Override
    public void onResult(BitmapHolder holder) {
        if (bitmapSource != null) {
            bitmapSource.recycleToPool();
        }
        if (initialBitmapSource == null) {
            initialBitmapSource = holder;
        }
        bitmapSource = holder;
        bitmap = bitmapSource.bitmap;
        imageUri = bitmapSource.uri;

        if (bitmap != null) {
            // Only fresh stacked layers are measured. Example: an origin width of 1080 and a
            // 2160×1440 bitmap give previewScale 0.5 and scaledImageHeight 720.
            if (!usesTemplate && !restoring) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                previewScale = originBounds.width() / bitmapWidth;
                scaledImageHeight = (float) bitmap.getHeight() * previewScale;
            }

            bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            updateMatrix();
        }
        invalidateHost();
        if (callback != null && !usesTemplate) {
            float originalImageWidth = originBounds.width();
            LayerController controller = (LayerController) callback;
            int index;
            // Results arrive on worker threads, so the shared counter is raised under the
            // controller's lock.
            synchronized (controller) {
                index = ++controller.loadedCount;
            }

            // Once every image has loaded, report the total layout size
            if (controller.imageUris != null && index == controller.imageUris.size() && controller.listener != null
                    && !controller.layoutSuspended || controller.forceLayout) {
                float imageH = controller.computeImageTop(controller.imageUris.size(), true);
                controller.listener
                        .onRatioChanged(originalImageWidth, imageH, controller.elements);
                // Resetting the counter starts the count again for the next layout round.
                controller.loadedCount = 0;
                controller.layoutPending = false;
            }
        }
    }

    /**
     * Builds imageMatrix from the bitmap and area sizes, then applies user scale and flip, and
     * finally records the mapped rect in fitBounds.
     */
    public void updateMatrix() {
        if (bitmapBounds == null || clipBounds == null) {
            return;
        }
        float bitmapWidth = bitmapBounds.width();
        float bitmapHeight = bitmapBounds.height();
        float clipWidth = clipBounds.width();
        float clipHeight = clipBounds.height();
        float radio;
        float dx = 0;
        float dy = 0;
        // Picks the larger fit ratio so the bitmap covers the clip. Example: a 400×200 bitmap in a
        // 100×100 clip gives radio 0.5, a 200×100 image and dx -50, which centers the overflow.
        if (bitmapWidth * clipHeight > clipWidth * bitmapHeight) {
            radio = clipHeight / bitmapHeight;
            dx = (clipWidth - bitmapWidth * radio) * 0.5f;
        } else {
            radio = clipWidth / bitmapWidth;
            dy = (clipHeight - bitmapHeight * radio) * 0.5f;
        }

        float visibleLeft = clipBounds.centerX() - clipWidth / 2 + dx;
        float visibleTop = clipBounds.centerY() - clipHeight / 2 + dy;
        imageMatrix.reset();

        if (usesTemplate) {
            imageMatrix.setScale(radio, radio);
            imageMatrix.postTranslate(Math.round(visibleLeft), Math.round(visibleTop));
        } else {
            // Stacked mode scales the bitmap to the full origin width and places it at x 0; only
            // the vertical offset depends on the other layers.
            float scaleTo = originBounds.width() / bitmapBounds.width();
            float y;
            if (restoring) {
                int index = this.layerIndex;
                float w = originBounds.width();
                // Sum the scaled heights and paddings of all layers above this one
                float above = 0;
                float layoutScale = 1.0f;
                float top = 0;
                // top is read while it stays 0, so it comes from the first layer with a non-zero
                // topHeight. Example: with w 1000, a 2000×1500 layer above, paddingTop 20 and
                // layoutScale 0.5, that layer adds 750 + 10 = 760.
                for (ImageLayer layer : host.elements) {
                    if (top == 0) {
                        layoutScale = host.viewBounds.width() / host.layout.width;
                        top = layer.topHeight * layoutScale;
                    }
                    if (layer.layerIndex < index) {
                        float widthRatio = w / layer.bitmapWidth;
                        float padding = layer.paddingTop * layoutScale;
                        above = layer.bitmapHeight * widthRatio + above + padding;
                    }
                }
                // The sum stays local: each photo's load runs this on its own thread, at once with
                // the others'.
                y = above + top;
            } else {
                y = host.computeImageTop(layerIndex, false);
            }
            imageMatrix.setScale(scaleTo, scaleTo);
            // The vertical offset is rounded to a whole pixel, so stacked images meet on pixel
            // rows.
            imageMatrix.postTranslate(0, Math.round(y));
        }

        RectF temp = new RectF();
        imageMatrix.mapRect(temp, bitmapBounds);

        if (!usesTemplate) {
            ImageBlock borderStyle = this.borderStyle;
            if (borderStyle != null) {
                // The border padding trims the sides in view units. Example: layoutWidth 750 and
                // an origin width of 1080 give scale 1.44, so a paddingLeft of 10 becomes 14.4.
                if (borderStyle.showTop && layoutWidth != 0) {
                    float left = borderStyle.paddingLeft;
                    float right = borderStyle.paddingRight;
                    float scale = originBounds.width() / layoutWidth;
                    left *= scale;
                    right *= scale;
                    temp.set(left, temp.top, temp.right - right, temp.bottom);
                }
            }

            // In stacked mode the drawing area follows the placed image, not the shape's bounds.
            clipBounds.set(temp);
        }

        if (restoring) {
            // The saved translation is rescaled by the ratio of the new mapped size to the saved
            // fitBounds size, times the restored scale. Example: a saved width of 500, a new width
            // of 1000 and scaleX 1 double translateX.
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                float wR = temp.width() / fitBounds.width();
                float hR = temp.height() / fitBounds.height();
                float vR = wR;
                float vY = hR;
                translateX = translateX * vR * this.scaleX;
                translateY = translateY * vY * this.scaleY;
            }
        } else {
            // Outside restore, the user scale is applied around the center of the placed image.
            imageMatrix.postScale(scaleX, scaleY, temp.centerX(), temp.centerY());
        }

        float sX = temp.centerX();
        float sY = temp.centerY();
        // During restore, scale and flip go into one postScale; otherwise only the flip is
        // applied, because the scale already was. The flag is cleared here, so the restore path
        // runs once.
        if (restoring) {
            restoring = false;
            imageMatrix.postScale(scaleX * flipX, scaleY * flipY, sX, sY);
        } else {
            imageMatrix.postScale(1 * flipX, 1 * flipY, sX, sY);
        }
        imageMatrix.mapRect(fitBounds, bitmapBounds);
    }

    @Override
    public boolean onScale(ScaleGestureDetector sgd) {
        // getScaleFactor is the change since the last event, so lastScale times the factor gives
        // the running total. Example: 1.3 × 1.1 = 1.43, an increase of 0.13.
        float scale = sgd.getScaleFactor();
        applyScale(lastScaleX * scale, lastScaleY * scale);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A pinch is accepted only when the state is exactly 8; any other value rejects the
        // gesture.
        if (state == 8) {
            scaling = true;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
    }

    /**
     * The detector sees every event first, and during a pinch the event is consumed. The method
     * returns true for a down inside the area or while the state is 8, and for a single-finger
     * move.
     */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (scaling) return true;
        boolean moving = false;
        // The snapshot taken on every event is what applyScale starts from.
        savedMatrix.set(imageMatrix);

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                boolean selectable = containsPoint(x, y);
                moving = state == 8 || selectable;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                event.getX(1);
                event.getY(1);
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    moving = true;
                }
                break;
        }
        return moving;
    }

    /**
     * Writes the element in the shape restoreFromJson reads: IMAGE, the effect data for that URI,
     * then Params. The final pair of endObject calls closes Params and the outer object. imageUri
     * must not be null.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        ImageEffect effect = host.layerHost.editorCallback.loadBitmap(imageUri);
        if (effect != null) {
            effect.serialize(writer);
        }

        JsonWriterHelper.writeStart(writer, "Params", "TranslateX");
        writer.value(translateX);
        writer.name("TranslateY");
        writer.value(translateY);
        writer.name("ScaleX");
        writer.value(scaleX);
        writer.name("ScaleY");
        writer.value(scaleY);
        writer.name("FlipX");
        writer.value(flipX);
        writer.name("FlipY");
        writer.value(flipY);
        writer.name("Fillet");
        writer.value(fillet);
        writer.name("Degree");
        writer.value(degree);
        writer.name("isRegular");
        writer.value(regular);
        writer.name("ScaleImageHeight");
        writer.value(scaledImageHeight);
        writer.name("Index");
        writer.value(layerIndex);
        writer.name("PaddingTop");
        writer.value(paddingTop);
        writer.name("IsUseTemplates");
        writer.value(usesTemplate);
        writer.name("ViewBoundsWidth");
        writer.value(viewBoundsWidth);
        writer.name("PreviewScale");
        writer.value(previewScale);
        writer.name("BitmapWidth");
        writer.value(bitmapWidth);
        writer.name("BitmapHeight");
        writer.value(bitmapHeight);
        writer.name("TopHeight");
        writer.value(topHeight);
        writer.name("LayoutWidth");
        writer.value(layoutWidth);
        // Bounds are written as four-number arrays, left, top, right, bottom, which is the size
        // restoreFromJson checks for.
        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();
        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitBounds.left);
        writer.value(fitBounds.top);
        writer.value(fitBounds.right);
        writer.value(fitBounds.bottom);
        writer.endArray();
        writer.name("ClipBounds");
        writer.beginArray();
        writer.value(clipBounds.left);
        writer.value(clipBounds.top);
        writer.value(clipBounds.right);
        writer.value(clipBounds.bottom);
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (host != null) {
            int currentMode = host.editMode;
        }
    }

    /**
     * Template mode tests the shape's hit region with coordinates truncated to int; rect mode
     * tests clipBounds.
     */
    public boolean containsPoint(float x, float y) {
        if (usesTemplate) {
            return shape.hitRegion.contains((int) x, (int) y);
        }
        return clipBounds.contains(x, y);
    }

    public void drawSelection(Canvas canvas) {
        int state = getState();
        // Only drawn in edit mode 8 and when state bit 0x20 is not set
        if (host == null || host.editMode != 8
                || (state & 0x20) == 32) {
            return;
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10f);
        strokePaint.setColor(highlightColor);

        // Bit 8 gives a solid outline and bit 0x10 alone a dashed one; any other state draws it
        // solid.
        if ((state & 8) == 8) {
            strokePaint.setPathEffect(null);
        } else if ((state & 0x10) == 16) {
            strokePaint.setPathEffect(dashEffect);
        } else {
            strokePaint.setPathEffect(null);
        }

        if (usesTemplate) {
            clipPath.set(shape.getPath());
            pathMatrix.reset();
            // The path is shrunk by 5 px per axis around its center, so the 10 px stroke sits a
            // little further inside; a 200 px wide clip gives a scale of 0.975.
            float scaleX = (clipBounds.width() - 5) / clipBounds.width();
            float scaleY = (clipBounds.height() - 5) / clipBounds.height();
            float centerX = clipBounds.centerX();
            float centerY = clipBounds.centerY();
            pathMatrix.setScale(scaleX, scaleY, centerX, centerY);
            clipPath.transform(pathMatrix);
            canvas.drawPath(clipPath, strokePaint);
        } else {
            // In rect mode the stroke is centered on the clip edge, so half of its 10 px lies
            // outside the image.
            canvas.drawRect(clipBounds, strokePaint);
        }
    }
}
