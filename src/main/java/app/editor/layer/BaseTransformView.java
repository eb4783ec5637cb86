/*
 * Implements an editable overlay element whose content is drawn on the canvas through one Matrix,
 * `transform`, with a selection frame, four corner handle icons, alignment guides and touch
 * handling. The host first supplies container bounds through setBounds2 or applyBounds, which set
 * boundsReady and call updateTransform. That call builds the initial mapping from the rectangle
 * returned by computeBounds, remaps it when the crop-derived origin bounds change, and applies any
 * pending layout, centering or translation. Gestures then change `transform` through translateBy,
 * applyScale and rotateBy, and updateHandles recomputes the corner points, icon rectangles, hit
 * region and angle. serialize and deserialize persist the translation, scale, angle, crop bounds
 * and the nine matrix values.
 */
package app.editor.layer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.OvershootInterpolator;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.camera.preview.BrushElement;
import app.filter.EditLayer;
import app.filter.EditorHost;
import app.filter.GroupTask;
import app.filter.LayerStack;
import editor.crop.CropOverlay;
import editor.layers.BaseTextLayer;
import jsonhelper.JsonWriterHelper;
import app.collage.free.LayoutCell;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseTransformView implements ElementBase<GroupTask>
        , GestureDetector.OnGestureListener {
    /**
     * Layer that owns this element; it supplies the context, refresh, its own state, the `active`
     * flag and access to the layer stack.
     */
    public final BaseTextLayer host;

    /**
     * Running translation, added to by translateBy and updateHandles and persisted by serialize.
     */
    public float translateX, translateY; // 位置信息

    /**
     * Touch position recorded on down and up; the rotate-handle drag measures radius and angle
     * against it.
     */
    public int lastTouchX, lastTouchY;

    /**
     * applyScale adds sx - lastScaleX to scaleX, so lastScaleX/Y hold the previous factor;
     * resetGuides puts them back to 1.
     */
    public float degree, scaleX = 1f, scaleY = 1f, lastScaleX = 1f, lastScaleY = 1f; // 旋转缩放
    /**
     * initialized becomes true once updateTransform has mapped content bounds, boundsReady once
     * container bounds were given, and matrixLoaded once deserialize read a nine-value matrix.
     */
    public boolean collage = true, initialized, boundsReady, matrixLoaded, rotateHandlePressed
            , deleteHandlePressed, layerOrderChanged, scaling, rotatable = true;
    /**
     * moving is true while the rotate handle is dragged; drawControls uses it for the centre
     * cross-hair.
     */
    public boolean hidden, moving;
    /**
     * Slope of the transformed top edge, from the last rotate-handle move where that edge was not
     * vertical.
     */
    public float slope;
    public int strokeWidth = 2;
    public PathEffect dashEffect;
    public Path framePath;
    public Paint borderPaint, guidePaint;
    public Resources resources;
    public Drawable deleteIcon, rotateIcon, layerUpIcon, layerDownIcon;
    public int selectColor, iconSize;
    /**
     * Each is an iconSize square re-centred by updateHandles on one transformed corner: delete on
     * the first corner, layer-up on the second, layer-down on the third, rotate on the fourth.
     */
    public Rect deleteRect, rotateRect, layerUpRect, layerDownRect;
    /**
     * hitRegion is the transformed frame polygon clipped by clipRegion, the integer axis-aligned
     * transformedBounds.
     */
    public Region hitRegion, clipRegion;
    /**
     * Rotation, translation, pinch scaling, handle presses and the controls only act while state
     * is 8; deserialize sets it to 16.
     */
    public int state = 8, layerId;
    /** The kind of element for the editor's selection: 1 a brush drawing, 2 a sticker. */
    public int noneId;
    /**
     * showGuides is set during a single-finger scroll and cleared by resetGuides;
     * alignedX/alignedY mean the element centre is within 3 px of the container centre.
     */
    public boolean showGuides, alignedX, alignedY;
    /**
     * Previous pinch factor, used by the threshold in pinchScale.
     */
    public float lastScale = 0f;

    /**
     * containerBounds is the area the element lives in; cropBaseBounds and croppedBounds are
     * combined in updateTransform to derive originMapBounds; initialMapBounds keeps the copy read
     * by deserialize.
     */
    public RectF containerBounds = new RectF(CropOverlay.UNIT_RECT),
            cropBaseBounds = new RectF(CropOverlay.UNIT_RECT) // 基准裁剪框
            , croppedBounds = new RectF(CropOverlay.UNIT_RECT) // MapView坐标系下裁剪框
            , originMapBounds = new RectF(CropOverlay.UNIT_RECT) // 原始MapView坐标系下裁剪框
            , initialMapBounds = new RectF(CropOverlay.UNIT_RECT);

    public boolean borderVisible = false;
    public int borderColor = Color.WHITE;

    /**
     * True while animateBounce runs; onScale and onScaleBegin ignore gestures meanwhile.
     */
    public boolean animating;

    public boolean tapDisabled;

    public boolean borderEnabled = true;
    /**
     * Result of the last onScroll bounds check; a move is applied only when it is true.
     */
    public boolean withinBounds = true;
    public boolean iconsHidden, controlsHidden;

    /**
     * Element width captured when the bounce animation starts, used to measure growth at its end.
     */
    public float animStartWidth = 1f;

    /**
     * Request to centre the element in the container once the transform is initialized; centerAt
     * throws unless it is set.
     */
    public boolean centerPending = false;

    public int targetIndex = -1;


    /**
     * Loads the selection colour, icon size, frame stroke width and the four handle drawables. The
     * handle rectangles start at the origin and are only positioned by updateHandles. The guide
     * paint uses a dash of 5 on, 5 off.
     */
    public BaseTransformView(BaseTextLayer host) {
        this.host = host;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resources = host.context.getResources();
        selectColor = resources.getColor(R.color.editor_colorSelectFrame);
        borderPaint.setColor(selectColor);
        iconSize = resources.getDimensionPixelSize(R.dimen.editor_sizeElementIcon);
        deleteRect = new Rect(0, 0, iconSize, iconSize);
        rotateRect = new Rect(0, 0, iconSize, iconSize);
        layerUpRect = new Rect(0, 0, iconSize, iconSize);
        layerDownRect = new Rect(0, 0, iconSize, iconSize);
        deleteIcon = resources.getDrawable(R.drawable.editor_ic_selected_delete);
        rotateIcon = resources.getDrawable(R.drawable.editor_ic_selected_rotate);
        resources.getDrawable(R.mipmap.ic_corp_flip);
        layerUpIcon = resources.getDrawable(R.mipmap.editor_ic_top_layer);
        layerDownIcon = resources.getDrawable(R.mipmap.editor_ic_bottom_layer);
        strokeWidth = resources.getDimensionPixelSize(R.dimen.editor_widthSelectFrame);
        hitRegion = new Region();
        clipRegion = new Region();
        framePath = new Path();
        dashEffect = new DashPathEffect(new float[]{5,5},5);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(3f);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    /**
     * k1 reduces to zero for any nonzero currentX, so the result is atan(-k2) in degrees, where k2
     * is the slope from (currentX, currentY) to (pointX, pointY). Example: (10,10) to (20,20)
     * gives k2 = 1 and returns -45.
     */
    public float computeAngle(float currentX, float currentY, float pointX, float pointY) {
        // 计算公式 两个向量的夹角：tanθ=(k1-k2)/(1+k1k2)
        double k1 = (double) (currentY - currentY) / (2f * currentX - currentX);
        // 向量2的斜率 k2=(pointY - currentY) / (pointX - currentX)
        double k2 = (double) (pointY - currentY) / (pointX - currentX);
        // A zero or NaN denominator returns 0. For example, a vertical vector makes k2 infinite
        // and 0 * infinity NaN, and currentX = 0 makes k1 NaN.
        double tmpDegree = (k1 * k2 + 1) == 0 || Float.isNaN((float) (k1 * k2 + 1)) ? 0 : Math.atan((k1 - k2) / (k1 * k2 + 1)) / Math.PI * 180;
        return (float) tmpDegree % 90;
    }

    // Target length of the longer side in pixels, or -1 to keep the original size
    public int getDesiredSize() {
        return -1;
    }


    public abstract void drawContent(Canvas canvas);


    /**
     * Runs its sizing step whenever computeBounds is non-null and boundsReady is set, unless a
     * loaded matrix is already initialized. Its remap step runs once initialized is true. It
     * returns whether the element is initialized, which draw and the gesture methods require.
     */
    public final boolean updateTransform() {
        if (matrixLoaded && initialized) {
            return true;
        }

        int desiredWidth = getDesiredSize();
        RectF internalBounds = computeBounds();
        if (internalBounds != null && boundsReady) {
            float originalWidth, originalHeight, dx, dy;
            // Unmapped corners in the order top-left, top-right, bottom-left, bottom-right;
            // updateHandles maps them to cornerPoints.
            sourcePoints[0] = internalBounds.left;
            sourcePoints[1] = internalBounds.top;
            sourcePoints[2] = internalBounds.right;
            sourcePoints[3] = internalBounds.top;
            sourcePoints[4] = internalBounds.left;
            sourcePoints[5] = internalBounds.bottom;
            sourcePoints[6] = internalBounds.right;
            sourcePoints[7] = internalBounds.bottom;

            // Scales about the content centre so that the longer side equals getDesiredSize.
            // Example: 400x200 content with a desired size of 200 gives a scale of 0.5, or 100x200
            // content gives 1.0. A loaded matrix is never rescaled.
            if (desiredWidth != -1 && !matrixLoaded) {
                originalWidth = internalBounds.width();
                originalHeight = internalBounds.height();
                dx = internalBounds.centerX();
                dy = internalBounds.centerY();
                float scale;
                if (originalWidth > originalHeight) {
                    scale = (float) desiredWidth / originalWidth;
                } else {
                    scale = (float) desiredWidth / originalHeight;
                }
                transform.postScale(scale, scale, dx, dy);

            }
            // transformedBounds becomes the axis-aligned box of the mapped content, which centring
            // and the handles depend on.
            transform.mapRect(transformedBounds, internalBounds);

            initialized = true;
        }

        if (initialized) {
            // Scale the crop base bounds from the cropped bounds into the container bounds.
            Matrix r = new Matrix();
            // r scales croppedBounds up to the container size; translating by the scaled top-left
            // then maps cropBaseBounds into container coordinates as t1. Example: a 1000x500
            // container with cropped and base both (0,0,500,250) gives a scale of 2 and t1 =
            // (0,0,1000,500).
            r.postScale(containerBounds.width() / croppedBounds.width(),
                    containerBounds.height() / croppedBounds.height());
            RectF t1 = new RectF();
            r.mapRect(t1, croppedBounds);

            r.postTranslate(-t1.left, -t1.top);
            r.mapRect(t1, cropBaseBounds);
            // The existing transform is remapped only when an earlier origin is known (not the
            // unit rectangle) and differs from the new one, so a repeated call with unchanged
            // bounds leaves it alone.
            if (!CropOverlay.UNIT_RECT.equals(originMapBounds)
                    && !t1.equals(originMapBounds)) {
                r.reset();

                // Map the existing transform from the previous origin bounds to the new ones.
                float scale = t1.width() / originMapBounds.width();
                scale = t1.height() / originMapBounds.height();

                // A collage element is scaled about the old origin centre and then moved so that
                // centre lands on the container centre. Otherwise it is scaled from the origin and
                // offset to t1's top-left, which is why the transform is first shifted so the old
                // origin's top-left sits at zero.
                if (collage) {
                    r.setScale(scale, scale, originMapBounds.centerX(), originMapBounds.centerY());
                    r.postTranslate(
                            containerBounds.centerX() - originMapBounds.centerX(),
                            containerBounds.centerY() - originMapBounds.centerY());
                } else {
                    r.postScale(scale, scale);
                    r.postTranslate(
                            t1.left,
                            t1.top);
                }

                transform.postTranslate(-originMapBounds.left, -originMapBounds.top);
                transform.postConcat(r);
            }
            // Stored so the next call can detect a change of crop mapping.
            originMapBounds.set(t1);

            // Consumes a pending layout cell once. Its x and y give the target centre as a
            // fraction of the container over 98, so x = 49 in a 980-wide container gives centerX
            // 490. The offset is measured from the unmapped content bounds, after rotating about
            // the mapped centre.
            if (pendingTransform != null && !matrixLoaded && transformedBounds != null) {
                float centerPointPosX = pendingTransform.x;
                float centerPointPosY = pendingTransform.y;

                float centerX = containerBounds.width() * centerPointPosX / 98f;
                float centerY = containerBounds.height() * centerPointPosY / 98f;
                float x = centerX - internalBounds.width() / 2f - internalBounds.left;
                float y = centerY - internalBounds.height() / 2f - internalBounds.top;
                transform.postRotate(pendingTransform.rotate, transformedBounds.centerX(), transformedBounds.centerY());
                transform.postTranslate(x, y);
                translateX = x;
                translateY = y;
                pendingTransform = null;
            }

            // centerAt clears the flag itself and needs initialized, which holds here.
            if (centerPending) {
                centerAt(containerBounds.width() / 2f, containerBounds.height() / 2f);
                centerPending = false;
            }
            // Reapplies the stored translation through translateBy, which also adds it to
            // translateX/translateY again.
            if (pendingTranslate) {
                translateBy(translateX, translateY);
                pendingTranslate = false;
            }
        }
        return initialized;
    }


    /**
     * Synchronized so that handle geometry and the host refresh from animator and touch callbacks
     * do not interleave.
     */
    public synchronized void refreshView() {
        updateHandles();
        host.refresh();
    }

    /**
     * The crop rectangles are only taken while no matrix was loaded, so deserialized crop bounds
     * survive. Centring uses half the cropped size and only happens on the call where the element
     * is already initialized but bounds were not yet marked ready.
     */
    public void setBounds2(RectF rect, RectF r1, RectF r2, boolean isVideo) {
        containerBounds.set(rect);
        if (!matrixLoaded) {
            cropBaseBounds.set(r1);
            croppedBounds.set(r2);
        }

        if (initialized && !boundsReady) {
            if (centerPending) {
                    centerAt(croppedBounds.width() / 2f,
                            croppedBounds.height() / 2f);
            }
            centerPending = false;
        }

        boundsReady = true;
        updateTransform();
        updateHandles();
    }

    /**
     * Layout cell consumed once by updateTransform to place and rotate the element.
     */
    public LayoutCell pendingTransform;
    /**
     * Snapshot of transform taken in onDown and at the start of a bounce; applyScale with
     * applyDown restores it, so gesture factors apply to the start-of-gesture matrix instead of
     * compounding.
     */
    public final Matrix downTransform = new Matrix();
    /**
     * When set, updateTransform replays translateX/translateY once and clears it.
     */
    public boolean pendingTranslate;

    /**
     * backgroundWidth and backgroundHeight are stored as the right and bottom of containerBounds,
     * and centring takes half their difference from left and top. transM is only concatenated on
     * the first call after initialization, before bounds were ready.
     */
    public void applyBounds(boolean isVideo, float backgroundLeft, float backgroundTop,
                            float backgroundWidth, float backgroundHeight, Matrix transM,
                            boolean hasContentTransf) {

        if (initialized && !boundsReady) {
            if (centerPending) {
                centerAt(
                        (backgroundWidth - backgroundLeft) / 2f,
                        (backgroundHeight - backgroundTop) / 2f);
            }
            centerPending = false;
            if (transM != null) {
                transform.postConcat(transM);
            }
        }


        containerBounds.set(backgroundLeft, backgroundTop, backgroundWidth, backgroundHeight);

        boundsReady = true;
        updateTransform();
        updateHandles();
    }


    public ValueAnimator scaleAnimator;

    /**
     * Maps content coordinates to canvas coordinates; every move, scale and rotation edits it, and
     * serialize stores its nine values.
     */
    public Matrix transform = new Matrix();
    /**
     * When updateHandles finds it true, it clears it and re-anchors the transform according to
     * getAlign.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    public final RectF transformedBounds = new RectF(); // 显示控制框
    /**
     * Mapped corners in the same order as sourcePoints; the border, frame path, handle icons and
     * angle all read them.
     */
    public final float[] cornerPoints = new float[8];
    public final float[] sourcePoints = new float[8];

    /**
     * Anchor used by updateHandles when dirty: CENTER keeps the box centre, LEFT accepts the new
     * box, RIGHT keeps the right edge.
     */
    public Paint.Align getAlign() {
        return Paint.Align.CENTER;
    }

    @Override
    public void draw(Canvas canvas) {

        // Nothing is drawn until updateTransform has initialized the element.
        if (initialized) {
            int saveCount = canvas.getSaveCount();
            // A brush element is drawn into its own layer sized to originMapBounds. For a
            // non-collage element the layer is enlarged by the inverse scale, clamped to at least
            // 1, and restoreToCount then composites it back.
            if (originMapBounds != null && this instanceof BrushElement) {

                float scaleX = 1, scaleY = 1;
                if (!collage) {
                    scaleX = ((BrushElement) this).inverseScaleX;
                    if (scaleX < 1f) {
                        scaleX = 1f;
                    }
                    scaleY = ((BrushElement) this).inverseScaleY;
                    if (scaleY < 1f) {
                        scaleY = 1f;
                    }
                }
                canvas.saveLayer(0, 0, originMapBounds.width() * scaleX
                        , originMapBounds.height() * scaleY, null
                        , Canvas.ALL_SAVE_FLAG);
            }

            // The matrix is reset to null after drawing so that the border is drawn in plain
            // canvas coordinates.
            canvas.setMatrix(transform);
            drawContent(canvas);
            canvas.setMatrix(null);

            canvas.restoreToCount(saveCount);
            if (borderVisible) {
                // For a loaded matrix the corners are remapped here from the current transform
                // before the border is drawn.
                if (matrixLoaded) {
                    final RectF bounds = computeBounds();
                    if (bounds != null) {
                        sourcePoints[0] = bounds.left;
                        sourcePoints[1] = bounds.top;
                        sourcePoints[2] = bounds.right;
                        sourcePoints[3] = bounds.top;
                        sourcePoints[4] = bounds.left;
                        sourcePoints[5] = bounds.bottom;
                        sourcePoints[6] = bounds.right;
                        sourcePoints[7] = bounds.bottom;
                        transform.mapPoints(cornerPoints, sourcePoints);
                    }
                }
                drawBorder(canvas, borderColor, cornerPoints);
            }
        }

    }

    /**
     * Clears the guide state and scale bookkeeping for the next gesture; the event is ignored and
     * the result is always false.
     */
    public boolean resetGuides(MotionEvent e) {
        lastScaleX = 1;
        lastScaleY = 1;
        showGuides = false;
        alignedX = false;
        alignedY = false;
        refreshView();
        return false;
    }

    /**
     * Only non-collage elements are reset; a collage element keeps its transform and counters.
     */
    public void reset(boolean isCollage) {
        if (!isCollage) {
            translateX = translateY = 0;
            degree = 0f;
            transformedBounds.set(0, 0, 0, 0);
            transform.reset();
            scaleX = scaleY = 1f;
        }
    }

    /**
     * preRotate pivots on the centre in content coordinates, so the element turns about its own
     * centre whatever its translation or scale.
     */
    public void rotateBy(float deltaDegrees) {
        if (initialized && state == 8) {
            RectF bounds = computeBounds();
            if (bounds != null) {
                float centerX = bounds.centerX();
                float centerY = bounds.centerY();
                transform.preRotate(deltaDegrees, centerX, centerY);
                updateHandles();
            }
        }
    }

    /**
     * Precondition: initialized and centerPending both true. The flag is cleared before
     * translating, and translateBy only moves in state 8. Example: a box centre of (100,50) and a
     * target of (300,200) give dx 200 and dy 150.
     */
    public void centerAt(float centerX, float centerY) {
        if (!initialized || !centerPending) {
            throw new IllegalStateException("Please calls initializeTransform()");
        }
        centerPending = false;
        float dx = centerX - transformedBounds.centerX();
        float dy = centerY - transformedBounds.centerY();
        translateBy(dx, dy);
    }

    /**
     * The scale is applied only when pinchX - lastScale + width/containerWidth exceeds 0.15. With
     * a ratio of 0.1 and the factor falling from 1.0 to 0.98, the sum is 0.08 and the step is
     * skipped, so shrinking stalls once the element is small in its container.
     */
    public void pinchScale(float pinchX, float pinchY) {
        if (initialized && state == 8) {
            if (transform != null) {
                float scaleFactor = transformedBounds.width() / containerBounds.width();
                if (pinchX - lastScale + scaleFactor > 0.15f) {
                    applyScale(pinchX, pinchY, true);
                    updateHandles();
                }
                lastScale = pinchX;
            }

        }
    }

    /**
     * Animates from, to, from over 450 ms. Each frame restores downTransform, captured at the
     * start, before scaling, so frames do not compound.
     */
    public void animateBounce(float from, float to) {
        downTransform.set(transform);
        ValueAnimator animator = ValueAnimator.ofFloat(from, to, from);
        animator.setDuration(450);
        animator.setInterpolator(new OvershootInterpolator(3));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float witdh = (float) animation.getAnimatedValue();
                applyScale(witdh, witdh, true);
                refreshView();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // Width at the start, against which onAnimationEnd measures growth.
                animStartWidth = transformedBounds.width();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the element ended wider than it started, the inverse ratio is applied on top
                // of downTransform; a cancelled animation only clears the flag.
                float s = transformedBounds.width() / animStartWidth;
                if (s > 1f) {
                    s = 1f / s;
                    applyScale(s, s, true);
                    refreshView();
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * scaleX/scaleY change by the difference from the previous factor. Example: lastScaleX 1 and
     * sx 1.2 add 0.2; a following 1.3 adds 0.1. With applyDown the scale is relative to
     * downTransform, about the centre of the box mapped from it. Before initialization only the
     * counters change.
     */
    public void applyScale(float sx, float sy, boolean applyDown) {
        if (downTransform != null) {
            scaleX += sx - lastScaleX;
            scaleY += sy - lastScaleY;
            if (transform == null) {
                transform = new Matrix();
            }
            if (initialized) {
                if (applyDown) {
                    transform.set(downTransform);
                }
                RectF bounds = computeBounds();
                transform.mapRect(transformedBounds, bounds);
                transform.postScale(sx, sy, transformedBounds.centerX(),
                        transformedBounds.centerY());
                transform.mapRect(transformedBounds, bounds);
            }
            lastScaleX = sx;
            lastScaleY = sy;
        }
    }

    /**
     * postTranslate moves in canvas coordinates. It only acts in state 8 with non-null content
     * bounds, and keeps translateX/translateY in step for serialization.
     */
    public void translateBy(float dx, float dy) {
        if (initialized && state == 8) {
            if (transform != null && computeBounds() != null) {
                transform.postTranslate(dx, dy);
                transform.mapRect(transformedBounds, computeBounds());
                translateX += dx;
                translateY += dy;
                updateHandles();
            }
        }
    }

    /**
     * A pending dirty flag is consumed once and re-anchors the transform so that a change in
     * content bounds keeps the previous transformedBounds centre, left box or right edge. The rest
     * then always refreshes the mapped box, corners, icons and hit region whenever the element is
     * initialized.
     */
    public void updateHandles() {
        if (initialized && transform != null) {
            if (dirty.compareAndSet(true, false)) {
                RectF bounds = computeBounds();
                if (bounds != null) {
                    sourcePoints[0] = bounds.left;
                    sourcePoints[1] = bounds.top;
                    sourcePoints[2] = bounds.right;
                    sourcePoints[3] = bounds.top;
                    sourcePoints[4] = bounds.left;
                    sourcePoints[5] = bounds.bottom;
                    sourcePoints[6] = bounds.right;
                    sourcePoints[7] = bounds.bottom;
                }

                Paint.Align align = getAlign();
                if (align == Paint.Align.CENTER) {
                    // The offset between the old box centre and the newly mapped centre is
                    // translated back, so the element grows or shrinks around the same centre.
                    RectF old = new RectF();
                    transform.mapRect(old, bounds);
                    float dx = transformedBounds.centerX() - old.centerX();
                    float dy = transformedBounds.centerY() - old.centerY();
                    transform.postTranslate(dx, dy);
                    translateX += dx;
                    translateY += dy;
                } else if (align == Paint.Align.LEFT) {
                    transform.mapRect(transformedBounds, bounds);
                } else if (align == Paint.Align.RIGHT) {
                    RectF old = new RectF();
                    transform.mapRect(old, bounds);
                    float dx = transformedBounds.right - old.right;
                    transform.postTranslate(dx, 0);
                    translateX += dx;
                }
            }
            if (computeBounds() != null)
                transform.mapRect(transformedBounds, computeBounds());
            transform.mapPoints(cornerPoints, sourcePoints);
            // Each handle rectangle is offset so its centre sits on its corner, truncated to int,
            // and its drawable's bounds follow.
            int dx = (int) cornerPoints[0] - deleteRect.centerX();
            int dy = (int) cornerPoints[1] - deleteRect.centerY();
            deleteRect.offset(dx, dy);
            deleteIcon.setBounds(deleteRect.left, deleteRect.top, deleteRect.right, deleteRect.bottom);
            dx = (int) cornerPoints[6] - rotateRect.centerX();
            dy = (int) cornerPoints[7] - rotateRect.centerY();
            rotateRect.offset(dx, dy);
            rotateIcon.setBounds(rotateRect.left, rotateRect.top, rotateRect.right, rotateRect.bottom);

            dx = (int) cornerPoints[2] - layerUpRect.centerX();
            dy = (int) cornerPoints[3] - layerUpRect.centerY();
            layerUpRect.offset(dx, dy);
            layerUpIcon.setBounds(layerUpRect);

            dx = (int) cornerPoints[4] - layerDownRect.centerX();
            dy = (int) cornerPoints[5] - layerDownRect.centerY();
            layerDownRect.offset(dx, dy);
            layerDownIcon.setBounds(layerDownRect);
            // The clip must cover the polygon, or Region.setPath would cut the hit area.
            clipRegion.set((int) transformedBounds.left,
                    (int) transformedBounds.top, (int) transformedBounds.right,
                    (int) transformedBounds.bottom);
            // The order TL, TR, BR, BL traces the outline without crossing itself, so the hit
            // region is the filled quadrilateral.
            framePath.reset();
            framePath.moveTo(cornerPoints[0], cornerPoints[1]);
            framePath.lineTo(cornerPoints[2], cornerPoints[3]);
            framePath.lineTo(cornerPoints[6], cornerPoints[7]);
            framePath.lineTo(cornerPoints[4], cornerPoints[5]);
            framePath.lineTo(cornerPoints[0], cornerPoints[1]);
            framePath.close();
            hitRegion.setPath(framePath, clipRegion);
        }
        // The angle is recomputed from the top edge on every call, even before initialization,
        // when the corners may still be zero.
        degree = computeAngle(cornerPoints[0], cornerPoints[1], cornerPoints[2], cornerPoints[3]);
    }

    @Override
    public void drawControls(Canvas canvas) {
        // Controls only appear while both this element and its host are in state 8 and the element
        // is not hidden.
        if (state == 8 && host.state == 8 && !hidden) {
            drawBorder(canvas, selectColor, cornerPoints);
            if (!controlsHidden) {
                if (!iconsHidden) {
                    layerUpIcon.draw(canvas);
                    layerDownIcon.draw(canvas);
                }
                if (!iconsHidden) {
                    deleteIcon.draw(canvas);
                }
            }
            // The rotate icon depends on rotatable and borderEnabled, not on iconsHidden or
            // controlsHidden.
            if (rotatable && borderEnabled) {
                rotateIcon.draw(canvas);
            }
            // During a rotate drag near level (|degree| <= 5), a dashed cross is drawn at the box
            // centre with arms a third of the shorter side.
            if (Math.abs(degree) <= 5 && moving) {
                guidePaint.setColor(Color.WHITE);
                guidePaint.setPathEffect(dashEffect);
                float width = Math.min(transformedBounds.width(), transformedBounds.height()) / 3f;
                canvas.drawLine(transformedBounds.centerX() - width, transformedBounds.centerY(),
                        transformedBounds.centerX() + width, transformedBounds.centerY(), guidePaint);
                canvas.drawLine(transformedBounds.centerX(), transformedBounds.centerY() - width
                        , transformedBounds.centerX(), transformedBounds.centerY() + width, guidePaint);
            }
            // The lines sit at half the container's bottom and right, which equal its centre only
            // when top and left are zero. They are solid in the selection colour when aligned and
            // dashed white otherwise; the alpha is set after setColor because setColor replaces
            // the alpha.
            if (showGuides && containerBounds != null) {
                if (alignedY) {
                    guidePaint.setPathEffect(null);
                    guidePaint.setColor(selectColor);
                } else {
                    guidePaint.setPathEffect(dashEffect);
                    guidePaint.setColor(Color.WHITE);
                }
                guidePaint.setAlpha(125);
                canvas.drawLine(containerBounds.left, containerBounds.bottom / 2f,
                        containerBounds.right, containerBounds.bottom / 2f, guidePaint);
                if (alignedX) {
                    guidePaint.setPathEffect(null);
                    guidePaint.setColor(selectColor);
                } else {
                    guidePaint.setPathEffect(dashEffect);
                    guidePaint.setColor(Color.WHITE);
                }
                guidePaint.setAlpha(125);
                canvas.drawLine(containerBounds.right / 2f, containerBounds.top,
                        containerBounds.right / 2f, containerBounds.bottom, guidePaint);
            }

        }
    }

    /**
     * The frame polygon only counts once initialized; the four handle rectangles only count in
     * state 8. Coordinates are truncated to int before testing.
     */
    public boolean hitTest(float x, float y) {
        boolean hit = false;

        if (initialized) {
            hit = hitRegion.contains((int) x, (int) y);
        }

        if (state == 8) {
            if (!hit) {
                hit = rotateRect.contains((int) x, (int) y)
                        || deleteRect.contains((int) x, (int) y)
                        || layerUpRect.contains((int) x, (int) y)
                        || layerDownRect.contains((int) x, (int) y);
            }
        }
        return hit;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Fields are read from the "Params" object with the same keys serialize writes. Each bounds
     * array is only applied when it has exactly 4 entries and the matrix only with 9, in which
     * case matrixLoaded makes updateTransform skip initial sizing and setBounds2 keep these crop
     * rectangles. The result is always null.
     */
    public GroupTask deserialize(JSONObject root, final ProcessStage stage) {
        JSONObject params;
        if ((params = root.getJSONObject("Params")) != null) {
            translateX = params.getFloatValue("TranslateX");
            translateY = params.getFloatValue("TranslateY");
            scaleX = params.getFloatValue("ScaleX");
            scaleY = params.getFloatValue("ScaleY");
            degree = params.getFloat("Degree");
            collage = params.getBoolean("isCollage");
            layerId = params.getIntValue("layerId");
            borderVisible = params.getBoolean("isShowBorder");

            JSONArray arr = params.getJSONArray("CropBaseBounds");
            if (arr != null && arr.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; ++i) {
                    values[i] = arr.getFloatValue(i);
                }
                cropBaseBounds.set(values[0], values[1], values[2], values[3]);
            }
            arr = params.getJSONArray("CroppedBounds");
            if (arr != null && arr.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; ++i) {
                    values[i] = arr.getFloatValue(i);
                }
                croppedBounds.set(values[0], values[1], values[2], values[3]);
            }
            arr = params.getJSONArray("OriginMapViewBounds");
            if (arr != null && arr.size() == 4) {
                float[] values = new float[4];
                for (int i = 0; i < 4; ++i) {
                    values[i] = arr.getFloatValue(i);
                }
                originMapBounds.set(values[0], values[1], values[2], values[3]);
                initialMapBounds.set(originMapBounds);
            }
            arr = params.getJSONArray("TransformMatrix");
            if (arr != null && arr.size() == 9) {
                float[] values = new float[9];
                for (int i = 0; i < 9; ++i) {
                    values[i] = arr.getFloatValue(i);
                }
                transform.setValues(values);
                matrixLoaded = true;
            }
            // The element leaves state 8 after loading, so gestures and controls stay inactive
            // until setState changes it.
            state = 16;
        }
        return null;
    }

    public abstract void serializeExtras(JsonWriter writer) throws IOException;

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // The chain starts with value(translateX), so it relies on writeStart having opened
        // "Params" and written the TranslateX name. serializeExtras writes subclass fields inside
        // that object before endObject closes it.
        JsonWriterHelper.writeStart(writer, "Params", "TranslateX");
        writer.value(translateX).name("TranslateY").value(translateY)
                .name("ScaleX").value(scaleX).name("ScaleY").value(scaleY)
                .name("Degree").value(degree).name("isCollage").value(collage)
                .name("layerId").value(layerId)
                .name("isShowBorder").value(borderVisible)
                .name("CropBaseBounds").beginArray()
                .value(cropBaseBounds.left).value(cropBaseBounds.top)
                .value(cropBaseBounds.right).value(cropBaseBounds.bottom)
                .endArray()
                .name("CroppedBounds").beginArray()
                .value(croppedBounds.left).value(croppedBounds.top)
                .value(croppedBounds.right).value(croppedBounds.bottom)
                .endArray()
                .name("OriginMapViewBounds").beginArray()
                .value(originMapBounds.left).value(originMapBounds.top)
                .value(originMapBounds.right).value(originMapBounds.bottom)
                .endArray();
        float[] values = new float[9];
        transform.getValues(values);
        writer.name("TransformMatrix").beginArray();
        for (float v : values) {
            writer.value((double) v);
        }
        writer.endArray();
        serializeExtras(writer);
        writer.endObject();
    }

    /**
     * Refreshes only on a real change, so repeated calls with the same state cost nothing.
     */
    @Override
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            refreshView();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The snapshot is taken before anything else, so later applyScale calls in this gesture
        // scale the matrix as it was at touch-down.
        downTransform.set(transform);
        int touchX = (int) e.getX();
        int touchY = (int) e.getY();
        boolean result = true;
        // In state 8 the handles are checked in priority order: rotate, delete, layer-up,
        // layer-down, then the frame. A handle press returns true.
        if (state == 8) {
            rotateHandlePressed = rotateRect.contains(touchX, touchY);
            deleteHandlePressed = deleteRect.contains(touchX, touchY);
            if (rotateHandlePressed) {
                if (host != null) {
                    // Pressing the rotate handle sets host.active to false until ACTION_UP or
                    // ACTION_CANCEL sets it back to true; setLevel(1) selects the pressed look of
                    // the icon.
                    host.active = false;
                }
                rotateIcon.setLevel(1);
            } else if (deleteHandlePressed) {
                deleteIcon.setLevel(1);
            } else if (layerUpRect.contains(touchX, touchY)) {
                //moveLayerToTop
                layerOrderChanged = true;
                if (host != null) {
                    EditorHost editorHost;
                    if ((editorHost = host.layerHost) != null) {
                        LayerStack layerStack = editorHost.layerStack;
                        int layerIndex = layerStack.indexOf(host);
                        // Moves the host layer to the top index of the stack.
                        layerStack.moveLayer(layerIndex, layerStack.size() - 1);
                        refreshView();
                    }
                }
            } else if (layerDownRect.contains(touchX, touchY)) {
                //moveLayerToBottom
                layerOrderChanged = true;
                if (host != null) {
                    EditorHost editorHost;
                    if ((editorHost = host.layerHost) != null) {
                        LayerStack layerStack = editorHost.layerStack;
                        int layerIndex = layerStack.indexOf(host);
                        // The lowest allowed index is 2 if any layer reports type 1, else 1.
                        // Example: five layers, host at 4 and no type-1 layer moves it to 1. The
                        // view is only refreshed in the second case.
                        boolean hasMask = false;
                        for (EditLayer editLayer : layerStack.layers) {
                            if (editLayer.getLayerType() == 1) {
                                hasMask = true;
                                break;
                            }
                        }
                        if (hasMask) {
                            if (layerIndex > 2) {
                                layerStack.moveLayer(layerIndex, 2);
                            }
                        } else {
                            if (layerIndex > 1) {
                                layerStack.moveLayer(layerIndex, 1);
                            }
                            refreshView();
                        }
                    }

                }
            } else {
                result = hitTest(touchX, touchY);
            }
        }else {
            result = hitTest(touchX, touchY);
        }

        lastTouchX = touchX;
        lastTouchY = touchY;
        return result;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // A long press cancels the delete press, so the later tap-up does not reach
        // onSingleTapUp's delete branch.
        if (deleteHandlePressed) {
            deleteHandlePressed = false;
            deleteIcon.setLevel(0);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Returning true makes ScaleGestureDetector measure each factor from the previous event;
        // pinchScale applies it to downTransform.
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        if (!animating) {
            pinchScale(scaleFactor, scaleFactor);
            refreshView();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        if (!animating) {
            scaling = true;
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        scaling = false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        // GestureDetector reports v and v1 as the distance scrolled (previous minus current), so
        // the element moves by their negatives.
        if (motionEvent1.getPointerCount() == 1) {
            float w = this.transformedBounds.width();
            float h = this.transformedBounds.height();
            float left = transformedBounds.left - v;
            float top = transformedBounds.top - v1;
            float right = transformedBounds.right - v;
            float bottom = transformedBounds.bottom - v1;
            // The moved box may extend at most half its own size past the container on any side.
            // Example: w = 200 and a container width of 1000 let right reach 1100. Outside that,
            // the move is skipped.
            withinBounds = !(left < -w / 2f
                    || top < -h / 2f || right > (w / 2f + containerBounds.width())
                    || bottom > (h / 2f + containerBounds.height()));

            if (deleteHandlePressed) {
                deleteHandlePressed = false;
                deleteIcon.setLevel(0);
            }
            showGuides = true;
            float dx = transformedBounds.centerX() - containerBounds.centerX();
            float dy = transformedBounds.centerY() - containerBounds.centerY();
            alignedX = Math.abs(dx) < 3;
            alignedY = Math.abs(dy) < 3;
            // When the centre is within 3 px of the container centre and the finger moves slowly,
            // the step becomes the remaining offset. dx = 2 becomes a move of -2, which lands
            // exactly on the centre.
            if (alignedX && Math.abs(dx) > 0 && Math.abs(v) < 3) {
                v = dx;
            }
            if (alignedY && Math.abs(dy) > 0 && Math.abs(v1) < 3) {
                v1 = dy;
            }
            if (withinBounds) {
                translateBy(-v, -v1);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * A tap on a pressed delete handle is passed to the host unless taps are disabled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (deleteHandlePressed && !tapDisabled) {
            deleteHandlePressed = false;
            deleteIcon.setLevel(0);
            host.onSingleTap(this);
            return true;
        }

        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // While a pinch is active the event counts as consumed even if no case below sets the
        // result.
        boolean result = scaling;
        int action = motionEvent.getAction();
        int touchX = (int) motionEvent.getX();
        int touchY = (int) motionEvent.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                if (motionEvent.getPointerCount() == 1 && rotatable) {
                    // Scale and rotation are measured against the touch-down point, since
                    // lastTouchX/Y are not updated during the move, and applyScale restores
                    // downTransform first, so both are totals since touch-down. Example: centre
                    // (100,100), down at (200,100), now at (100,200) gives a factor of 1 and a
                    // rotation of -270, the same turn as +90.
                    if (rotateHandlePressed) {
                        moving = true;
                        float pX = transformedBounds.centerX();
                        float pY = transformedBounds.centerY();
                        float radius = (float) Math.sqrt(Math.pow((pX - lastTouchX), 2)
                                + Math.pow((pY - lastTouchY), 2));
                        float currentRadius = (float) Math.sqrt(Math.pow((pX - touchX), 2)
                                + Math.pow((pY - touchY), 2));
                        float scaleFactor = currentRadius / radius;

                        double a1 = Math.atan2(pY - touchY, pX - touchX);
                        double a2 = Math.atan2(pY - lastTouchY, pX - lastTouchX);
                        float rotate = (float) Math.toDegrees(a1) - (float) Math.toDegrees(a2);

                        applyScale(scaleFactor, scaleFactor, true);

                        rotateBy(rotate);
                        // A vertical top edge leaves the previous slope in place.
                        float cornerDx = cornerPoints[2] - cornerPoints[0];
                        if (cornerDx != 0f) {
                            slope = (cornerPoints[3] - cornerPoints[1]) / cornerDx;
                        }
                        // A small slope gives a small degree. Example: a slope of 0.05 gives about
                        // 2.86, under 5, so the element is rotated back by that amount and degree
                        // becomes 0.
                        degree = (float) Math.toDegrees(slope);
                        if (Math.abs(degree) < 5) {
                            // snap back to level
                            rotateBy(-degree);
                            refreshView();
                            degree = 0;
                        } else if (degree >= 360) {
                            degree = 360;
                        }
                    }
                    refreshView();
                    result = true;
                }

            }
            break;

            // CANCEL falls through to UP: host.active is restored and pressed icons are released.
            // The result is whether the lift point lies on the rotate handle.
            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP: {
                moving = false;
                lastTouchX = touchX;
                lastTouchY = touchY;
                if (host != null) {
                    host.active = true;
                }
                result = rotateRect.contains(touchX, touchY);
                if (rotateHandlePressed) {
                    rotateHandlePressed = false;
                    rotateIcon.setLevel(0);
                }
                if (deleteHandlePressed) {
                    deleteHandlePressed = false;
                    deleteIcon.setLevel(0);
                }
            }
            break;

            case MotionEvent.ACTION_POINTER_UP: {
                motionEvent.getX(1);
                motionEvent.getY(1);
            }
            break;

            default:
                break;
        }
        return result;
    }

    /**
     * Draws the four edges in the order TL, TR, BR, BL, back to TL, from the corner array. The
     * paint is reconfigured each call because draw passes borderColor and drawControls passes
     * selectColor.
     */
    public final void drawBorder(Canvas canvas, int color, float[] points) {
        if (borderEnabled) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeJoin(Paint.Join.ROUND);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setColor(color);
            // top, right, bottom, left
            canvas.drawLine(points[0], points[1], points[2], points[3], borderPaint);
            canvas.drawLine(points[2], points[3], points[6], points[7], borderPaint);
            canvas.drawLine(points[6], points[7], points[4], points[5], borderPaint);
            canvas.drawLine(points[4], points[5], points[0], points[1], borderPaint);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        ElementBase.super.drawOverlay(canvas);
    }
}
