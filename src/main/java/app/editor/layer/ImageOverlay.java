/*
 * Shows one image cell of a collage layer: a bitmap is center-cropped into a shape's bounds, drawn
 * clipped to that shape, outlined, and given drag icons on the shape's lines. Touch input becomes
 * panning, pinch zoom or dragging of shared lines, and each edit asks the owning layer to redraw.
 * Images arrive through onResult or setCurrentImage, which set sourceRect and call fitImage. Shape
 * changes arrive through onChanged, which refreshes viewRect, refits and moves the icons.
 * fitImage, zoom, draw and serialize all read the same transform fields. The listener is the
 * owning CollageLayer, and the code casts it back to reach sibling cells, the line template and
 * the pending-effect counters.
 */
package app.editor.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import app.editor.utils.PageList;
import editor.crop.CropOverlay;
import editor.Adjustable;
import editor.SingleImageListener;
import app.filter.GroupTask;
import app.filter.ResultCallback;
import jsonhelper.JsonWriterHelper;
import editor.layers.CollageLayer;
import image.ImageSize;
import image.pool.BitmapHolder;
import image.pool.ImageEffect;
import app.editor2.CollageTemplate;
import app.editor2.Line;
import app.editor2.QuadShape;
import app.editor2.Shape;
import flip.FlipMode;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageOverlay implements ElementBase<GroupTask>,
        ResultCallback<BitmapHolder>, Shape.ShapeListener<Shape>, Adjustable, ScaleGestureDetector.OnScaleGestureListener {
    // User Interface state constants
    public static final int UI_NONE = 32;
    /**
     * Each state is a single bit: drawBorder and drawHandles test these with masks, while
     * onScaleBegin and the ACTION_DOWN branch compare state for equality, so a combined value
     * counts as active only for the masks.
     */
    private static final int UI_ACTIVE = 8;
    private static final int UI_SELECTED = 16;

    // Zoom limits
    private static final float MIN_ZOOM = 0.5f;
    /**
     * zoom accepts a per-event factor only strictly between these limits, and it clamps the
     * derived scaleX and scaleY to the same range.
     */
    private static final float MAX_ZOOM = 3.f;

    // Current Image State
    public Uri imageUri;
    /**
     * Kept from the first onResult call and not replaced later, while currentImage is swapped on
     * every result.
     */
    public BitmapHolder firstImage;
    public BitmapHolder currentImage;
    /**
     * Mirrors currentImage.bitmap; while null, draw paints nothing and onChanged skips refitting.
     */
    public Bitmap bitmap;
    /**
     * Overwritten with imageMatrix at the start of every touch event and every accepted zoom step.
     */
    public final Matrix savedMatrix = new Matrix();

    /**
     * Maps source bitmap pixels to view coordinates; fitImage rebuilds it from scratch and zoom
     * post-scales it in place.
     */
    public final Matrix imageMatrix = new Matrix();
    /**
     * Bounds of the whole bitmap mapped through imageMatrix, so it can extend past viewRect;
     * fitImage and zoom refresh it, and serialize writes it as FitBounds.
     */
    public RectF fitRect = new RectF();
    /**
     * Source width divided by the first nonzero fitted width; zero means not yet captured. zoom
     * multiplies by it to turn the current fitted width back into a scale relative to that first
     * fit.
     */
    public float baseScale = 0;

    // Shape Rendering
    public Shape shape;
    /**
     * True draws and outlines viewRect as a rounded rect with cornerRadius; false uses the shape's
     * own path.
     */
    public boolean regularShape = true;
    public Resources resources;
    /**
     * (0, 0, width, height) of the current bitmap; while null, fitImage returns at once and zoom
     * does nothing.
     */
    public RectF sourceRect;
    /**
     * The shape's bounds, refreshed by onChanged; draw and drawBorder expect it to be set, and
     * fitImage returns early while it is null.
     */
    public RectF viewRect;

    /**
     * Starts as a copy of CropOverlay.UNIT_RECT; the shown code only writes it out in serialize.
     */
    public final RectF originBounds = new RectF(CropOverlay.UNIT_RECT);

    // Transformation Parameters
    public float translateX = 0;
    public float translateY = 0;
    /**
     * Degrees, kept within (-360, 360) by setRotation and applied around the center of viewRect.
     */
    public float rotation = 0;
    public float scaleX = 1, scaleY = 1;
    public FlipMode transformMode = FlipMode.NONE;
    public FlipMode pendingTransformMode;
    /**
     * Multipliers post-scaled around the fitted image center in fitImage; 1 leaves an axis
     * unmirrored.
     */
    public float flipX = 1, flipY = 1;
    public float cornerRadius = 0;
    public Path clipPath = new Path(), roundPath = new Path();
    /**
     * Shrinks the outline path in drawBorder so the stroke stays inside the cell.
     */
    public Matrix scaleMatrix = new Matrix();
    /**
     * When set before fitImage, the stored translation is rescaled to the new fit size and scale
     * and flip are applied in one step; fitImage clears it.
     */
    public boolean pendingRescale = false;
    /**
     * True between an accepted onScaleBegin and onScaleEnd; while it is true, onTouchEvent returns
     * before its own handling.
     */
    public boolean scaling = false;
    // Paint Resources
    public Paint strokePaint, fillPaint;
    /**
     * SRC_IN keeps bitmap pixels only where the mask drawn just before has coverage.
     */
    public Xfermode xferMode;
    public final DashPathEffect dashEffect;
    public int borderColor;

    public final CollageLayer editor;

    public float pivotX = 0, pivotY = 0;
    public float startX = 0, startY = 0, endX = 0, endY = 0;
    public float velocity = 0;

    public int iconSize;
    public ImageListener listener;
    /**
     * Pairs each line with its drag icon; buildHandles fills it only for a QuadShape, so other
     * shapes have no handles.
     */
    public List<Pair<Line, Drawable>> drawables;
    /**
     * Holds the key of the dragged line in the shape's line list together with the line, or (-1,
     * null) when no handle is held; the key picks the drag axis in ACTION_MOVE.
     */
    public Pair<Integer, Line> activeHandle;

    public int state;
    /**
     * isModified is set by any user edit. redrawPending holds the last isLargeEnough answer from a
     * handle drag and decides whether ACTION_MOVE asks for a redraw.
     */
    public boolean isModified = false, redrawPending = true;
    public ScaleGestureDetector scaleDetector;

    /**
     * Position of the previous event; move deltas are measured from it, not from the down point.
     */
    public int lastTouchX, lastTouchY;

    public interface ImageListener {
    }

    /**
     * Registers as the shape's listener so geometry changes reach onChanged, and takes the layer
     * as listener. viewRect and bitmap stay null until the first onChanged and onResult.
     */
    public ImageOverlay(CollageLayer layer, Shape data) {
        editor = layer;
        resources = layer.context.getResources();

        shape = data;

        shape.setListener(this);

        iconSize = resources.getDimensionPixelSize(R.dimen.editor_sizeDrawIcon);
        listener = layer;
        float v = layer.context.getResources().getDimension(R.dimen.editor_toleranceDistPoint2Line);
        drawables = new ArrayList<>();

        if (shape instanceof QuadShape) {
            QuadShape grid = (QuadShape) shape;
            // Icons start at the origin; positionHandles moves them once onChanged runs.
            buildHandles(drawables, grid, resources, iconSize);
        }

        activeHandle = new Pair<>(-1, null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        dashEffect = new DashPathEffect(new float[]{5, 15}, 0);
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(10);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setAntiAlias(true);

        state = UI_NONE;

        scaleDetector = new ScaleGestureDetector(layer.context, this);

        borderColor = resources.getColor(R.color.editor_color_bolder);
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Creates a drag icon for every linked line of the shape.
     */
    public static void buildHandles(List<Pair<Line, Drawable>> handlersOut,
                                    QuadShape shape, Resources resources, int iconSize) {
        // Clear any existing items
        handlersOut.clear();
        // Keys 0 and 2 get one icon and keys 1 and 3 the other; lines with other keys or without a
        // relation get none, so the output can be shorter than the line list. The same keys pick
        // the axis in onTouchEvent: 1 and 3 drag along x, 0 and 2 along y.
        PageList<Line> lines = shape.lines;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.valueAt(i);
            // skip lines without relation
            if (line.relation == null) continue;
            Drawable icon = null;
            int type = lines.keyAt(i);
            if (type == 0 || type == 2) {
                icon = resources.getDrawable(R.drawable.ic_drag_horizonal1);
            } else if (type == 3 || type == 1) {
                icon = resources.getDrawable(R.drawable.ic_drag_vertical1);
            }
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                handlersOut.add(new Pair<>(line, icon));
            }
        }
    }

    @Override
    public RectF getViewRect() {
        return viewRect;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void drawBorder(Canvas canvas) {
        // Outlines only in layer mode 8 and only when the UI_NONE bit is clear: solid when active,
        // dashed when only selected.
        final int state = this.state;
        int height = 5;
        if (editor != null && editor.mode == 8 && (state & UI_NONE) != UI_NONE) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(height);
            strokePaint.setColor(borderColor);
            if ((state & UI_ACTIVE) == UI_ACTIVE)
                strokePaint.setPathEffect(null);
            else if ((state & UI_SELECTED) == UI_SELECTED)
                strokePaint.setPathEffect(dashEffect);
            else strokePaint.setPathEffect(null);
            if (regularShape) {
                roundPath.reset();
                roundPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW);
                clipPath.set(roundPath);
            } else {
                clipPath.set(shape.getPath());
            }
            // With viewRect 200 by 100 and a stroke of 5, the scale is 195/200 = 0.975 by 95/100 =
            // 0.95 about the center. Each edge moves in by 2.5 px, half the stroke, so the whole
            // stroke lands inside viewRect.
            scaleMatrix.reset();
            // shrink the outline so the stroke stays inside the view rect
            scaleMatrix.setScale((viewRect.width() - height) / viewRect.width(),
                    (viewRect.height() - height) / viewRect.height(),
                    viewRect.centerX(), viewRect.centerY());
            clipPath.transform(scaleMatrix);
            canvas.drawPath(clipPath, strokePaint);
        }
    }

    /**
     * Set position of handler icons for interaction
     */
    public final void positionHandles() {
        // Centers each icon on its line's center and keeps its size. Example: bounds (0, 0, 48,
        // 48) and a line center of (300.7, 120) give dx 276 and dy 96, so the bounds become (276,
        // 96, 324, 144).
        if (drawables == null) return;

        for (Pair<Line, Drawable> tuple : drawables) {
            Line line = tuple.first;
            Drawable drawable = tuple.second;
            if (line == null || drawable == null) continue;

            PointF center = line.getCenter();
            Rect bounds = drawable.getBounds();
            int dx = (int) center.x - bounds.centerX();
            int dy = (int) center.y - bounds.centerY();
            bounds.offset(dx, dy);
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void setValue(int value) {
        // The Adjustable value drives the shape's top inset, setRange its left inset and
        // setSelection the corner radius.
        if (shape != null)
            shape.setTopInset(value);
    }

    /**
     * With every scale and flip set back to 1, fitImage produces a plain center crop, and the
     * translation is cleared as well.
     */
    public void resetTransform() {
        if (imageMatrix != null) {
            scaleX = 1;
            scaleY = 1;
            rotation = 0;
            flipX = 1;
            flipY = 1;
            translateX = 0;
            translateY = 0;
            transformMode = FlipMode.NONE;
            fitImage();
            notifyChanged();
        }
    }

    public void setRotation(float degree) {
        isModified = true;
        rotation = degree;
        // Java's remainder keeps the sign, so 725 becomes 5 and -370 becomes -10.
        rotation = degree % 360.0F;
    }

    public void updateBorderColor(boolean isSwap) {
        if (isSwap) {
            borderColor = resources.getColor(R.color.editor_color_bolder_swap);
        } else borderColor = resources.getColor(R.color.editor_color_bolder);
        notifyChanged();

    }

    @Override
    public void setRange(int range) {
        if (shape != null)
            shape.setLeftInset(range);
    }

    @Override
    public void draw(Canvas canvas) {

        // True only when there is no translation at all.
        final boolean check = translateX == 0 && translateY == 0;
        final boolean checkScale = scaleX != 1 || scaleY != 1;

        // Any translation, scale other than 1 or rotation takes the clip path. Otherwise the shape
        // is drawn as a mask in a layer and the bitmap is composited into it.
        if (!check || checkScale || rotation != 0) {
            // Transformed image: clip to the shape and draw the bitmap inside
            final int layers = canvas.save();
            if (regularShape) {
                roundPath.reset();
                roundPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(roundPath);
            } else {
                canvas.clipPath(shape.getPath());
            }
            if (bitmap != null) {
                // The translate and rotate come after the clip, so the cell outline stays put
                // while only the bitmap moves.
                canvas.translate(translateX, translateY);
                canvas.rotate(rotation, viewRect.centerX(), viewRect.centerY());
                canvas.drawBitmap(bitmap, imageMatrix, fillPaint);
            }
            canvas.restoreToCount(layers);
        } else if (bitmap != null) {
            // Untransformed image: draw the shape as a mask and compose the bitmap into it
            int saveCount = canvas.saveLayer(viewRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(translateX, translateY);
            canvas.rotate(rotation, viewRect.centerX(), viewRect.centerY());
            if (regularShape) {
                roundPath.reset();
                roundPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.drawPath(roundPath, fillPaint);
            } else canvas.drawPath(shape.getPath(), fillPaint);
            fillPaint.setXfermode(xferMode);
            canvas.drawBitmap(bitmap, imageMatrix, fillPaint);

            // fillPaint is shared with the clipped path, so leaving SRC_IN set would make later
            // bitmap draws composite against the canvas.
            fillPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    public void notifyChanged() {
        if (editor != null) editor.notifyChanged();

    }

    @Override
    public void onChanged(Shape shape) {
        // Reads the field rather than the parameter, which shadows it.
        viewRect = this.shape.getBounds();
        if (bitmap != null) fitImage();
        positionHandles();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onResult(BitmapHolder holder) {
        BitmapHolder temp = this.currentImage;
        // The previous holder goes back to the pool before being replaced, so the caller must not
        // keep using a holder it passed in earlier.
        if (temp != null) temp.recycleToPool();
        if (firstImage == null) firstImage = holder;
        currentImage = holder;
        bitmap = holder.bitmap;
        if (bitmap != null) {
            sourceRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fitImage();
        }
        notifyChanged();

        if (listener != null) {
            Uri uri = holder.uri;
            CollageLayer layer = (CollageLayer) listener;
            ImageOverlay candidate = layer.activeElement;

            // Counts results for the layer's active cell image while pendingFlag is set. With
            // reservedA at 2, the first matching result makes reservedB 1 and does nothing; the
            // second makes it 2 and triggers the effect step.
            if (candidate != null && uri.equals(candidate.imageUri) && layer.pendingFlag) {
                layer.reservedB++;
                int requested = layer.reservedA;
                if (layer.reservedB == requested) {
                    // all requested images are loaded, apply the pending effects
                    SingleImageListener editorListener = layer.selectionListener;
                    if (editorListener != null && requested > 0) {
                        PhotoEditorActivity activity = (PhotoEditorActivity) layer.context;
                        ImageEffect effect = activity.loadBitmap(uri);
                        // Steps the image's effect back through all of its applied positions, then
                        // clears the layer's counters and flag.
                        for (int i = 0; i < effect.position; i++)
                            effect.undo();

                        layer.reservedB = 0;
                        layer.reservedA = 0;
                        layer.pendingFlag = false;
                    }
                }
            }
        }
    }

    public final void fitImage() {
        if (sourceRect == null || viewRect == null) return;

        // Example: source 1000 by 500 and a view 200 by 200 at the origin give 1000*200 > 200*500,
        // so scale = 200/500 = 0.4. The scaled width is 400 and dx = (200 - 400)/2 = -100, so tx =
        // -100 and ty = 0. The image covers the view and overflows by 100 on each side.
        float bedWidth = sourceRect.width(), bedHeight = sourceRect.height(); // Source bitmap size
        float fitWidth = viewRect.width(), fitHeight = viewRect.height(); // Displaying bitmap size
        float dx = 0, dy = 0, tx, ty, scale;

        // True when the source is relatively wider than the view, so height decides the scale;
        // otherwise width does.
        boolean isViewAspectRatioGreater = bedWidth * fitHeight > fitWidth * bedHeight;

        // Center-crop the bitmap into the view rect
        if (isViewAspectRatioGreater) {
            scale = fitHeight / bedHeight;
            dx = (fitWidth - bedWidth * scale) * 0.5F;
        } else {
            scale = fitWidth / bedWidth;
            dy = (fitHeight - bedHeight * scale) * 0.5F;
        }

        tx = Math.round(viewRect.centerX() - fitWidth / 2 + dx);
        ty = Math.round(viewRect.centerY() - fitHeight / 2 + dy);

        imageMatrix.reset();

        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(tx, ty);

        RectF fitSourceImage = new RectF();
        imageMatrix.mapRect(fitSourceImage, sourceRect);

        if (pendingRescale) {
            // adapt the stored translation to the new fit size
            if (Math.abs(translateX) > 0 || Math.abs(translateY) > 0) {
                // Uses the previous fitRect, so it must run before fitRect is overwritten below.
                // Example: an old fit width of 400, a new one of 200, scaleX 1 and translateX 50
                // give 50 * 0.5 * 1 = 25.
                float previewFlexScaleX = fitSourceImage.width() / fitRect.width();
                float previewFlexScaleY = fitSourceImage.height() / fitRect.height();

                translateX = translateX * previewFlexScaleX * scaleX;

                translateY = translateY * previewFlexScaleY * scaleY;
            }
        } else {
            imageMatrix.postScale(scaleX, scaleY, fitSourceImage.centerX(), fitSourceImage.centerY());

        }

        if (pendingRescale) {
            pendingRescale = false;
            // Both branches end with scale times flip around the fitted center; this one applies
            // it in one post-scale.
            imageMatrix.postScale(scaleX * flipX, scaleY * flipY, fitSourceImage.centerX(), fitSourceImage.centerY());
        } else
            imageMatrix.postScale(flipX * 1f, flipY * 1f, fitSourceImage.centerX(), fitSourceImage.centerY());

        // Refreshed after every scale and flip, so it holds the zoomed, mirrored on-screen bounds.
        imageMatrix.mapRect(fitRect, this.sourceRect);

        // Captured once: a source 1000 wide fitted to 400 gives baseScale 2.5.
        if (fitRect.width() > 0 && sourceRect.width() > 0 && baseScale == 0)
            baseScale = sourceRect.width() / fitRect.width();
    }

    @Override
    public void setState(int newState) {
        state = newState;
    }


    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // The factor is relative to the previous scale event, so successive calls compound.
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        zoom(scaleFactor, scaleFactor);
        notifyChanged();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector p1) {
        // Accepts a pinch only when state equals UI_ACTIVE exactly; returning false makes the
        // detector ignore the gesture, so scaling stays false and the events are handled as drags.
        if (state == UI_ACTIVE) {
            scaling = true;
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector p1) {
        scaling = false;
    }

    /**
     * Returns whether the event counts as landing on this cell. It is true during a pinch, for a
     * down or up inside the shape or on a handle, and for single-pointer moves. It is false for
     * multi-pointer moves, a secondary pointer lifting and other actions.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. During a pinch the event is consumed and nothing
        // below runs.
        scaleDetector.onTouchEvent(event);
        if (scaling) return true;

        savedMatrix.set(imageMatrix);

        boolean valid = true;
        int ax = (int) event.getX();
        int ay = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean contains = containsPoint(ax, ay);
                activeHandle = new Pair<>(-1, null);
                // Handles are hit-tested only on the active quad cell, and the first icon whose
                // bounds contain the point wins.
                if (state == UI_ACTIVE && shape instanceof QuadShape) {
                    boolean handleHit = false;
                    if (drawables != null) {
                        for (Pair<Line, Drawable> handle : drawables) {
                            if (handle.first == null || handle.second == null) continue;

                            if (handle.second.getBounds().contains(ax, ay)) {
                                QuadShape quad = (QuadShape) shape;
                                int index = quad.lines.indexOfValue(handle.first);
                                // A line missing from the shape's list gets key -1, which makes
                                // ACTION_MOVE pan the image instead.
                                activeHandle = new Pair<>(index != -1 ? quad.lines.keyAt(index) : -1, handle.first);
                                handleHit = true;
                                break;
                            }

                        }
                    }
                    // a touched handle consumes the event
                    valid = handleHit || contains;
                    if (activeHandle.second != null && listener != null) {
                        // mark the other elements as selected while a handle is dragged
                        CollageLayer layer = (CollageLayer) listener;
                        // Sibling cells switch to UI_SELECTED, which drawBorder shows dashed, and
                        // the layer's handles are hidden until the matching up or cancel restores
                        // them.
                        for (int i = layer.elements.size() - 1; i >= 0; i--) {
                            ImageOverlay overlay = layer.elements.get(i);
                            if (overlay == this) continue;

                            overlay.state = UI_SELECTED;
                        }
                        layer.handlesVisible = false;
                    }
                } else {
                    valid = contains;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                valid = containsPoint(ax, ay);
                // Only a real handle key restores the siblings to UI_NONE, shows handles again and
                // redraws; a plain tap or pan leaves them alone.
                if (activeHandle != null) {
                    Integer handleType = activeHandle.first;
                    if (handleType != null && -1 != handleType) {
                        if (listener != null) {
                            CollageLayer layer = (CollageLayer) listener;
                            for (int i = layer.elements.size() - 1; i >= 0; i--) {
                                ImageOverlay overlay = layer.elements.get(i);
                                if (overlay == this) continue;

                                overlay.state = UI_NONE;
                            }
                            layer.handlesVisible = true;
                        }
                        activeHandle = new Pair<>(-1, null);
                        notifyChanged();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Multi-finger moves neither pan nor drag lines.
                if (event.getPointerCount() != 1) {
                    valid = false;
                    break;
                }
                int dx, dy;
                switch (activeHandle.first) {
                    case 1:
                    case 3: {
                        dx = ax - lastTouchX;
                        float diffX = dx;
                        Line activeShape = activeHandle.second;
                        if (listener != null) {
                            isModified = true;
                            CollageLayer layer = (CollageLayer) listener;
                            // A step larger than 60 px in one event moves no line, though
                            // redrawPending is still updated.
                            boolean isReverse = Math.abs(diffX) > 60.0F;
                            if (!isReverse) {
                                boolean adjustRange = true;
                                // do not shrink a cell that already has the minimum width
                                for (ImageOverlay it : layer.elements) {
                                    RectF bounds = it.viewRect;
                                    float minWidth = bounds.right - bounds.left;
                                    PointF mid = activeShape.getCenter();
                                    if (minWidth <= 60.0F) {
                                        if ((mid.x == bounds.left && diffX > 0) || (mid.x == bounds.right && diffX < 0)) {
                                            adjustRange = false;
                                            break;
                                        }
                                    }
                                }
                                if (adjustRange) {
                                    // The relation links the line to an aggregator line in the
                                    // layer's template. For type 1 every child line of the
                                    // aggregator moves by the step; otherwise the dragged line and
                                    // the aggregator move together.
                                    ImageSize item = activeShape.relation;
                                    if (item != null) {
                                        Line aggregator = layer.layerState.findById(item.id, Line.class);
                                        if (aggregator != null) {
                                            if (item.type == 1) {
                                                for (Integer sId : aggregator.childIds) {
                                                    Line child = (Line) layer.layerState.elementsByType.get(Line.class).get(sId);
                                                    if (child != null) {
                                                        child.translateX(diffX, true);
                                                    }
                                                }
                                            } else {
                                                activeShape.translateX(diffX, true);
                                                aggregator.translateX(diffX, true);
                                            }
                                        }
                                    }
                                }
                            }

                            // The layer's answer decides whether this move redraws; true is passed
                            // for x drags and false for y drags.
                            redrawPending = ((CollageLayer) listener).isLargeEnough(true);
                        }
                        break;
                    }
                    case 0:
                    case 2: {
                        dy = ay - lastTouchY;
                        Line activeLine = activeHandle.second;
                        if (listener != null) {
                            isModified = true;
                            float Y = dy;
                            CollageLayer layer = (CollageLayer) listener;
                            if (!(Math.abs(Y) > 60.0F)) {
                                // Same rule as the x case, applied to cell heights and top and
                                // bottom edges.
                                boolean adjustRange = true;
                                // do not shrink a cell that already has the minimum height
                                for (ImageOverlay it : layer.elements) {
                                    RectF bounds = it.viewRect;
                                    float minHeight = bounds.bottom - bounds.top;
                                    PointF mid = activeLine.getCenter();

                                    if (minHeight <= 60.0F) {
                                        if ((mid.y == bounds.top && Y > 0) || (mid.y == bounds.bottom && Y < 0)) {
                                            adjustRange = false;
                                            break;
                                        }
                                    }
                                }
                                if (adjustRange) {
                                    ImageSize item = activeLine.relation;
                                    if (item != null) {
                                        CollageTemplate<Shape> rg = layer.layerState;
                                        if (rg != null) {
                                            Line aggregator = rg.findById(item.id, Line.class);
                                            if (aggregator != null) {
                                                if (item.type == 1) {
                                                    for (Integer sId : aggregator.childIds) {
                                                        Line child = (Line) layer.layerState.elementsByType.get(Line.class).get(sId);
                                                        if (child != null) {
                                                            child.translateY(Y, true);
                                                        }
                                                    }
                                                } else {
                                                    activeLine.translateY(Y, true);
                                                    aggregator.translateY(Y, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            redrawPending = ((CollageLayer) listener).isLargeEnough(false);
                        }
                        break;
                    }
                    // Pans the content; redrawPending is not updated here, so a pan redraws only
                    // if the last handle drag left it true, as it is initially.
                    default:
                        dx = ax - lastTouchX;
                        dy = ay - lastTouchY;
                        // moves the content itself
                        isModified = true;
                        translateX += (float) dx;
                        translateY += (float) dy;
                        break;
                }
                if (redrawPending) {
                    notifyChanged();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Takes pointer index 1's position as the reference for the next move delta.
                ax = (int) event.getX(1);
                ay = (int) event.getY(1);
                valid = false;
                break;

            default:
                valid = false;
                break;
        }
        // Every event except a pinch updates the reference position, including events that return
        // false.
        lastTouchX = ax;
        lastTouchY = ay;
        return valid;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE");
        writer.value(imageUri.toString());
        ImageEffect effect = editor.layerHost.editorCallback.loadBitmap(imageUri);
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
        writer.value(cornerRadius);

        writer.name("Degree");
        writer.value(rotation);

        writer.name("isRegular");
        writer.value(regularShape);

        writer.name("OriginMapViewBounds");
        writer.beginArray();
        writer.value(originBounds.left);
        writer.value(originBounds.top);
        writer.value(originBounds.right);
        writer.value(originBounds.bottom);
        writer.endArray();

        writer.name("FitBounds");
        writer.beginArray();
        writer.value(fitRect.left);
        writer.value(fitRect.top);
        writer.value(fitRect.right);
        writer.value(fitRect.bottom);
        writer.endArray();
        writer.endObject();
        writer.endObject();
    }

    @Override
    public void drawHandles(Canvas canvas) {
        int a = this.state;
        // Handles appear only in layer mode 8 when the active bit is set.
        if (editor != null && editor.mode == 8 && (a & UI_ACTIVE) == UI_ACTIVE) {
            for (Pair<Line, Drawable> data : drawables) {
                Line line = data.first;
                Drawable drawable = data.second;

                if (line != null && drawable != null) {
                    // rotate the icon along the line
                    float deg = (float) Math.toDegrees(Math.atan(line.slope));
                    Rect rect = drawable.getBounds();
                    int b = canvas.save();
                    canvas.rotate(deg, rect.centerX(), rect.centerY());
                    drawable.draw(canvas);
                    canvas.restoreToCount(b);
                }
            }
        }

    }

    /** A new image for the cell (a swap): shown and fitted, the old one left to its owner. */
    public void setCurrentImage(BitmapHolder holder) {
        // Unlike onResult, nothing is recycled and firstImage is untouched; a null holder blanks
        // the cell while sourceRect and imageMatrix keep the last image's values.
        currentImage = holder;
        bitmap = holder != null ? holder.bitmap : null;
        if (bitmap != null) {
            sourceRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            fitImage();
        }
        notifyChanged();
    }

    /** Forgets the gesture in progress: no pinch, no dragged handle. */
    public void resetTouchState() {
        // Sibling states and the layer's handlesVisible flag changed by a handle drag stay as they
        // are; only ACTION_UP or ACTION_CANCEL restores them.
        scaling = false;
        activeHandle = new Pair<>(-1, null);
    }

    @Override
    public int getValue() {
        return shape != null ? (int) shape.getBounds().width() : 0;
    }

    public boolean containsPoint(float i, float j) {
        // Hit-tests the shape's own geometry rather than viewRect, so non-rectangular cells answer
        // exactly; shape must be non-null.
        return shape.containsPoint(i, j);
    }

    @Override
    public void setSelection(int selection) {
        // Radius in pixels, used only while regularShape is true.
        cornerRadius = selection;
        notifyChanged();
    }

    public void zoom(float scaleDx, float scaleDy) {
        if (fitRect != null && sourceRect != null) {

            // Both factors must lie strictly inside the limits or the step is skipped; only
            // scaleDx is applied, to both axes, around the fitted center.
            boolean okMin = scaleDx < MAX_ZOOM && scaleDx > MIN_ZOOM;
            boolean okMax = scaleDy < MAX_ZOOM && scaleDy > MIN_ZOOM;
            if (okMin && okMax) {
                // scale the current matrix around the fitted image center
                savedMatrix.set(imageMatrix);

                // Each call compounds on the last step, since the detector reports the factor
                // since the previous event.
                imageMatrix.mapRect(fitRect, sourceRect);

                imageMatrix.postScale(scaleDx, scaleDx, fitRect.centerX(), fitRect.centerY());
                imageMatrix.mapRect(fitRect, sourceRect);
                isModified = true;
            }

            // Runs even when the step was skipped. Example: baseScale 2.5, source width 1000 and
            // fitted width 1300 give 3.25, which clamps to 3. fitImage then rebuilds at 400 * 3 =
            // 1200 wide, which maps back to exactly 3.
            scaleX = fitRect.width() * baseScale / sourceRect.width();
            scaleY = scaleX;
            if (scaleX < MIN_ZOOM) {
                scaleY = scaleX = MIN_ZOOM;
                fitImage();
            }
            if (scaleX > MAX_ZOOM) {
                scaleY = scaleX = MAX_ZOOM;
                fitImage();
            }
        }

    }
}
