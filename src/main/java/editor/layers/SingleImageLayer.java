/*
 * Shows one picture in the editor and turns touches on it into preview filter requests. The
 * decoded bitmap arrives through onResult, which sizes originalRect and fitRect; onTransform and
 * updateBounds then set displayRect and rebuild drawMatrix, which maps bitmap pixels into the
 * view. Touch positions are kept in view coordinates in centerX and centerY. The apply methods
 * convert these positions to bitmap pixels or to shares of the bitmap, then send a white-balance
 * or focus task to the editor callback, or hand blur parameters to a listener. draw and onTouch do
 * nothing until a bitmap is present.
 */
package editor.layers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterFocus;
import com.fenvaro.photos.imagefilters.ImageFilterTransform;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;
import com.fenvaro.photos.imageprocs.ProcessStage;

import androidx.core.util.Pair;
import gesture.ContentItem;
import editor.crop.CropOverlay;
import flip.FlipMode;
import drawing.Rotation;
import drawing.Stroke;
import drawing.StrokePath;
import app.editor.EditorViewBase;
import geometry.GeometryUtils;
import params.FilterParameter;
import app.pipeline.PipelineRequest;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import app.filter.BoundsMapper;
import render.LayerHost;
import app.filter.PresetTask;
import app.filter.ResultCallback;
import app.editor.utils.EditorUtils;
import editor.BlurListener;
import editor.LayoutStateProvider;
import editor.CurveListener;
import editor.EditorCallback;
import editor.GestureHandler;
import editor.ImageFilterSource;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives pipeline results as a ResultCallback. As a GestureHandler, it passes raw touch events
 * through onTouchEvent into onTouch.
 */
public class SingleImageLayer extends BaseLayer
        implements ResultCallback, ImageFilterSource, GestureHandler, LayoutStateProvider {// 单个图片编辑
    /**
     * Bounds of the whole source bitmap in bitmap pixels. It stays the unit rect until the first
     * result reports the real size.
     */
    public final RectF originalRect = new RectF(CropOverlay.UNIT_RECT);
    public PaintFlagsDrawFilter drawFilter;
    public Drawable vignetteDrawable;
    public Paint paint;
    public Uri imageUri;
    public Bitmap bitmap;
    /**
     * True until createRequest builds the load request; onTransform and updateBounds return this
     * flag.
     */
    public boolean needsRender = true;

    /**
     * When true, a touch picks the white-balance sample point, and draw marks that point with a
     * cross and a ring.
     */
    public boolean straightenMode = false;
    /**
     * Touch or focus center in view coordinates; the apply methods and addPathPoint convert it to
     * bitmap pixels.
     */
    public float centerX = 0;
    public float centerY = 0;
    /**
     * Color of the ring drawn around the sample point in straightenMode; each touch down resets it
     * to white.
     */
    public int pointColor = Color.WHITE;

    /**
     * Maps bitmap pixels to view pixels; only updateMatrix writes it, and every bitmap draw uses
     * it.
     */
    public final Matrix drawMatrix = new Matrix();

    /**
     * Part of originalRect that fills the view. It equals originalRect unless the bounds mapper
     * has narrowed it, and touch points are offset by it while boundsLocked is set.
     */
    public final RectF fitRect = new RectF(CropOverlay.UNIT_RECT);

    /**
     * While set, onTransform leaves displayRect alone, and touch positions are scaled and offset
     * by fitRect before use; refreshBounds clears it.
     */
    public boolean boundsLocked = false;
    public VelocityTracker velocityTracker = null;
    public final RectF viewRect = new RectF(CropOverlay.UNIT_RECT);
    /**
     * Area of the view that the picture fills; touch positions are clamped to it and scaled
     * against it.
     */
    public RectF displayRect = new RectF();
    /**
     * Pooled holders; onResult returns the previous imageItem to the pool before storing the new
     * one.
     */
    public BitmapHolder imageItem, thumbItem;
    public BitmapShader shader;
    public Bitmap composedBitmap;
    public Bitmap shaderSource;
    public Canvas compositeCanvas;
    /**
     * Pixels by which the vignette extends past displayRect on each side.
     */
    public int vignettePadding = 2;
    public boolean vignetteShow = false;
    /**
     * Alpha applied to the vignette drawable. It starts at 0, so the vignette stays invisible
     * until setVignetteProgress changes it.
     */
    public int vignetteAlpha = 0;
    /**
     * Vignette strength on a 0 to 200 scale, where 100 is neutral; it is also serialized.
     */
    public int vignetteProgress = 100;
    public boolean focusEnabled = false;
    /**
     * Values of focusStyle: 0 draws a circular focus, 2 paints a blur mask, and the literal 1
     * draws a pair of parallel focus lines.
     */
    private final static int TRANS_FILTER = 0;
    private final static int TRANS_BLUR = 2;
    public int focusStyle = TRANS_FILTER;
    /**
     * Focus settings sent to the pipeline. Its center and radius are stored as shares of the
     * bitmap size, not as pixels.
     */
    public ImageFilterFocus.Parameter transformFilter;
    public PipelineRequest sourceData;
    /**
     * False while a finger is down. The focus overlay and the magnifier are drawn only while it is
     * false.
     */
    public boolean isIdle = true;
    /**
     * Position of the last ACTION_DOWN; used to measure touch slop and as one corner of the
     * rotation triangle.
     */
    public float downX = 0;
    public float downY = 0;
    public float focusRadius = 150f;
    public boolean multiTouch = false;
    /**
     * Pinch factor clamped to 0.5 to 3. focusRadius becomes displayRect width times this value
     * divided by 5.
     */
    public float zoomScale = 1f;
    /**
     * Distance between the two pointers at the last pinch step; the next step compares against it.
     */
    public float lastSpan = 1f;
    public boolean pendingReset = false;
    /**
     * Copied into the focus filter as its flipMode.
     */
    public FlipMode filterShape;
    /**
     * Hides the focus overlay shortly after a finger lifts; see LayerHandler.
     */
    public LayerHandler handler = new LayerHandler(this);
    public EditorHost editorHost;
    public int maxWidth, maxHeight;
    /**
     * Strength passed as intensity and progress to both the focus and blur filters. A value of 0
     * turns off the blur composite in draw.
     */
    public int focusProgress = 90;
    /**
     * Tangent of rotationAngle; it gives the direction of the linear focus lines and is also
     * passed to the filter.
     */
    public float slope = 0;

    /**
     * Movement in pixels that a finger must exceed before a move counts as a drag.
     */
    public int touchSlop;

    /**
     * Chooses how many of the three dot rings the focus animation draws: all three for 0 and 1,
     * the outer two for 2, and the outermost for 3.
     */
    public int patternType = 0;
    public Paint dashPaint;
    public float focusRectRadius = 20f;
    public Paint fillPaint;
    /**
     * Set on touch down when the finger lands near the center knob of the linear focus. A drag
     * then moves the center; otherwise it rotates the lines.
     */
    public boolean insideFocus = false;
    public Paint ringPaint;

    /**
     * Angle of the linear focus in degrees, clamped to plus or minus 89.999. baseRotation keeps
     * the angle from the last lift, so the next drag adds to it.
     */
    public float rotationAngle = 0, baseRotation = 0;
    /**
     * Vertical distance from the center line to each drawn focus line, in view pixels.
     */
    public float lineOffset = 0;
    public ImageFilterWBalance.Parameter whiteBalance;

    public int themeColor = 0xFF0000FF;

    /**
     * Adds the dotted rings around the focus overlay in draw.
     */
    public boolean animating = false;
    public float circleRadius = 3.0f;

    public CurveListener curveView;
    public ImageFilterTransform.Parameter transform;
    public float prevScale = 1f;

    public float minScale = 1f, maxScale = 1f;
    public int singleWidth = 1920, singleHeight = 1920;
    /**
     * strokePath collects the current gesture and is kept as a Stroke on lift. singlePath holds
     * the same points for live drawing and is cleared on lift. Both are in bitmap pixels.
     */
    public StrokePath singlePath, strokePath;

    /**
     * Finished blur strokes. savedStrokes mirrors them for the undo state, and undoIndex is the
     * position within savedStrokes.
     */
    public List<Stroke> strokes = new ArrayList<Stroke>();
    public List<Stroke> savedStrokes = new ArrayList<Stroke>();
    public int undoIndex = 0;
    /**
     * strokePaint has alpha 0 and uses SRC_IN, so a stroke drawn with it leaves the covered pixels
     * transparent. pointPaint draws the translucent brush marker.
     */
    public Paint strokePaint, pointPaint;
    public int brushSize = 22;
    /**
     * While true, draw skips the blur composite and shows the plain bitmap.
     */
    public boolean blurEnabled = false;
    public boolean blurMasked = false;
    /**
     * While set, draw skips the blur composite; reloadBitmap clears it.
     */
    public boolean pendingLoad = false;
    /**
     * Independent copy of the filter's blurred bitmap, drawn beneath the sharp picture in blur
     * mode.
     */
    public Bitmap blurredCache;
    public ImageFilterBlurry.Parameter blurFilter;
    /**
     * Magnifier state: shaderMatrix positions the picture inside a square of side shaderSize,
     * which is twice shaderPadding.
     */
    public final Matrix shaderMatrix = new Matrix();
    public int shaderPadding = 150;
    public int shaderSize = 300;
    public ShapeDrawable shapeDrawable;
    public int lastMode = 0;
    /**
     * When true the magnifier sits in the top-right corner, and when false in the top-left; it
     * only changes when the finger enters a top corner.
     */
    public boolean leftSide = true;
    public int blurRadius = 0;

    public SingleImageLayer(Context context, EditorViewBase editorView) {
        super(context, editorView);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Adds anti-aliasing and bitmap filtering to every draw on a canvas that this filter is
        // set on.
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Starts with the white vignette at alpha 0, so nothing shows until setVignetteProgress
        // picks a drawable and an alpha.
        vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
        vignetteDrawable.setAlpha(vignetteAlpha);

        Resources resources = context.getResources();
        focusRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_radius_default);
        focusRectRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_rect_radius_default);
        circleRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_animation_circle_radius);
        themeColor = context.getResources().getColor(R.color.editor_theme_color);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20, 20, 20, 20}, 1));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(3);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(3);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Alpha 0 with SRC_IN makes each stroke clear pixels rather than paint them; draw relies
        // on this to cut the blurred areas out of the sharp copy.
        strokePaint.setAlpha(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(context.getResources().getColor(R.color.editor_point_color));
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(brushSize + 5);
        // Alpha 100 of 255 keeps the brush marker see-through.
        pointPaint.setAlpha(100);

        singlePath = new StrokePath("single_data_path");

        // With a density of 2, for example, 50 dp gives a padding of 100 px and a magnifier square
        // of 200 px.
        shaderPadding = EditorUtils.dpToPx(context, 50f);
        shaderSize = 2 * shaderPadding;
        shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setBounds(0, 0, shaderSize, shaderSize);
        shaderMatrix.setScale(1, 1);
    }

    /**
     * Holds one element; before the first result arrives, that element is null.
     */
    @Override
    public List<BitmapHolder> getPreviewItems() {
        return Collections.singletonList(imageItem);
    }

    /**
     * Scales the picture so that fitRect (when reset) or originalRect fills displayRect. A
     * non-initial transform parameter supplies its own matrix. On reset, the scaled top-left of
     * fitRect is moved to the origin. Example: originalRect 4000×3000, fitRect 1000,750 to
     * 3000,2250, and a 1000×750 view give a scale of 0.5. fitRect then maps to 500,375, so the
     * matrix also translates by −500,−375.
     */
    public final void updateMatrix(boolean reset) {
        RectF srcRect = reset ? fitRect : originalRect;
        final float scaleX = displayRect.width() / srcRect.width();
        final float scaleY = displayRect.height() / srcRect.height();

        Matrix baseMatrix = new Matrix();
        baseMatrix.postScale(scaleX, scaleY);
        RectF baseRect = new RectF();
        baseMatrix.mapRect(baseRect, originalRect);

        // 变换参数不是初始值时才使用变换矩阵
        boolean transformed = transform != null && !(transform.rect.equals(transform.initialRect)
                && transform.rotation == Rotation.ZERO && transform.angle == 0.0F
                && transform.flip == FlipMode.NONE && transform.skewX == 0 && transform.skewY == 0);
        // When there is no transform, this is the same object as baseMatrix, which the reset
        // branch below reuses.
        Matrix transformMatrix = transformed ?
                transform.getMatrix(originalRect, baseRect) :
                baseMatrix;

        // Copied before the reset branch calls reset on transformMatrix. Otherwise drawMatrix
        // would lose the scale when transformMatrix and baseMatrix are the same object.
        drawMatrix.set(transformMatrix);

        if (reset) {
            transformMatrix.reset();
            transformMatrix.postScale(scaleX, scaleY);
            transformMatrix.mapRect(baseRect, fitRect);
            // baseRect now holds fitRect in view scale; moving its top-left to the origin puts the
            // fitted part of the picture in the view.
            drawMatrix.postTranslate(-baseRect.left, -baseRect.top);
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1. The event must carry at least two pointers,
     * which both callers ensure.
     */
    public final float getPointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * With reset, unlocks the bounds and gives the bounds mapper the full picture as fitRect.
     * Without a host or mapper, only the unlock happens; with reset false, nothing changes.
     */
    public void refreshBounds(boolean reset) {
        if (reset) {
            boundsLocked = false;
            LayerHost host = layerHost;
            if (host != null) {
                BoundsMapper mapper = host.boundsMapper;
                if (mapper != null) {
                    fitRect.set(originalRect);
                    mapper.setBounds(originalRect, fitRect, false);
                }
            }
        }
    }

    /**
     * Asks the host to redraw; without a host this does nothing.
     */
    @Override
    public void notifyChanged() {
        LayerHost host = layerHost;
        if (host != null) {
            host.refresh();
        }
    }

    /**
     * Only leaving the mode refreshes at once; entering shows its marker on the next refresh, such
     * as the first touch.
     */
    public void setStraightenMode(boolean enabled) {
        straightenMode = enabled;
        if (!straightenMode) {
            notifyChanged();
        }
    }

    /**
     * Request for the source image, whose result comes back through onResult.
     */
    @Override
    public PipelineRequest createRequest() {
        // Once the request is built, needsRender is false, so onTransform and updateBounds
        // report that no new render is needed.
        needsRender = false;
        PresetTask data = new PresetTask(ProcessStage.Preview, 1);
        data.uri = imageUri;
        data.callback = this;
        return data;
    }

    /**
     * Also runs when a stroke is in progress but none is finished, since isIdle is then false.
     * Afterwards savedStrokes is empty, so the returned state is 3.
     */
    public int clearStrokes() {
        if ((strokes != null && strokes.size() > 0) || !isIdle) {
            undoIndex = 0;
            strokes.clear();
            singlePath.reset();
            savedStrokes.clear();
            isIdle = true;
            notifyChanged();
        }
        return getUndoState();
    }

    /**
     * The view size comes from the given edges. displayRect is only replaced while bounds are
     * unlocked, and the matrix is only rebuilt once a bitmap exists.
     */
    @Override
    public boolean onTransform(boolean orientationChanged, float left, float top, float right, float bottom, Matrix matrix, boolean hasFitOrTransformChanged) {
        super.onTransform(orientationChanged, left, top, right, bottom, matrix, hasFitOrTransformChanged);
        final float viewWidth = right - left;
        final float viewHeight = bottom - top;
        if (!boundsLocked) {
            displayRect.set(0, 0, viewWidth, viewHeight);
            if (bitmap != null) {
                updateMatrix(hasFitOrTransformChanged);
            }
        }
        return needsRender;
    }

    /**
     * Returns 3 when nothing is saved, 2 at the newest stroke, 1 at the oldest, and 0 in between.
     * Example: three saved strokes with undoIndex 3 give 2. The check against the size runs before
     * the check against 0, so a single saved stroke at index 1 also gives 2.
     */
    public final int getUndoState() {
        int savedSize = savedStrokes.size();
        if (savedSize == 0) {
            return 3;
        }

        if (undoIndex == savedSize) {
            return 2;
        }

        if (undoIndex == 0) {
            return 1;
        }

        return 0;
    }

    /**
     * The result must be a BitmapHolder. The old holder goes back to the pool before the new one
     * replaces it. A holder without a bitmap still replaces imageItem but leaves bitmap and the
     * bounds unchanged.
     */
    @Override
    public void onResult(Object result) {
        BitmapHolder holder = (BitmapHolder) result;
        if (imageItem != null) {
            imageItem.recycleToPool();
        }
        imageItem = holder;
        Bitmap bm = imageItem.bitmap;
        if (bm != null) {
            int w = bm.getWidth();
            int h = bm.getHeight();
            if (originalRect.width() != w || originalRect.height() != h) {
                // If the view was already narrowed, only fitRect takes the new size. Otherwise
                // both rects take it; for example, the first 4000×3000 result, with both rects
                // still the unit rect, sets both to 0,0,4000,3000.
                if (!fitRect.equals(originalRect)) {
                    fitRect.set(0, 0, w, h);
                } else {
                    originalRect.set(0, 0, w, h);
                    fitRect.set(originalRect);
                }

                BoundsMapper mapper;
                LayerHost host = layerHost;
                if (host != null && (mapper = host.boundsMapper) != null) {
                    mapper.setBounds(originalRect, fitRect, false);
                }
            }
            if (curveView != null) {
                CurveView cv = (CurveView) curveView;
                int[] histogramData = holder.histogram;
                // The histogram holds 768 counts: red in 0–255, green in 256–511, blue in 512–767.
                // The listener must be a CurveView for this cast.
                System.arraycopy(histogramData, 0, cv.redValues, 0, 256);
                System.arraycopy(histogramData, 256, cv.greenValues, 0, 256);
                System.arraycopy(histogramData, 512, cv.blueValues, 0, 256);
                cv.invalidate();
            }
            bitmap = bm;
            notifyChanged();
        }
    }

    /**
     * Clearing pendingLoad lets draw use the blur composite again; the bitmap is taken again from
     * the current holder.
     */
    public void reloadBitmap() {
        pendingLoad = false;
        if (imageItem != null) {
            bitmap = imageItem.bitmap;
            notifyChanged();
        }
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(imageUri);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Writes the layer settings, then asks the editor callback for an effect for imageUri. When
     * source data exists, the effect gets a holder marked as saved, and it writes its own fields
     * into the same JSON object. imageUri and layerHost are dereferenced without checks.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("LAYER");
        writer.value("SingeImage");
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        writer.name("vignetteShow");
        writer.value(vignetteShow);
        writer.name("vignetteProgress");
        writer.value(vignetteProgress);
        writer.name("maxWidth");
        writer.value(maxWidth);
        writer.name("maxHeight");
        writer.value(maxHeight);
        writer.name("singleWidth");
        writer.value(singleWidth);
        writer.name("singleHeight");
        writer.value(singleHeight);
        writer.name("focusProgress");
        writer.value(focusProgress);

        ImageEffect effect = layerHost.editorCallback.loadBitmap(imageUri);
        if (effect != null) {
            PipelineRequest srcData = sourceData;
            if (srcData != null) {
                Uri uri = imageUri;
                BitmapHolder holder = new BitmapHolder(srcData, uri);
                holder.saved = true;
                effect.setSource(holder);
            }
        }

        if (effect != null) {
            effect.serialize(writer);
        }
        writer.endObject();
    }

    @Override
    public int getTitleResId() {
        return R.string.fenvaro_mime_type_image;
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    /**
     * Clamps the sample point into displayRect and converts it to bitmap pixels, then sends a
     * preview task with a white-balance filter sampled there. Example: a 4000-pixel-wide bitmap
     * shown 1000 pixels wide gives sx = 0.25, so view point (500,300) becomes pixel (2000,1200).
     * bitmap and layerHost must be set; touch events only arrive here after the bitmap check.
     */
    public final void applyWhiteBalance() {
        if (whiteBalance != null) {
            if (centerX < displayRect.left)
                centerX = displayRect.left;
            if (centerX > displayRect.right)
                centerX = displayRect.right;
            if (centerY < displayRect.top)
                centerY = displayRect.top;
            if (centerY > displayRect.bottom)
                centerY = displayRect.bottom;

            Matrix matrix = new Matrix();
            float[] points = new float[2];
            points[0] = centerX;
            points[1] = centerY;
            float scaleWidth = displayRect.width() / fitRect.width();
            float scaleHeight = displayRect.height() / fitRect.height();
            matrix.postScale(scaleWidth, scaleHeight);
            RectF rectF = new RectF();
            matrix.mapRect(rectF, fitRect);
            matrix.postTranslate(-rectF.left, -rectF.top);
            matrix.mapPoints(points);
            // rectF is fitRect scaled into the view, so its width equals the displayRect width,
            // and sx is view pixels per bitmap pixel.
            float sx = rectF.width() / (float) bitmap.getWidth();
            float sy = rectF.height() / (float) bitmap.getHeight();
            int locX = (int) (centerX / sx);
            int locY = (int) (centerY / sy);
            // The filter is given the whole picture as its bounds, with the sample location in
            // bitmap pixels.
            whiteBalance.bounds.set(originalRect);
            whiteBalance.locX = locX;
            whiteBalance.locY = locY;
            LayerHost host = layerHost;
            EditorCallback callback = host.editorCallback;
            if (callback != null) {
                Class<? extends ImageFilter> cls = ImageFilterWBalance.class;
                Pair<Class<? extends ImageFilter>, ? extends FilterParameter> filter = new Pair<>(
                        cls,
                        new ImageFilterWBalance.Parameter(whiteBalance)
                );
                List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> presetFilters = Collections.singletonList(filter);
                PresetTask task = new PresetTask(ProcessStage.Preview, 2);
                task.uri = imageUri;
                task.setFilters(presetFilters);
                task.callback = this;
                callback.setCurrentFilter(task);
            }
        }
    }

    /**
     * Converts the focus center to shares of the bitmap and the radius to a share of its shorter
     * side, then sends a focus preview task. With reset, the radius becomes a fifth of the shorter
     * view side; a 1000×750 view, for example, gives 150.
     */
    public final void applyFocusFilter(boolean reset) {
        if (transformFilter != null && bitmap != null) {
            Matrix matrix = new Matrix();
            float[] pointsBuffer = new float[2];
            pointsBuffer[0] = centerX;
            pointsBuffer[1] = centerY;

            float scaleWidth = displayRect.width() / fitRect.width();
            float scaleHeight = displayRect.height() / fitRect.height();
            matrix.postScale(scaleWidth, scaleHeight);
            RectF rectF = new RectF();
            matrix.mapRect(rectF, fitRect);
            matrix.postTranslate(-rectF.left, -rectF.top);
            matrix.mapPoints(pointsBuffer);

            if (reset) {
                float minDimension = Math.min(displayRect.width(), displayRect.height());
                focusRadius = minDimension / 5f;
            }

            float sx = rectF.width() / (float) bitmap.getWidth();
            float sy = rectF.height() / (float) bitmap.getHeight();
            float posX = centerX / sx;
            float posY = centerY / sy;

            // While locked, the point is scaled by how much of the picture fitRect covers and
            // shifted by its top-left, so it lands in full-picture pixels. The larger ratio is
            // also passed as the filter scale.
            if (boundsLocked && originalRect != null) {
                float zoomRatio = fitRect.width() / originalRect.width();
                float zoomRatioHeight = fitRect.height() / originalRect.height();
                posX = posX * zoomRatio + fitRect.left;
                posY = posY * zoomRatioHeight + fitRect.top;
                transformFilter.scale = Math.max(zoomRatio, zoomRatioHeight);
            }
            transformFilter.centerX = posX / bitmap.getWidth();
            transformFilter.centerY = posY / bitmap.getHeight();

            if (focusStyle == 1) {
                // Two lines at perpendicular distance r from a center line sloped at angle a are r
                // / cos a apart, measured vertically. Example: r 100 at 60° gives a total of 400,
                // so each line is 200 from the center; at the 89.999 clamp, r itself is used.
                float newRadius = focusRadius;
                float baseOffset;
                if (Math.abs(rotationAngle) == 89.999f) {
                    baseOffset = newRadius;
                } else {
                    double rad = rotationAngle * Math.PI / 180;
                    float totalDist = (float) (2 * newRadius / Math.cos(rad));
                    baseOffset = totalDist / 2;
                }
                lineOffset = baseOffset;
                // Dividing by sx converts the radius from view pixels to bitmap pixels; like centerX
                // and centerY it is then kept as a share of the bitmap, so it holds at save size.
                transformFilter.radius = lineOffset / sx / Math.min(bitmap.getWidth(), bitmap.getHeight());
            } else {
                float radius = focusRadius;
                transformFilter.radius = radius / sx / Math.min(bitmap.getWidth(), bitmap.getHeight());
            }

            transformFilter.intensity = transformFilter.progress = focusProgress;
            float slopeVal = slope;
            transformFilter.slope = slopeVal;
            transformFilter.flipMode = filterShape;

            LayerHost host = layerHost;
            EditorCallback callback = host.editorCallback;
            if (callback != null) {
                Pair<Class<? extends ImageFilter>, ? extends FilterParameter>
                        filterPair = new Pair<>(
                        ImageFilterFocus.class,
                        new ImageFilterFocus.Parameter(transformFilter)
                );
                List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>>
                        filtersList = Collections.singletonList(filterPair);
                PresetTask task = new PresetTask(ProcessStage.Preview, 2);
                task.uri = imageUri;
                task.setFilters(filtersList);
                task.callback = this;
                callback.setCurrentFilter(task);
            }
        }
    }

    /**
     * Copies the strength and switches into the blur parameters, and rebuilds the filter's stroke
     * list as shares of the picture. It then notifies the activity's blur listener. editorHost
     * must be a PhotoEditorActivity for the cast.
     */
    public final void applyBlurry() {
        if (blurFilter != null && bitmap != null) {
            blurFilter.intensity = blurFilter.progress = focusProgress;
            blurFilter.enabled = blurEnabled;
            blurFilter.masked = blurMasked;
            List<Stroke> off = strokes;
            if (off != null) {
                blurFilter.strokes.clear();
                // As shares of the picture (size of its shorter side), so they hold at save size.
                Matrix share = new Matrix();
                share.setScale(1f / bitmap.getWidth(), 1f / bitmap.getHeight());
                for (Stroke stroke : off) {
                    Stroke shared = new Stroke();
                    shared.setLinePath(new StrokePath(stroke.getLinePath().tag));
                    stroke.getLinePath().transform(share, shared.getLinePath());
                    // Example: a 22-pixel brush on a 4000×3000 bitmap becomes 22 / 3000, about
                    // 0.0073.
                    shared.setSize(stroke.getSize() / (float) Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    blurFilter.strokes.add(shared);
                }
            }
            blurFilter.radius = blurRadius / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());

            if (editorHost != null) {
                PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
                BlurListener listener = activity.blurListener;
                if (listener != null) {
                    listener.onBlurChanged(blurFilter);
                }
            }
        }
    }

    /**
     * Converts the current view point to bitmap pixels, the same way applyFocusFilter does, and
     * adds it to both the kept strokePath and the live singlePath. Starting begins a new subpath.
     * bitmap and strokePath must already be set.
     */
    public final void addPathPoint(boolean isStart) {
        Matrix matrix = new Matrix();
        float[] pointsBuffer = new float[2];
        pointsBuffer[0] = centerX;
        pointsBuffer[1] = centerY;

        float scaleWidth = displayRect.width() / fitRect.width();
        float scaleHeight = displayRect.height() / fitRect.height();
        matrix.postScale(scaleWidth, scaleHeight);
        RectF rect = new RectF();
        matrix.mapRect(rect, fitRect);
        matrix.postTranslate(-rect.left, -rect.top);
        matrix.mapPoints(pointsBuffer);

        float sx = rect.width() / bitmap.getWidth();
        float sy = rect.height() / bitmap.getHeight();
        float posX = centerX / sx;
        float posY = centerY / sy;

        if (boundsLocked && originalRect != null) {
            float zoomRatio = fitRect.width() / originalRect.width();
            float zoomRatioHeight = fitRect.height() / originalRect.height();
            posX = posX * zoomRatio + fitRect.left;
            posY = posY * zoomRatioHeight + fitRect.top;
        }

        if (isStart) {
            strokePath.moveTo(posX, posY);
            singlePath.moveTo(posX, posY);
        } else {
            strokePath.lineTo(posX, posY);
            singlePath.lineTo(posX, posY);
        }
    }

    /**
     * Below 100, the black vignette darkens: progress 40 gives alpha 255 − 102 = 153. Above 100,
     * the white one lightens: 150 gives 50 × 255 / 100 = 127 by integer division. At exactly 100
     * the alpha is 0. The drawable is loaded again on each call; draw sets its bounds.
     */
    public void setVignetteProgress(int progress) {
        vignetteProgress = progress;
        if (context != null) {
            if (progress <= 100) {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_black);
                vignetteAlpha = 255 - progress * 255 / 100;
            } else {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
                vignetteAlpha = (progress - 100) * 255 / 100;
            }
            vignetteDrawable.setAlpha(vignetteAlpha);
        }
        notifyChanged();
    }

    /**
     * Draws in layers: the picture (possibly the blur composite), then the vignette, then the
     * focus overlay, then the white-balance marker.
     */
    @Override
    public void draw(Canvas canvas) {
        //图片
        if (bitmap != null) {
            canvas.setDrawFilter(drawFilter);

            if (focusStyle == TRANS_BLUR && !pendingLoad) {
                // The cache is refreshed when the filter has a blurred bitmap that has not been
                // copied yet, or when the filter reports a change. If the filter's bitmap is gone,
                // the cache is released.
                if ((blurFilter.blurredBitmap != null && blurredCache == null) || blurFilter.changed) {
                    if (blurFilter.blurredBitmap != null && !blurFilter.blurredBitmap.isRecycled()) {
                        blurredCache = blurFilter.blurredBitmap.copy(blurFilter.blurredBitmap.getConfig(), true);
                    } else if (blurredCache != null) {
                        blurredCache.recycle();
                        blurredCache = null;
                    }

                    if (blurFilter.changed) {
                        blurFilter.changed = false;
                    }
                }
                // A fresh mutable copy of the sharp picture is made on every frame, so the
                // cut-outs are rebuilt only from the current strokes list.
                composedBitmap = bitmap.copy(bitmap.getConfig(), true);
                if (blurredCache != null && singlePath != null && !blurEnabled && focusProgress > 0) {
                    // The blurred picture goes down first, and the sharp copy with the strokes
                    // cleared goes on top, so blur shows only where the user painted. The strokes
                    // are in bitmap pixels, like composedBitmap, and drawMatrix maps both to the
                    // view.
                    canvas.drawBitmap(blurredCache, drawMatrix, paint);
                    compositeCanvas = new Canvas(composedBitmap);
                    for (Stroke stroke : strokes) {
                        strokePaint.setStrokeWidth(stroke.getSize());
                        compositeCanvas.drawPath(stroke.getLinePath(), strokePaint);
                    }
                    // Restores the current brush width for the live stroke after each kept stroke
                    // used its own size.
                    strokePaint.setStrokeWidth(brushSize);
                    compositeCanvas.drawPath(singlePath, strokePaint);
                    canvas.drawBitmap(composedBitmap, drawMatrix, paint);
                    // While the finger is down, draws the brush marker and a magnifier of the area
                    // under it.
                    if (!isIdle) {
                        canvas.drawCircle(centerX, centerY, brushSize, pointPaint);
                        // The picture drawn through drawMatrix is made once and reused. Each frame
                        // copies it and paints the blur, the composite and the marker over the
                        // copy.
                        if (shaderSource == null) {
                            shaderSource = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), drawMatrix, false);
                        }

                        Bitmap shaderBm = shaderSource.copy(shaderSource.getConfig(), true);
                        // The size of this copy is the area within which the magnifier is placed
                        // and its translation is clamped.
                        int width = shaderBm.getWidth();
                        int height = shaderBm.getHeight();
                        Canvas shaderCanvas = new Canvas(shaderBm);
                        shaderCanvas.drawBitmap(blurredCache, drawMatrix, paint);
                        shaderCanvas.drawBitmap(composedBitmap, drawMatrix, paint);
                        shaderCanvas.drawCircle(centerX, centerY, brushSize, pointPaint);
                        Bitmap src = Bitmap.createScaledBitmap(shaderBm, width * 1, height * 1, true);
                        shader = new BitmapShader(src, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        shapeDrawable.getPaint().setShader(shader);
                        // Moves the touch point to (shaderPadding, shaderPadding) in shader space
                        // and clamps near the edges. Example: padding 100 with the center at
                        // (400,300) gives −300,−200. A coordinate exactly equal to the padding
                        // matches no branch and keeps the previous translation.
                        if (centerX > shaderPadding && centerX < width - shaderPadding && centerY > shaderPadding && centerY < height - shaderPadding) {
                            shaderMatrix.setTranslate(shaderPadding - centerX * 1f, shaderPadding - centerY * 1f);
                        } else if (centerX < shaderPadding && centerY < shaderPadding) {
                            shaderMatrix.setTranslate(0, 0);
                        } else if (centerX < shaderPadding && centerY > (height - shaderPadding)) {
                            shaderMatrix.setTranslate(0, shaderSize - height);
                        } else if (centerX > (width - shaderPadding) && centerY < shaderPadding) {
                            shaderMatrix.setTranslate(shaderSize - width, 0);
                        } else if (centerX > (width - shaderPadding) && centerY > (height - shaderPadding)) {
                            shaderMatrix.setTranslate(shaderSize - width, shaderSize - height);
                        } else if (centerX < shaderPadding) {
                            shaderMatrix.setTranslate(0, shaderPadding - centerY * 1f);
                        } else if (centerY < shaderPadding) {
                            shaderMatrix.setTranslate(shaderPadding - centerX * 1f, 0);
                        } else if (centerY > (height - shaderPadding)) {
                            shaderMatrix.setTranslate(shaderPadding - centerX * 1f, shaderSize - height);
                        } else if (centerX > (width - shaderPadding)) {
                            shaderMatrix.setTranslate(shaderSize - width, shaderPadding - centerY * 1f);
                        }

                        // 放大镜位置：手指进入一侧角落时切换到另一侧，否则保持上次的位置
                        if (centerX < shaderSize && centerY < shaderSize) {
                            leftSide = true;
                        } else if (centerX > width - shaderSize && centerY < shaderSize) {
                            leftSide = false;
                        }

                        if (leftSide) {
                            shapeDrawable.setBounds(width - shaderSize, 0, width, shaderSize);
                        } else {
                            shapeDrawable.setBounds(0, 0, shaderSize, shaderSize);
                        }

                        shapeDrawable.getPaint().getShader().setLocalMatrix(shaderMatrix);
                        shapeDrawable.draw(canvas);
                        // Outlines the magnifier square in white; paint keeps the stroke style
                        // afterwards, and the overlays below set their own style.
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(5);
                        if (leftSide) {
                            canvas.drawRect(width - shaderSize, 0, width, shaderSize, paint);
                        } else {
                            canvas.drawRect(0, 0, shaderSize, shaderSize, paint);
                        }
                    }
                } else {
                    canvas.drawBitmap(bitmap, drawMatrix, paint);
                }
            } else {
                canvas.drawBitmap(bitmap, drawMatrix, paint);
            }

            //暗角
            if (vignetteShow) {
                // The padding pushes the vignette edges just beyond the picture on all four sides.
                vignetteDrawable.setBounds((int) displayRect.left - vignettePadding,
                        (int) displayRect.top - vignettePadding,
                        (int) displayRect.right + vignettePadding,
                        (int) displayRect.bottom + vignettePadding);
                vignetteDrawable.draw(canvas);
            }

            // The overlay shows only while a finger is down.
            if (focusEnabled && !isIdle) {
                if (focusStyle == TRANS_FILTER) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(3f);
                    canvas.drawCircle(centerX, centerY, focusRadius, paint);
                    if (animating) {
                        float innerRadius = circleRadius * 0.95f;
                        float outerRadius = circleRadius * 0.9f;
                        // 36 rotations of 10° add up to 360°, so the canvas ends where it started
                        // and the later overlays are unaffected.
                        for (int i = 1; i <= 36; i++) {
                            switch (patternType) {
                                case 0:
                                case 1:
                                    canvas.drawCircle(centerX + focusRadius * 1.15f, centerY, circleRadius, ringPaint);
                                    canvas.drawCircle(centerX + focusRadius * 1.3f, centerY, innerRadius, ringPaint);
                                    canvas.drawCircle(centerX + focusRadius * 1.45f, centerY, outerRadius, ringPaint);
                                    break;
                                case 2:
                                    canvas.drawCircle(centerX + focusRadius * 1.3f, centerY, innerRadius, ringPaint);
                                    canvas.drawCircle(centerX + focusRadius * 1.45f, centerY, outerRadius, ringPaint);
                                    break;
                                case 3:
                                    canvas.drawCircle(centerX + focusRadius * 1.45f, centerY, outerRadius, ringPaint);
                                    break;
                            }
                            canvas.rotate(10, centerX, centerY);
                        }
                    }
                } else if (focusStyle == 1) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.WHITE);
                    paint.setStrokeWidth(3f);
                    fillPaint.setAlpha(255);
                    canvas.drawCircle(centerX, centerY, focusRectRadius, fillPaint);

                    // At the angle clamp the lines are drawn vertically, at plus and minus
                    // focusRadius across the full view height.
                    if (Math.abs(rotationAngle) == 89.999f) {
                        paint.setColor(Color.RED);
                        canvas.drawLine(centerX - focusRadius, 0, centerX - focusRadius, displayRect.height(), paint);
                        canvas.drawLine(centerX + focusRadius, 0, centerX + focusRadius, displayRect.height(), paint);
                    } else {
                        paint.setColor(Color.WHITE);
                        // The center line passes through the center with the given slope: it meets
                        // x = 0 at centerY − slope × centerX. It runs out to twice the larger view
                        // side, so it crosses the whole view; the drawn lines sit lineOffset above
                        // and below it.
                        float maxDimension = Math.max(displayRect.width(), displayRect.height()) * 2;
                        float linePosX = centerX;
                        float linePosY = centerY - slope * linePosX;
                        float y = GeometryUtils.lineY(maxDimension, linePosX, slope, centerY);
                        canvas.drawLine(0, linePosY - lineOffset, maxDimension, y - lineOffset, paint);
                        canvas.drawLine(0, linePosY + lineOffset, maxDimension, y + lineOffset, paint);
                    }

                    if (animating) {
                        float width = displayRect.width();
                        // Thirty columns of dots span the view width, placed above and below the
                        // center at the same multiples of the radius as the circular style.
                        int numSteps = 30;
                        float stepDistance = width / numSteps;
                        float radius1 = focusRadius * 1.15f;
                        float radius2 = focusRadius * 1.3f;
                        float radius3 = focusRadius * 1.45f;
                        float innerRadius = circleRadius * 0.95f;
                        float outerRadius = circleRadius * 0.9f;

                        for (int i = 1; i <= numSteps; i++) {
                            float posX = i * stepDistance;
                            switch (patternType) {
                                case 0:
                                case 1:
                                    canvas.drawCircle(posX, centerY - radius1, circleRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY - radius2, innerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY - radius3, outerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius1, circleRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius2, innerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius3, outerRadius, ringPaint);
                                    break;
                                case 2:
                                    canvas.drawCircle(posX, centerY - radius2, innerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY - radius3, outerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius2, innerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius3, outerRadius, ringPaint);
                                    break;
                                case 3:
                                    canvas.drawCircle(posX, centerY - radius3, outerRadius, ringPaint);
                                    canvas.drawCircle(posX, centerY + radius3, outerRadius, ringPaint);
                                    break;
                            }
                        }
                    }
                }
            }

            // A red cross 40 px across and a 100 px ring in pointColor mark the white-balance
            // sample point.
            if (straightenMode) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(3);
                canvas.drawLine(centerX - 20, centerY, centerX + 20, centerY, paint);
                canvas.drawLine(centerX, centerY - 20, centerX, centerY + 20, paint);
                paint.setColor(pointColor);
                paint.setStrokeWidth(15);
                canvas.drawCircle(centerX, centerY, 100, paint);
            }

        }
    }

    /**
     * Ignored unless a white-balance or focus mode is on and a bitmap is loaded. Every event that
     * gets past these checks triggers a refresh and returns true.
     */
    @Override
    public boolean onTouch(MotionEvent event) {
        if (!straightenMode && !focusEnabled) {
            return false;
        }

        if (bitmap == null) {
            return false;
        }

        boolean hasMoved = false;
        // Masking with 255 removes the pointer index bits, so secondary pointer actions compare as
        // plain codes.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                // In focus mode, a touch down does not move the focus center; it moves only as the
                // finger drags.
                if (!focusEnabled) {
                    centerX = event.getX();
                    centerY = event.getY();
                }
                downX = event.getX();
                downY = event.getY();
                // Counts as grabbing the knob within twice its radius: with focusRectRadius 20,
                // for example, that is 40 px.
                if (focusStyle == 1) {
                    float diffX = downX - centerX;
                    float diffY = downY - centerY;
                    float distance = (float) Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
                    insideFocus = distance < focusRectRadius * 2;
                    if (insideFocus) {
                        fillPaint.setColor(themeColor);
                    } else {
                        fillPaint.setColor(Color.WHITE);
                    }
                } else if (focusStyle == TRANS_BLUR) {
                    // Each blur gesture starts a new path at the touch point.
                    strokePath = new StrokePath(null);
                    centerX = event.getX();
                    centerY = event.getY();
                    addPathPoint(true);
                }
                isIdle = false;
                pointColor = Color.WHITE;
                // The tracker is reused across gestures and only released on cancel.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                if (straightenMode) {
                    applyWhiteBalance();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The move counts only once either axis moves more than touchSlop away from the
                // down point.
                float changedSlop = event.getX() - downX;
                float moveY = event.getY() - downY;
                hasMoved = Math.abs(changedSlop) > touchSlop || Math.abs(moveY) > touchSlop;
                if (!multiTouch) {
                    if (focusStyle == 1) {
                        if (insideFocus) {
                            centerX = event.getX();
                            centerY = event.getY();
                            // Keeps the knob fully inside the view: the center stays between
                            // focusRectRadius and the view size minus it on each axis.
                            if (centerX <= focusRectRadius) {
                                centerX = focusRectRadius;
                            }
                            if (centerY <= focusRectRadius) {
                                centerY = focusRectRadius;
                            }
                            if (centerX > displayRect.width() - focusRectRadius) {
                                centerX = displayRect.width() - focusRectRadius;
                            }
                            if (centerY > displayRect.height() - focusRectRadius) {
                                centerY = displayRect.height() - focusRectRadius;
                            }
                        } else if (hasMoved) {
                            float travelX = event.getX();
                            float travelY = event.getY();
                            // 逻辑判断：如果移动到了 Focus 中心的另一侧，钳制 X 坐标防止翻转
                            if ((downX > centerX && travelX < centerX) || (downX < centerX && travelX > centerX)) {
                                travelX = centerX;
                            }
                            // 计算向量长度
                            float dist1 = (float) Math.hypot(centerX - downX, centerY - downY);
                            float dist2 = (float) Math.hypot(centerX - travelX, centerY - travelY);
                            float distMove = (float) Math.hypot(travelX - downX, travelY - downY);
                            // 计算角度 (Law of Cosines)
                            float cosVal = (dist2 * dist2 + dist1 * dist1 - distMove * distMove) / (2 * dist2 * dist1);
                            // 退化处理
                            if (cosVal >= 1.0f) {
                                cosVal = 1.0f;
                            }
                            float acosVal = (float) Math.acos(cosVal);
                            float degree = (float) Math.toDegrees(acosVal);
                            // 符号判断 (处理 X 轴方向)
                            if (travelX < centerX) {
                                degree = -degree;
                            }
                            // A finger left of the center and above the down point flips the sign
                            // twice, so the angle stays positive.
                            if (travelY < downY) {
                                degree = -degree;
                            }
                            // 累加基准角度
                            rotationAngle = degree + baseRotation;
                            if ((double) rotationAngle > 360.0d) {
                                rotationAngle -= 360.0f;
                            }
                            if (rotationAngle < -360.0f) {
                                rotationAngle += 360.0f;
                            }
                            // Held just short of 90°, so the tangent below stays finite and the
                            // lines never turn fully vertical.
                            if (rotationAngle >= 89.999f) {
                                rotationAngle = 89.999f;
                            } else if (rotationAngle <= -89.999f) {
                                rotationAngle = -89.999f;
                            }
                            slope = (float) Math.tan(rotationAngle * Math.PI / 180);//对应UI的slope
                            transformFilter.slope = slope;//滤镜的slope
                        }
                    } else {
                        // In the other styles the center simply follows the finger.
                        centerX = event.getX();
                        centerY = event.getY();
                    }
                }

                if (hasMoved) {
                    if (isIdle) {
                        isIdle = false;
                    }
                }

                // During a drag, white balance is sampled again only when the tracker measures
                // zero velocity, that is, when the finger has paused.
                if (velocityTracker != null && hasMoved) {
                    if (straightenMode) {
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);
                        if (velocityTracker.getYVelocity() == 0f && velocityTracker.getXVelocity() == 0f) {
                            applyWhiteBalance();
                        }
                    }
                }

                if (hasMoved && focusEnabled) {
                    // Example: view width 1000 and a span that grows by 100 add 0.2 to zoomScale;
                    // going from 1 to 1.2 sets the radius to 240.
                    if (event.getPointerCount() == 2 && focusStyle != TRANS_BLUR) {
                        float currentSpan = getPointerSpacing(event);
                        float spanDiff = currentSpan - lastSpan;
                        zoomScale += spanDiff * 2f / displayRect.width();
                        if (zoomScale > 3f) {
                            zoomScale = 3f;
                        }
                        if (zoomScale < 0.5f) {
                            zoomScale = 0.5f;
                        }
                        if ((double) zoomScale <= 3.0d && zoomScale >= 0.5f) {
                            focusRadius = displayRect.width() * zoomScale / 5f;
                        }
                        lastSpan = currentSpan;
                        applyFocusFilter(false);
                    } else if (event.getPointerCount() == 1 && !multiTouch) {
                        if (focusStyle == TRANS_BLUR) {
                            if (strokePath == null) {
                                strokePath = new StrokePath(null);
                                addPathPoint(true);
                            } else {
                                addPathPoint(false);
                            }
                        } else {
                            applyFocusFilter(false);
                        }
                    }
                }
                break;
            // A cancelled gesture stores no stroke and releases the velocity tracker.
            case MotionEvent.ACTION_CANCEL:
                isIdle = true;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (straightenMode) {
                    applyWhiteBalance();
                } else if (focusEnabled) {
                    if (focusStyle == TRANS_BLUR) {
                        // Commits the gesture as a stroke at the current brush size. singlePath is
                        // cleared because its points now live in that stroke. undoIndex moves to
                        // the end, so getUndoState returns 2. strokePath was created on touch
                        // down.
                        Stroke stroke = new Stroke();
                        strokePath.tag = "single_data_path";
                        stroke.setLinePath(strokePath);
                        stroke.setSize(brushSize);
                        strokes.add(stroke);
                        singlePath.reset(); // 清空最后一段，否则会和stroke里面的重复
                        if (savedStrokes.size() != strokes.size()) {
                            savedStrokes.clear();
                            savedStrokes.addAll(strokes);
                        }
                        undoIndex = savedStrokes.size();
                        if (editorHost != null) {
                            PhotoEditorActivity activity = (PhotoEditorActivity) editorHost;
                            BlurListener listener = activity.blurListener;
                            if (listener != null) {
                                // The listener receives TRANS_BLUR, which is 2.
                                listener.onBlurRadiusChanged(TRANS_BLUR);
                            }
                        }
                    } else {
                        fillPaint.setColor(Color.WHITE);
                        // Keeps the angle, so the next rotation drag continues from it.
                        baseRotation = rotationAngle;
                        // A touch that ended a pinch only clears the pinch flag; otherwise the
                        // final position is sent to the filter.
                        if (multiTouch) {
                            multiTouch = false;
                        } else {
                            applyFocusFilter(false);
                        }
                        if (handler != null) {
                            // Only the latest lift counts: a pending message is removed before a
                            // new one is queued for 1.5 s later.
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, 1500L);
                        }
                    }
                }
                isIdle = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch.
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch for the focus styles only, recording the starting
                // span.
                if (focusEnabled && focusStyle != TRANS_BLUR) {
                    multiTouch = true;
                    lastSpan = getPointerSpacing(event);
                }
                break;
        }
        notifyChanged();
        return true;
    }

    /**
     * Runs on the main looper and holds the layer weakly, so a queued message does not keep the
     * layer reachable; if the layer is gone, the message is ignored. Message 0 sets isIdle and
     * redraws.
     */
    public static class LayerHandler extends Handler {
        public final WeakReference<SingleImageLayer> weakReference;

        public LayerHandler(SingleImageLayer layer) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(layer);
        }

        @Override
        public void handleMessage(Message msg) {
            SingleImageLayer layer = weakReference.get();
            if (layer != null && msg.what == 0) {
                layer.isIdle = true;
                layer.notifyChanged();
            }
        }
    }

    /**
     * Empty type; applyBlurry and onTouch cast it to PhotoEditorActivity to reach the blur
     * listener.
     */
    public interface EditorHost {
    }

    /**
     * Always takes the given display bounds, even when bounds are locked. notifyChange also
     * chooses whether the matrix fits fitRect or originalRect.
     */
    @Override
    public boolean updateBounds(RectF displayBounds, RectF viewBounds, RectF unusedRect, boolean notifyChange) {
        super.updateBounds(displayBounds, viewBounds, unusedRect, notifyChange);
        displayRect.set(displayBounds);
        if (bitmap != null) {
            updateMatrix(notifyChange);
        }
        return needsRender;
    }

    /**
     * Wraps the given filters into one preview task for this image, whose result comes back
     * through onResult.
     */
    @Override
    public List<PresetTask> buildFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters, boolean notify) {
        PresetTask task = new PresetTask(ProcessStage.Preview, 2);
        task.uri = imageUri;
        task.filters.clear();
        task.filters.addAll(filters);
        task.callback = this;
        task.notifyChange = notify;
        return Collections.singletonList(task);
    }

    @Override
    public void onTouchUp(MotionEvent unusedEvent) {
    }

    /**
     * Resets the ring color and leaves the gesture unhandled.
     */
    @Override
    public boolean onDown(MotionEvent unusedEvent) {
        pointColor = Color.WHITE;
        return false;
    }

    /**
     * This callback and the detector callbacks after it, up to onRelease, do nothing or return
     * false; touches are handled in onTouch.
     */
    @Override
    public void onShowPress(MotionEvent unusedEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent unusedEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent unusedEvent1, MotionEvent unusedEvent2, float unusedDistanceX, float unusedDistanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent unusedEvent) {
    }

    @Override
    public boolean onFling(MotionEvent unusedEvent1, MotionEvent unusedEvent2, float unusedVelocityX, float unusedVelocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector unusedDetector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector unusedDetector) {
    }

    @Override
    public void onRelease() {
    }

    /**
     * Routes raw touch events into onTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    @Override
    public void onPageSelected(int unusedPosition) {
    }

    /**
     * Dropped content is never accepted by this layer.
     */
    @Override
    public boolean onContentDrop(ContentItem unusedItem) {
        return false;
    }
}
