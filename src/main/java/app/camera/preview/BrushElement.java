/*
 * Turns touch input into a list of brush strokes and repaints them, giving each stroke one of the
 * shape types 0 to 12 (freehand line, arrow, line, rectangle, circle, text, dashes, stamped ovals
 * or bitmaps, glow, outline, stickers, eraser). onTouchEvent starts a live path on down, extends
 * it and the min/max bounds on move, then on up packs everything into a BrushStroke appended to
 * both strokes and redoStrokes. drawContent repaints the saved strokes in list order and then the
 * live stroke, all sharing a few scratch fields and paints. computeBounds pads the collected
 * bounds, and serialize/deserialize keep the strokes under the "brush_line" key. setBounds2
 * supplies the scale that maps touches back into the first layout's coordinates.
 */
package app.camera.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import app.brush.BrushStroke;
import app.brush.StrokePoint;

import app.editor.layer.BaseTransformView;
import app.editor.layer.PathRecorder;

import app.editor.ui.BrushFragment;

import app.filter.GroupTask;

import app.gallery.media.MediaFileManager;

import editor.crop.CropOverlay;

import editor.layers.BaseTextLayer;
import editor.layers.BrushLayer;

import app.editor.adapter.BrushColorAdapter.ColorChangeListener;
import graphics.path.PointData;
import graphics.path.SerializablePath;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.ProcessStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class BrushElement extends BaseTransformView {
    /**
     * Starts as the CropOverlay.UNIT_RECT sentinel; the first setBounds2 call swaps in the mapped
     * bounds, and later calls measure the scale against this reference.
     */
    public RectF initialBounds = new RectF(CropOverlay.UNIT_RECT);
    public float lastX = 0;
    public float lastY = 0;
    public int color = Color.RED;
    public int brushSize = 10;
    public int touchSlop = 0;
    /**
     * Finished strokes in draw order. Since they are painted in this order, an eraser stroke (type
     * 12) only affects strokes added before it.
     */
    public List<BrushStroke> strokes = new ArrayList();
    /**
     * Receives every stroke that strokes receives. On finishing a stroke it is rebuilt as a copy
     * of strokes whenever the two lengths differ.
     */
    public List<BrushStroke> redoStrokes = new ArrayList();
    public BrushStroke currentStroke = new BrushStroke();
    public RectF dirtyBounds = new RectF();
    /**
     * True once the pointer is more than touchSlop whole pixels from the down point on either
     * axis. Input is only recorded while it holds.
     */
    public boolean moved = false;
    public PathRecorder currentPath = null;
    public int shapeType = 0;
    /**
     * Set to redoStrokes.size() after each finished stroke and to 0 by reset4. currentUndoState
     * and visitIfEditable compare against it.
     */
    public int undoCount = 0;
    /**
     * The previous accepted sample of a type 7 or 8 stroke; its position and width feed the next
     * speed and curve calculation.
     */
    public StrokePoint lastSample = new StrokePoint(0.0f, 0.0f);
    /**
     * Used only through its four control-point fields (callback, sink, holder, resolver), its
     * average and updateBounds calls, and interpolatePoint, which gives the stamp points for
     * shapes 7 and 8.
     */
    public MediaFileManager smoother = new MediaFileManager(6);
    public double lastWidth;
    public double lastSpeed;
    public Rect srcRect = new Rect();
    public RectF dstRect = new RectF();
    public String text = "";
    /**
     * Codes passed to BrushListener.onStepChanged: 1 and 2 come from currentUndoState, 2 after
     * each finished stroke, 3 from reset4.
     */
    public int stateEmpty = 1;
    public int stateFull = 2;
    public int stateReset = 3;
    public BrushListener listener;
    public float scaleX;
    /**
     * Set by setBounds2 to 1 / current scale. Multiplying raw touch coordinates by it maps them
     * into initialBounds space.
     */
    public float inverseScaleX = 1;
    public float inverseScaleY = 1;
    public boolean enabled = true;
    /**
     * Time of the previous ACTION_UP in ms. A new up in the same millisecond has elapsed time 0,
     * and its stroke is not recorded.
     */
    public long lastTapTime = 0;
    /**
     * Bounds of everything drawn so far. The min values start at initialBounds right/bottom and
     * the max values at 0, so the first point moves both; computeBounds treats a max of 0 as
     * nothing drawn.
     */
    public float minX = 0;
    public float maxX = 0;
    public float maxY = 0;
    public float minY = 0;
    public boolean boundsInitialized = false;
    /**
     * Switches computeBounds from a fixed brushSize pad to a pad based on the widest stroke or
     * sticker.
     */
    public boolean magicMode = false;
    public boolean drawingActive = false;
    /**
     * Cleared by any finished stroke except an eraser one and set again by reset4. While it is
     * true, visitIfEditable drops the element.
     */
    public boolean pristine = true;
    /**
     * When true, a single tap clears both stroke lists before the base class handles it.
     */
    public boolean taskManager;
    public boolean editing;
    public boolean editable;
    public com.alibaba.fastjson.JSONObject brushParams;
    public float circleRadius = 0;
    public Drawable[] stickers;
    public Drawable[][] stickerSets;
    public float iconWidth;
    public SerializablePath mainPath;
    public SerializablePath linePath;
    public SerializablePath dashPath;
    public SerializablePath glowPath;
    public SerializablePath outlinePath;
    public SerializablePath eraserPath;

    @Override
    public RectF computeBounds() {
        // While no point has raised maxX and maxY, the last stored dirtyBounds is returned
        // unchanged (empty after reset4).
        if (this.maxY == 0.0f || this.maxX == 0.0f) {
            return this.dirtyBounds;
        }
        // Plain mode pads by twice the brush size, for example brushSize 10 and points spanning
        // (50,60)-(200,300) give (30,40)-(220,320).
        float pad = (float) (this.brushSize * 2);
        if (!this.magicMode) {
            this.dirtyBounds
                    .set(this.minX - pad, this.minY - pad, this.maxX + pad, this.maxY + pad);
            return this.dirtyBounds;
        }

        float widthSum = 0.0f;
        boolean hasMagic = false;
        for (BrushStroke stroke : this.strokes) {
            float itemWidth;
            // Stickers count only when the stroke has a nonzero magic position whose set is
            // non-empty. Otherwise the stroke's own size is used.
            if ((stroke.getMagicPosition() == 0) || this.stickerSets == null
                    || this.stickerSets[stroke.getMagicPosition()].length == 0) {
                itemWidth = stroke.getSize();
            } else {
                hasMagic = true;
                itemWidth =
                        ((float) this.stickerSets[stroke.getMagicPosition()][0].getIntrinsicWidth())
                                * stroke.getMagicScale();
            }

            // Keeps the largest item width of all strokes, not a sum. For example, sizes 10 and 15
            // plus a sticker 40 wide at scale 0.5 (20) give 20.
            widthSum = Math.max(itemWidth, widthSum);
        }

        // Sticker strokes pad by 1.2 times the width and plain ones by 2 times, so the widest item
        // of 20 pads by 24 with stickers or 40 without.
        float multiplier = hasMagic ? 1.2f : 2.0f;
        pad = multiplier * widthSum;
        this.dirtyBounds.set(this.minX - pad, this.minY - pad, this.maxX + pad, this.maxY + pad);
        return this.dirtyBounds;
    }

    /**
     * Circle scratch as [centerX, centerY, edgeX, edgeY]; with circleRadius it holds the last
     * circle drawn and gives a type 4 stroke its bounds on ACTION_UP.
     */
    public float[] circlePoints = new float[4];
    /**
     * Normalised rectangle from the last drawRectangle call. ACTION_UP reads it for type 3 bounds,
     * and drawContent draws the live stroke after the saved ones, so it ends up holding the live
     * rectangle.
     */
    public RectF rectScratch = new RectF();
    public Bitmap brushBitmap;
    public int textSize = 35;
    /**
     * Gap and dash length of type 6 strokes, 1.5 times the brush size after setBrushSize, stored
     * into each dashed stroke on finish.
     */
    public float dashSpacing = 20.0f;
    /**
     * Refreshed by drawTextChars to the width of the last drawn character; type 5 sampling uses it
     * as the minimum spacing between points.
     */
    public float charWidth = 20.0f;
    /**
     * Scale for stroke widths of types 7 and 8: stylus pressure times this value, or the
     * pressureWidth result. The constructor sets it to 60 and setBrushSize to 1.2 times the size.
     */
    public double brushScale;
    public int magicPosition = 0;
    /**
     * Size factor for sticker drawables, brush size / 30, so size 30 draws stickers at their
     * intrinsic size.
     */
    public float magicScale = 1.0f;
    /**
     * Previous point for drawBrushStamp. drawBrushPoints moves it along the point list, and
     * ACTION_UP sets it to the final touch point.
     */
    public StrokePoint lastPoint;
    /**
     * Down position in initialBounds space. After a stroke is recorded it is set to -1, which the
     * line, rectangle and circle drawers treat as no shape.
     */
    public float downX;
    public float downY;
    public float currentX;
    public float currentY;
    public float upX;
    public float upY;
    public Paint strokePaint;
    public Paint glowPaint;
    public Paint shadowPaint;
    public Paint outlinePaint;
    public Paint highlightPaint;
    public Paint linePaint;
    public Paint dashPaint;
    public Paint fillPaint;
    public Paint dotPaint;
    public Paint textPaint;
    public Paint eraserPaint;

    @Override
    public void drawContent(Canvas canvas) {
        // Each saved stroke is drawn with its own recorded colour, size and geometry, and some
        // shared paints are reconfigured per stroke, so any paint state set here lasts only until
        // the next stroke.
        for (int i = 0; i < this.strokes.size(); i++) {
            BrushStroke stroke = this.strokes.get(i);
            switch (stroke.getShapeType()) {
                case 0: {
                    Path strokeLinePath = stroke.getLinePath();
                    int strokeColor = stroke.getColor();
                    int size = stroke.getSize();
                    if (strokeLinePath != null) {
                        this.linePaint.setColor(strokeColor);
                        this.linePaint.setStrokeWidth((float) size);
                        canvas.drawPath(strokeLinePath, this.linePaint);
                    }
                    break;
                }
                case 1:
                    drawArrow(canvas, stroke.getPath(), stroke.getColor(), stroke.getSize(),
                            stroke.getDownX(), stroke.getDownY(), stroke.getUpX(), stroke.getUpY());
                    break;
                case 2:
                    drawLineSegment(canvas, stroke.getPath(), stroke.getColor(), stroke.getSize(),
                            stroke.getDownX(), stroke.getDownY(), stroke.getUpX(), stroke.getUpY());
                    break;
                case 3:
                    drawRectangle(canvas, stroke.getPath(), stroke.getColor(), stroke.getSize(),
                            stroke.getDownX(), stroke.getDownY(), stroke.getUpX(), stroke.getUpY());
                    break;
                case 4:
                    drawCircle(canvas, stroke.getPath(), stroke.getColor(), stroke.getSize(),
                            stroke.getDownX(), stroke.getDownY(), stroke.getUpX(), stroke.getUpY());
                    break;
                case 5:
                    drawTextChars(canvas, stroke.getText(), stroke.points, stroke.getColor(),
                            stroke.getTextSize());
                    break;
                case 6:
                    drawDashed(canvas, stroke.getDashPath(), this.dashPaint, stroke.getColor(),
                            stroke.getSize(), stroke.getDashSpace());
                    break;
                case 7:
                case 8:
                    // Types 7 and 8 draw the interpolated hwPoints, not the raw touch points, and
                    // pass the type on so drawBrushPoints can choose the oval or bitmap stamp.
                    drawBrushPoints(canvas, stroke.hwPoints, stroke.getShapeType(), stroke.getColor());
                    break;
                case 9:
                    drawGlow(canvas, this.highlightPaint, stroke.getGlowPath(), stroke.getSize(),
                            stroke.getColor());
                    break;
                case 10:
                    drawOutline(canvas, stroke.getStrokePath(), stroke.getColor(), stroke.getSize());
                    break;
                case 11:
                    // Indexes stickerSets by the stroke's recorded magic position. Sets 0 to 4 are
                    // empty, so such strokes draw nothing.
                    drawStickers(canvas, stroke, this.stickerSets[stroke.getMagicPosition()],
                            stroke.getMagicScale());
                    break;
                case 12: {
                    Path strokeEraserPath = stroke.getEraserPath();
                    int size = stroke.getSize();
                    this.eraserPaint.setStrokeWidth((float) size);
                    canvas.drawPath(strokeEraserPath, this.eraserPaint);
                    break;
                }
                default:
                    break;
            }
        }
        // the stroke that is still being drawn
        if (this.drawingActive) {
            // The live stroke uses the element's current settings and scratch paths rather than a
            // BrushStroke, so changing colour or size mid-gesture changes how it looks until it is
            // finished.
            switch (this.shapeType) {
                case 0:
                    if (this.linePath != null) {
                        this.linePaint.setColor(this.color);
                        this.linePaint.setStrokeWidth((float) this.brushSize);
                        canvas.drawPath(this.linePath, this.linePaint);
                    }
                    break;
                case 1:
                    drawArrow(canvas, this.mainPath, this.color, this.brushSize, this.downX,
                            this.downY, this.currentX, this.currentY);
                    break;
                case 2:
                    drawLineSegment(canvas, this.mainPath, this.color, this.brushSize, this.downX,
                            this.downY, this.currentX, this.currentY);
                    break;
                case 3:
                    drawRectangle(canvas, this.mainPath, this.color, this.brushSize, this.downX,
                            this.downY, this.currentX, this.currentY);
                    break;
                case 4:
                    drawCircle(canvas, this.mainPath, this.color, this.brushSize, this.downX,
                            this.downY, this.currentX, this.currentY);
                    break;
                case 5:
                    drawTextChars(canvas, this.text, this.currentStroke.points, this.color,
                            this.textSize);
                    break;
                case 6:
                    drawDashed(canvas, this.dashPath, this.dashPaint, this.color, this.brushSize,
                            this.dashSpacing);
                    break;
                case 7:
                case 8:
                    drawBrushPoints(canvas, this.currentStroke.hwPoints, this.shapeType, this.color);
                    break;
                case 9:
                    drawGlow(canvas, this.highlightPaint, this.glowPath, this.brushSize, this.color);
                    break;
                case 10:
                    drawOutline(canvas, this.outlinePath, this.color, this.brushSize);
                    break;
                case 11:
                    drawStickers(canvas, this.currentStroke, this.stickerSets[this.magicPosition],
                            this.magicScale);
                    break;
                case 12:
                    this.eraserPaint.setStrokeWidth((float) this.brushSize);
                    canvas.drawPath(this.eraserPath, this.eraserPaint);
                    break;
                default:
                    break;
            }
        }
    }

    public double pressureWidth(double speed, double prevSpeed, double dist, double div) {
        // Weighted speed, 60% current and 40% previous, negated. The width is brushScale times
        // (2*div) to that power.
        double mixed = -(prevSpeed * 0.4D + speed * 0.6D);
        // With div 1.5 this is brushScale * 3^mixed. For example, brushScale 60, speed 1 and
        // previous speed 0 give 60 * 3^-0.6 ≈ 31, so faster motion gives a thinner line.
        return this.brushScale * Math.exp(Math.log(div * 2.0D) * mixed);
    }

    /**
     * The position is scaled by the single factor given; callers use only x and the tool type from
     * the result, alongside pressure as weight.
     */
    public PointData toTouchSample(MotionEvent event, float scale) {
        return new PointData(event.getX() * scale, event.getY() * scale, event.getPressure(),
                event.getToolType(0));
    }

    public void drawArrow(Canvas canvas, Path p, int color, int size, float x1, float y1, float x2,
            float y2) {
        // Skips a start near the origin, which includes the -1 sentinel left in downX/downY after
        // a finished stroke.
        if (x1 < 1.0F && y1 < 1.0F) {
            return;
        } else {
            float dx = x2 - x1;
            float dy = y2 - y1;
            // Arrows shorter than 50 units are not drawn, which also keeps computeOffset from
            // normalising a zero vector.
            if (Math.sqrt(dy * dy + dx * dx) < 50.0) {
                return;
            } else {
                // The head arms are 45 degrees (atan 1) either side of the shaft and sqrt(800) ≈
                // 28.3 long.
                double angle = Math.atan(1.0);
                double length = Math.sqrt(800.0);
                // For a shaft from (100,100) to (200,100), the offsets are (20,20) and (20,-20),
                // so the head corners are (180,80) and (180,120).
                double[] leftOffset = computeOffset(dx, dy, angle, length);
                double[] rightOffset = computeOffset(dx, dy, -angle, length);
                double leftX = x2 - leftOffset[0];
                double leftY = y2 - leftOffset[1];
                double rightX = x2 - rightOffset[0];
                double rightY = y2 - rightOffset[1];
                int leftXInt = (int) leftX;
                int rightXInt = (int) rightX;
                p.reset();
                p.moveTo(x1, y1);
                // The head is drawn as its own closed triangle from the tip; the shaft is drawn
                // separately with drawLine.
                Path borderPath = new Path();
                borderPath.moveTo(x2, y2);
                float headLeftX = (float) leftXInt;
                float headLeftY = (float) ((int) leftY);
                borderPath.lineTo(headLeftX, headLeftY);
                float headRightX = (float) rightXInt;
                float headRightY = (float) ((int) rightY);
                borderPath.lineTo(headRightX, headRightY);
                borderPath.close();
                p.lineTo(headLeftX, headLeftY);
                p.lineTo(x2, y2);
                p.lineTo(headRightX, headRightY);
                // Both corners truncating to x = 0 gives no drawing, and the path passed in is
                // left empty.
                if (leftXInt == 0 && rightXInt == 0) {
                    p.reset();
                    return;
                } else {
                    strokePaint.setColor(color);
                    strokePaint.setStrokeWidth((float) size);
                    canvas.drawLine(x1, y1, x2, y2, strokePaint);
                    canvas.drawPath(borderPath, strokePaint);
                }
            }
        }
    }

    public final void drawDashed(Canvas canvas, Path path, Paint paint, int color, int size,
            float space) {
        paint.setColor(color);
        paint.setStrokeWidth((float) size);
        // The dash pattern is rebuilt from the given spacing on every call, replacing any effect
        // set by setBrushSize, so each stroke keeps its recorded spacing.
        paint.setPathEffect(new DashPathEffect(new float[]{space, space}, 10.0F));
        canvas.drawPath(path, paint);
    }

    public final void drawCircle(Canvas canvas, Path path, int color, int size, float x1, float y1,
            float x2, float y2) {
        path.reset();
        // A start of -1 reuses the previous circlePoints and circleRadius instead of computing new
        // ones.
        if (x1 != -1.0F) {
            this.circlePoints[0] = x1;
            this.circlePoints[1] = y1;
            this.circlePoints[2] = x2;
            this.circlePoints[3] = y2;
            double dx = (double) (this.circlePoints[2] - this.circlePoints[0]);
            double dy = (double) (this.circlePoints[3] - this.circlePoints[1]);
            // Centre at the down point and radius equal to its distance from the current point.
            // For example, (100,100) to (130,140) gives radius 50.
            this.circleRadius = (float) Math.sqrt(dy * dy + dx * dx);
        }

        this.strokePaint.setColor(color);
        this.strokePaint.setStrokeWidth((float) size);
        path.addCircle(this.circlePoints[0], this.circlePoints[1], this.circleRadius,
                Path.Direction.CCW);
        // Clears any transfer mode so the circle draws normally over what is below it.
        this.strokePaint.setXfermode(null);
        canvas.drawPath(path, this.strokePaint);
    }

    public final void drawStickers(Canvas canvas, BrushStroke strokePoints, Drawable[] stickers,
            float magicSize) {
        if (stickers != null && stickers.length > 0) {
            // Starts from the second point, so a stroke with one point draws no stickers.
            for (int i = 0; i < strokePoints.points.size() - 1; ++i) {
                float x = strokePoints.points.get(i + 1).x;
                float y = strokePoints.points.get(i + 1).y;
                int magicSetLength = stickers.length;
                // Stickers cycle through the set by point index. With 3 drawables and 5 points,
                // indices 0,1,2,3 give stickers 0,1,2,0.
                int magicIndex = i % magicSetLength;

                for (int j = 0; j < magicSetLength; ++j) {
                    if (magicIndex == j) {
                        // Each point is the sticker's top-left corner, and its size is the
                        // intrinsic size times magicSize.
                        stickers[j].setBounds((int) x, (int) y,
                                (int) ((float) stickers[j].getIntrinsicWidth() * magicSize + x),
                                (int) ((float) stickers[j].getIntrinsicHeight() * magicSize + y));
                        stickers[j].draw(canvas);
                        break;
                    }
                }
            }

        }
    }

    public final void drawLineSegment(Canvas canvas, Path path, int color, int size, float x1,
            float y1, float x2, float y2) {
        // A start of -1 marks no active segment, and then neither the path nor the canvas is
        // touched.
        if (x1 != -1.0F) {
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            this.strokePaint.setColor(color);
            this.strokePaint.setStrokeWidth((float) size);
            this.strokePaint.setXfermode(null);
            canvas.drawPath(path, this.strokePaint);
        }
    }

    public final void drawGlow(Canvas canvas, Paint paint, Path path, int size, int color) {
        // The wider, blurred glowPaint (1.3 times the size) goes down first, then the given paint
        // on top; with highlightPaint that core is white. For example, size 10 gives a 13 wide
        // glow under a 10 wide core.
        this.glowPaint.setStrokeWidth((float) size * 1.3F);
        this.glowPaint.setColor(color);
        paint.setStrokeWidth((float) size);
        canvas.drawPath(path, this.glowPaint);
        canvas.drawPath(path, paint);
    }

    public final void drawOutline(Canvas canvas, Path path, int color, int size) {
        this.shadowPaint.setStrokeWidth((float) (size + 5));
        canvas.drawPath(path, this.shadowPaint);
        this.outlinePaint.setColor(color);
        this.outlinePaint.setStrokeWidth((float) size);
        canvas.drawPath(path, this.outlinePaint);
    }

    public final void drawBrushPoints(Canvas canvas, List points, int postion, int color) {
        // At least two points are needed to stamp anything, because every stamp runs from
        // lastPoint to the next point.
        if (points != null && points.size() >= 1) {
            this.lastPoint = (StrokePoint) points.get(0);

            for (int i = 1; i < points.size(); ++i) {
                StrokePoint point = (StrokePoint) points.get(i);
                // Type 7 uses fillPaint with the stroke colour. Other types use dotPaint with
                // brushBitmap, and skip stamping while the bitmap is null.
                if (postion == 7) {
                    this.fillPaint.setColor(color);
                    this.drawBrushStamp(canvas, this.brushBitmap, point, this.fillPaint, postion);
                } else if (this.brushBitmap != null) {
                    this.drawBrushStamp(canvas, this.brushBitmap, point, this.dotPaint, postion);
                }

                this.lastPoint = point;
            }

        }
    }

    public final void drawRectangle(Canvas canvas, Path path, int color, int size, float x1,
            float y1, float x2, float y2) {
        path.reset();
        if (x1 != -1.0F) {
            // Puts the smaller x and y into left/top, so dragging up or left still gives a valid
            // rectangle in rectScratch.
            if (x1 >= x2) {
                this.rectScratch.left = x2;
                this.rectScratch.right = x1;
            } else {
                this.rectScratch.left = x1;
                this.rectScratch.right = x2;
            }

            if (y1 >= y2) {
                this.rectScratch.top = y2;
                this.rectScratch.bottom = y1;
            } else {
                this.rectScratch.top = y1;
                this.rectScratch.bottom = y2;
            }

            this.strokePaint.setColor(color);
            this.strokePaint.setStrokeWidth((float) size);
            path.addRect(this.rectScratch, Path.Direction.CCW);
            this.strokePaint.setXfermode(null);
            canvas.drawPath(path, this.strokePaint);
        }
    }

    public final void drawTextChars(Canvas canvas, String text, List<StrokePoint> points,
            int color, int size) {
        this.textPaint.setTextSize((float) size);
        this.textPaint.setColor(color);
        int count = 0;

        // Like drawStickers, this starts from the second point, and each point gets one character.
        for (int i = 0; i < points.size() - 1; ++i) {
            float x = points.get(i + 1).x;
            float y = points.get(i + 1).y;
            // Restarts the character index every text.length() points. With "abc" and 5 points,
            // the four drawn characters are a, b, c, a.
            if (i % text.length() == 0) {
                count = 0;
            }

            String tmp = text.substring(count, count + 1);
            // This measurement becomes the next sampling threshold in addSamplePoint, which keeps
            // characters about one glyph apart.
            this.charWidth = androidx.lifecycle.UiHelper.textWidth(tmp, this.textPaint);
            ++count;
            canvas.drawText(tmp, x, y, this.textPaint);
        }

    }

    // Stamps ovals (type 7) or the tinted brush bitmap between the previous and the given point.
    public void drawBrushStamp(Canvas canvas, Bitmap bitmap, StrokePoint point, Paint paint,
            int type) {
        StrokePoint previous = this.lastPoint;
        float previousX = previous.x;
        float pointX = point.x;
        // Identical consecutive points are skipped, since they would divide a zero distance into
        // stamps.
        if (previousX == pointX && previous.y == point.y) {
            return;
        }
        if (type == 7) {
            double x = previousX;
            double y = previous.y;
            double width = previous.width;
            double toX = pointX;
            double toY = point.y;
            double toWidth = point.width;
            double distance = Math.hypot(x - toX, y - toY);
            double steps;
            // Stamp spacing grows with the paint's stroke width: 2 units under width 6, 4 over
            // width 60, otherwise 3.
            if (paint.getStrokeWidth() < 6.0F) {
                steps = distance / 2.0;
            } else if (paint.getStrokeWidth() > 60.0F) {
                steps = distance / 4.0;
            } else {
                steps = distance / 3.0;
            }
            // For example, distance 30 with stroke width 10 gives 10 steps, so 11 ovals, the last
            // one a step short of the target point.
            int count = (int) steps + 1;
            double stepX = (toX - x) / count;
            double stepY = (toY - y) / count;
            double stepWidth = (toWidth - width) / count;
            for (int i = 0; i < count; i++) {
                RectF oval = new RectF();
                // Each oval is width/2 wide and width tall, centred on the current position, and
                // its width is interpolated toward the target point's width.
                double halfWidth = width / 4.0;
                double halfHeight = width / 2.0;
                oval.set((float) (x - halfWidth), (float) (y - halfHeight),
                        (float) (halfWidth + x), (float) (y + halfHeight));
                canvas.drawOval(oval, paint);
                x += stepX;
                y += stepY;
                width += stepWidth;
            }
        } else {
            double x = previousX;
            double y = previous.y;
            double width = previous.width;
            int alpha = previous.alpha;
            double toX = pointX;
            double toY = point.y;
            double toWidth = point.width;
            int toAlpha = point.alpha;
            // The bitmap path uses spacings 1, 2 and 3. For example, distance 20 with stroke width
            // 10 gives 20/2 + 1 = 11 stamps.
            int count = (int) (Math.hypot(x - toX, y - toY)
                    / (paint.getStrokeWidth() < 6.0F ? 1 : paint.getStrokeWidth() > 60.0F ? 3 : 2)) + 1;
            double stepX = (toX - x) / count;
            double stepY = (toY - y) / count;
            double stepWidth = (toWidth - width) / count;
            double stepAlpha = (toAlpha - alpha) / count;
            double currentAlpha = alpha;
            for (int i = 0; i < count; i++) {
                // Width is clamped to at least 1.5 so the stamp rectangle never collapses.
                if (width < 1.5) {
                    width = 1.5;
                }
                double half = width / 2.0;
                this.dstRect.set((float) (x - half), (float) (y - half), (float) (x + half),
                        (float) (y + half));
                // Each stamp is drawn at a third of the interpolated alpha, so overlapping stamps
                // build up the colour.
                paint.setAlpha((int) (currentAlpha / 3.0));
                // Only srcRect, the top-left quarter of brushBitmap, is scaled into the square
                // dstRect.
                canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint);
                x += stepX;
                y += stepY;
                width += stepWidth;
                currentAlpha += stepAlpha;
            }
        }
    }

    public final int currentUndoState() {
        // The full check comes first, so an empty redo list with undoCount 0 gives stateFull (2),
        // not stateEmpty. A count between the ends gives 0.
        return this.undoCount == this.redoStrokes.size() ? this.stateFull
                : (this.undoCount == 0 ? this.stateEmpty : 0);
    }

    /**
     * Rebuilds the strokes from the "brush_line" array that serialize writes, then puts the same
     * list in both strokes and redoStrokes and redraws. A missing or empty array leaves both lists
     * empty. No GroupTask is produced; the result is always null.
     */
    @Override
    public GroupTask deserialize(JSONObject json, ProcessStage stage) {
        super.deserialize(json, stage);
        List<BrushStroke> list = new ArrayList();
        JSONArray jsonArray = json.getJSONArray("brush_line");
        this.strokes.clear();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BrushStroke stroke = new BrushStroke();
                stroke.deSerialize(jsonObject, stage);
                list.add(stroke);
            }
        }

        if (this.strokes == null) {
            this.strokes = new ArrayList();
        } else {
            this.strokes.clear();
        }

        if (this.redoStrokes != null) {
            this.redoStrokes.clear();
        } else {
            this.redoStrokes = new ArrayList();
        }

        // Both lists get the same stroke objects, matching the state just after each stroke is
        // finished.
        this.strokes.addAll(list);
        this.redoStrokes.addAll(list);
        this.refreshView();
        return null;
    }

    public final void addSamplePoint(float threshold, float x, float y) {
        float nowX = x;
        float nowY = y;
        float dx = x - this.lastX;
        float dy = y - this.lastY;
        // A point is kept only when it is more than threshold away from the last kept point on
        // either axis. With threshold 20 and last point (0,0), (15,5) is dropped and (25,5) is
        // kept.
        if (Math.abs(Math.abs(dx)) > threshold || Math.abs(dy) > threshold) {
            StrokePoint point = new StrokePoint();
            point.x = nowX;
            point.y = nowY;
            this.currentStroke.points.add(point);
            // The reference only moves when a point is accepted, so slow movement still adds a
            // point once the total drift passes the threshold.
            this.lastX = nowX;
            this.lastY = nowY;
        }

    }

    public double[] computeOffset(float x, float y, double angle, double length) {
        double[] resultPoint = new double[2];
        // Rotates (x, y) by angle with the standard 2D rotation.
        double tempX = (double) x * Math.cos(angle) - (double) y * Math.sin(angle);
        double tempY = (double) x * Math.sin(angle) + (double) y * Math.cos(angle);
        double num = Math.sqrt(tempX * tempX + tempY * tempY);
        // Scales the rotated vector to the requested length. A zero input vector would divide by
        // zero, which drawArrow rules out with its 50-unit minimum.
        resultPoint[0] = tempX / num * length;
        resultPoint[1] = tempY / num * length;
        return resultPoint;
    }

    public boolean visitIfEditable(BrushLayer brush) {
        boolean hasEdit = true;
        // The element counts as edited only with saved strokes, a nonzero undoCount and at least
        // one non-eraser stroke. Otherwise it removes itself from the given layer and reports
        // false.
        if (this.strokes != null && this.strokes.size() > 0 && this.undoCount != 0
                && !this.pristine) {
            hasEdit = true;
        } else {
            brush.removeElement(this);
            hasEdit = false;
        }

        return hasEdit;
    }

    /**
     * Applies one size to every paint and derived value. shadowPaint, outlinePaint, linePaint,
     * highlightPaint and glowPaint are not null-checked, so this needs the constructor to have
     * built them.
     */
    public void setBrushSize(int size) {
        this.brushSize = size;
        this.textSize = size;
        float realSize = (float) size;
        // For example, size 10 gives brushScale 12, dash spacing 15, glow width 15, shadow width
        // 15 and magicScale ≈ 0.33.
        this.brushScale = 1.2F * realSize;
        if (this.strokePaint != null) {
            this.strokePaint.setStrokeWidth(realSize);
        }

        if (this.eraserPaint != null) {
            this.eraserPaint.setStrokeWidth(realSize);
        }

        if (this.dashPaint != null) {
            this.dashPaint.setStrokeWidth(realSize);
            this.dashSpacing = realSize * 1.5F;
            this.dashPaint.setPathEffect(new DashPathEffect(
                    new float[]{this.dashSpacing, this.dashSpacing}, 10.0F));
        }

        this.shadowPaint.setStrokeWidth((float) (size + 5));
        this.outlinePaint.setStrokeWidth(realSize);
        this.linePaint.setStrokeWidth(realSize);
        this.highlightPaint.setStrokeWidth(realSize);
        this.glowPaint.setStrokeWidth(realSize * 1.5F);
        // The sticker scale follows the size, and iconWidth, used as the sticker sampling
        // distance, is recomputed from the first sticker.
        this.magicScale = realSize / 30.0F;
        if (this.stickers != null && this.stickers.length > 0) {
            this.iconWidth =
                    (float) this.stickers[0].getIntrinsicWidth() * this.magicScale;
        }

    }

    /**
     * Clears everything only when the flag is true: notifies stateReset, empties every live path,
     * both lists and the bounds, and redraws.
     */
    public void reset4(boolean d) {
        if (d) {
            int state = this.stateReset;
            if (this.listener != null) {
                ((PhotoEditorActivity.BrushCallback) this.listener).onStepChanged(state);
            }
            this.pristine = true;

            this.mainPath.reset();
            this.glowPath.reset();
            this.dashPath.reset();
            this.outlinePath.reset();
            this.linePath.reset();
            this.downX = 0.0F;
            this.downY = 0.0F;
            this.currentX = 0.0F;
            this.currentY = 0.0F;
            this.upX = 0.0F;
            this.upY = 0.0F;
            this.eraserPath.reset();
            this.dirtyBounds.setEmpty();
            this.strokes.clear();
            this.currentStroke.points.clear();
            this.redoStrokes.clear();
            this.undoCount = 0;
            this.maxX = 0.0F;
            this.maxY = 0.0F;
            // Sets min back to the far corner and max to 0, the same start state as setBounds2, so
            // the next point resets the bounds. The top/left are not used.
            if (this.initialBounds != null) {
                this.minY = this.initialBounds.bottom;
                this.minX = this.initialBounds.right;
            }

            this.refreshView();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.taskManager) {
            if (this.strokes != null && this.redoStrokes != null) {
                this.strokes.clear();
                this.redoStrokes.clear();
            }
        }
        return super.onSingleTapUp(e);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            // Works on a copy of the event, recycled before returning. Raw screen coordinates for
            // the listener still come from the original event.
            MotionEvent bak = MotionEvent.obtain(event);
            long currentTime = 0;
            int action = bak.getAction();
            // Action codes follow MotionEvent: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE.
            // Any other action only updates nothing and is still consumed.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        currentX = bak.getX() * inverseScaleX;
                        currentY = bak.getY() * inverseScaleY;

                        // Displacement from the down point is truncated to whole units before
                        // being compared with touchSlop.
                        int curX = (int) (currentX - downX);
                        int curY = (int) (currentY - downY);

                        if (Math.abs(curX) > touchSlop || Math.abs(curY) > touchSlop) {
                            moved = true;
                        } else {
                            moved = false;
                        }
                        // Rectangles and circles skip per-move bounds; their bounds are set once
                        // on ACTION_UP from rectScratch or the circle scratch.
                        if (shapeType == 4 || shapeType == 3) {

                        } else {
                            updateBounds(currentX, currentY);

                        }
                        // Nothing is recorded or redrawn within the slop, and drawingActive only
                        // turns on with the first real movement.
                        if (moved) {
                            drawingActive = true;
                            switch (shapeType) {
                                case 11:
                                    addSamplePoint(iconWidth, currentX, currentY);
                                    break;
                                case 12:
                                    eraserPath.lineTo(currentX, currentY);
                                    break;
                                case 10:
                                    outlinePath.lineTo(currentX, currentY);
                                    break;
                                case 9:
                                    glowPath.lineTo(currentX, currentY);
                                    break;
                                case 7:
                                case 8:
                                    // Only the x position and the tool type and pressure of this
                                    // sample are used; y comes from currentY.
                                    PointData data = toTouchSample(bak, inverseScaleX);
                                    StrokePoint nowPoint = new StrokePoint(data.x, currentY);
                                    double dist = Math.hypot(nowPoint.x - lastSample.x,
                                            nowPoint.y - lastSample.y);
                                    // Speed is distance times 0.02. For example, a 50 unit jump
                                    // gives speed 1.
                                    double speed = dist * 0.02F;
                                    double brushWith;
                                    // For the first move (the stroke holds only the down point),
                                    // the smoother's four control points are seeded from the last
                                    // sample and this point; from then on only updateBounds is
                                    // fed.
                                    if (currentStroke.points.size() < 2) {
                                        // a stylus gives the width from its pressure
                                        if (data.flags == MotionEvent.TOOL_TYPE_STYLUS) {
                                            brushWith = data.weight * brushScale;
                                        } else {
                                            brushWith = pressureWidth(speed, lastSpeed, dist, 1.5);
                                        }
                                        nowPoint.width = (float) brushWith;
                                        // start a new curve from the last sample to this point
                                        float startX = lastSample.x;
                                        float startY = lastSample.y;
                                        float startWidth = lastSample.width;
                                        float endX = nowPoint.x;
                                        float endY = nowPoint.y;
                                        float endWidth = nowPoint.width;
                                        ((StrokePoint) smoother.callback)
                                                .set(startX, startY, startWidth);
                                        // Control points: callback is the start, resolver the end,
                                        // sink the average of both, and holder the average of
                                        // start and sink.
                                        float midX = smoother.average(startX, endX);
                                        float midY = smoother.average(startY, endY);
                                        float midWidth = smoother.average(startWidth, endWidth);
                                        ((StrokePoint) smoother.sink)
                                                .set(midX, midY, midWidth);
                                        ((StrokePoint) smoother.holder).set(
                                                smoother.average(startX, midX),
                                                smoother.average(startY, midY),
                                                smoother.average(startWidth, midWidth));
                                        ((StrokePoint) smoother.resolver)
                                                .set(endX, endY, endWidth);
                                    } else {// >=2
                                        // lastSpeed is assigned after pressureWidth, so the width
                                        // blends the previous speed with the current one.
                                        if (data.flags == MotionEvent.TOOL_TYPE_STYLUS) {
                                            brushWith = data.weight * brushScale;
                                        } else {
                                            brushWith = pressureWidth(speed, lastSpeed, dist, 1.5);
                                        }
                                        lastSpeed = speed;
                                        nowPoint.width = (float) brushWith;
                                        // The width for this point is already computed with the
                                        // older lastSpeed, so the speed update above only affects
                                        // the next sample.
                                        smoother.updateBounds(nowPoint);
                                    }
                                    lastWidth = brushWith;
                                    currentStroke.points.add(nowPoint);
                                    // One interpolated point per 10 units, at least one. For
                                    // example, dist 35 gives increment 0.25 and t = 0, 0.25, 0.5,
                                    // 0.75.
                                    double incre = 1.0D / ((double) ((int) dist / 10) + 1.0D);

                                    for (double t = 0.0D; t < 1.0D; t += incre) {
                                        StrokePoint interp = smoother.interpolatePoint(t);
                                        // Type 8 copies each interpolated point into a new
                                        // StrokePoint and gives it an alpha from its width; type 7
                                        // stores the interpolated point as returned.
                                        if (shapeType == 8) {
                                            double brushDiameter = brushScale;
                                            StrokePoint myPoint = new StrokePoint();
                                            myPoint.x = interp.x;
                                            myPoint.y = interp.y;
                                            myPoint.width = interp.width;
                                            StrokePoint tempPoint = myPoint;

                                            // Alpha is width*255/brushScale/2, clamped to 10–255.
                                            // For example, width 30 with brushScale 60 gives 63.
                                            int alpha = (int) ((double) (interp.width * 255.0F)
                                                    / brushDiameter / 2.0D);
                                            if (alpha < 10) {
                                                alpha = 10;
                                            } else if (alpha > 255) {
                                                alpha = 255;
                                            }

                                            tempPoint.alpha = alpha;
                                            interp = myPoint;
                                        }
                                        currentStroke.hwPoints.add(interp);
                                    }
                                    // The new point becomes the reference for the next move's
                                    // distance and control points.
                                    lastSample = nowPoint;
                                    break;
                                case 6:
                                    dashPath.lineTo(currentX, currentY);
                                    break;
                                case 5:
                                    // Text samples are spaced by the width of the last drawn
                                    // character, so letters do not overlap.
                                    addSamplePoint(charWidth, currentX, currentY);
                                    break;
                                case 4:
                                case 3:
                                case 2:
                                case 1:
                                default:
                                    mainPath.lineTo(currentX, currentY);
                                    break;
                                case 0:
                                    linePath.lineTo(currentX, currentY);
                            }

                            // currentPath is created on every down and records the same moves as
                            // the live path; on up it is stored into the stroke for shapes 0, 6,
                            // 9, 10 and 12.
                            if (currentPath != null) {
                                currentPath.lineTo(currentX, currentY);
                            }

                            // Reports the raw screen position with show=false on each recorded
                            // move.
                            if (listener != null) {
                                float rawX = event.getRawX();
                                float rawY = event.getRawY();
                                ((PhotoEditorActivity.BrushCallback) this.listener)
                                        .onFocusMoved(rawX, rawY, false);
                            }
                            refreshView();
                        }

                    }
                } else {
                    // Time since the previous up; together with a path from the matching down, it
                    // decides whether this gesture becomes a stroke.
                    currentTime = System.currentTimeMillis() - lastTapTime;
                    drawingActive = false;
                    if (currentTime > 0 && currentPath != null) {
                        upX = bak.getX() * this.inverseScaleX;
                        upY = bak.getY() * this.inverseScaleY;
                        // The last point of mainPath is moved to the exact up position before
                        // shapes 1–5 store it.
                        mainPath.setLastPoint(upX, upY);
                        currentStroke.setEraser(false);
                        // Each path-based shape names the recorded path, stores it in the stroke
                        // and resets its live path for the next gesture.
                        if (shapeType == 6) {
                            currentPath.name = "brush_line_dash_path";
                            currentStroke.setDashPath(currentPath);
                            currentStroke.setDashSpace(dashSpacing);

                            dashPath.reset();
                        } else if (shapeType == 0) {
                            currentPath.name = "brush_line_line_path";
                            currentStroke.setLinePath(currentPath);
                            linePath.reset();
                        } else if (shapeType == 7 || shapeType == 8) {
                            // The final sample ends the curve: width 0 for a finger, so the stroke
                            // tapers, or pressure times brushScale for a stylus.
                            PointData data = toTouchSample(bak, inverseScaleX);
                            StrokePoint nowPoint = new StrokePoint(data.x, upY);
                            lastPoint = nowPoint;
                            float dx = nowPoint.x - lastSample.x;
                            float dy = nowPoint.y - lastSample.y;
                            double dist = Math.hypot(dx, dy);
                            if (data.flags == MotionEvent.TOOL_TYPE_STYLUS) {
                                double brushWidth = data.weight * brushScale;
                                lastPoint.width = (float) brushWidth;
                            } else {
                                lastPoint.width = 0.0F;
                            }

                            currentStroke.points.add(lastPoint);
                            smoother.updateBounds(lastPoint);

                            // Uses the same one-point-per-10-units spacing as on move.
                            double t = 1D / (((int) dist / 10) + 1.0d);

                            for (double i2 = 0.0D; i2 < 1.0D; i2 = i2 + t) {
                                StrokePoint p = smoother.interpolatePoint(i2);
                                currentStroke.hwPoints.add(p);
                            }

                            // finish the curve towards the last point
                            ((StrokePoint) smoother.callback)
                                    .set((StrokePoint) smoother.sink);
                            // Moves the control points toward the final point: callback takes
                            // sink's old value, holder the average of resolver and that, and sink
                            // becomes resolver, then the curve is sampled again to reach the end.
                            float midX = smoother.average(((StrokePoint) smoother.resolver).x,
                                    ((StrokePoint) smoother.callback).x);
                            float midY = smoother.average(((StrokePoint) smoother.resolver).y,
                                    ((StrokePoint) smoother.callback).y);
                            float midWidth = smoother.average(
                                    ((StrokePoint) smoother.resolver).width,
                                    ((StrokePoint) smoother.callback).width);
                            ((StrokePoint) smoother.holder).set(midX, midY, midWidth);
                            ((StrokePoint) smoother.sink)
                                    .set((StrokePoint) smoother.resolver);

                            for (double i2 = 0.0D; i2 < 1.0D; i2 = i2 + t) {
                                StrokePoint p = smoother.interpolatePoint(i2);
                                currentStroke.hwPoints.add(p);
                            }

                        } else if (shapeType == 9) {
                            currentPath.name = "brush_line_glow_path";
                            currentStroke.setGlowPath(currentPath);
                            glowPath.reset();
                        } else if (shapeType == 10) {
                            currentPath.name = "brush_line_stroke_path";
                            currentStroke.setStrokePath(currentPath);
                            outlinePath.reset();
                        } else if (shapeType == 11) {
                            // Sticker strokes store the current sticker set index and scale, since
                            // drawStickers looks the drawables up from these.
                            currentStroke.setMagicPosition(this.magicPosition);
                            currentStroke.setMagicScale(this.magicScale);
                        } else if (shapeType == 12) {
                            currentPath.name = "brush_line_eraser_path";
                            currentStroke.setEraserPath(currentPath);
                            eraserPath.reset();
                            currentStroke.setEraser(true);
                        } else {
                            // Shapes 3 and 4 only now add their outline to the bounds, from the
                            // scratch values the last draw left.
                            if (shapeType == 3) {
                                minX = Math.min(rectScratch.left, minX);
                                minY = Math.min(rectScratch.top, minY);
                                maxX = Math.max(rectScratch.right, maxX);
                                maxY = Math.max(rectScratch.bottom, maxY);
                            } else if (shapeType == 4) {
                                minX = Math.min(circlePoints[0] - circleRadius, minX);
                                minY = Math.min(circlePoints[1] - circleRadius, minY);
                                maxX = Math.max(circlePoints[0] + circleRadius, maxX);
                                maxY = Math.max(circlePoints[1] + circleRadius, maxY);
                            }
                            currentStroke.setPath(mainPath);
                        }

                        // An eraser stroke alone does not count as an edit for visitIfEditable.
                        if (shapeType != 12) {
                            pristine = false;
                        }

                        // The down point is saved here, before the -1 sentinel is written below.
                        currentStroke.setDownX(downX);
                        currentStroke.setDownY(downY);
                        currentStroke.setUpX(upX);
                        currentStroke.setUpY(upY);
                        currentStroke.setShapeType(shapeType);
                        currentStroke.setColor(color);
                        currentStroke.setSize(brushSize);
                        currentStroke.setTextSize(textSize);
                        currentStroke.setText(text);
                        currentStroke.setLeftMin(minX);
                        currentStroke.setTopMin(minY);
                        currentStroke.setRightMax(maxX);
                        currentStroke.setBottomMax(maxY);
                        // The same object goes into both lists, and a fresh stroke replaces it so
                        // the next gesture cannot change the saved one.
                        strokes.add(currentStroke);
                        redoStrokes.add(currentStroke);
                        currentStroke = new BrushStroke();
                        // If the lists have diverged, redo history is dropped and rebuilt as a
                        // copy of the strokes.
                        if (redoStrokes.size() != strokes.size()) {
                            redoStrokes.clear();
                            redoStrokes.addAll(strokes);
                        }

                        // After a new stroke the undo position is at the end, so the listener gets
                        // stateFull.
                        undoCount = redoStrokes.size();
                        int state = stateFull;
                        if (listener != null) {
                            ((PhotoEditorActivity.BrushCallback) listener).onStepChanged(state);
                        }

                        // -1 tells drawArrow, drawLineSegment, drawRectangle and drawCircle that
                        // no shape is in progress.
                        downX = -1.0F;
                        downY = -1.0F;
                        if (listener != null) {
                            ((PhotoEditorActivity.BrushCallback) listener).editor.touchPointView
                                    .setVisibility(View.GONE);
                            ((PhotoEditorActivity.BrushCallback) listener).onDrawingStateChanged(false);
                        }
                    }
                    // Updated on every up, recorded or not, so the next gesture's timing is
                    // measured from here.
                    lastTapTime = System.currentTimeMillis();
                }
            } else {
                // A new gesture starts without live drawing; only a move beyond the slop turns it
                // on.
                drawingActive = false;
                downX = bak.getX() * this.inverseScaleX;
                downY = bak.getY() * this.inverseScaleY;
                if (this.shapeType == 4 || this.shapeType == 3) {

                } else {
                    this.updateBounds(this.downX, this.downY);
                }

                // A new recorder for every gesture; ACTION_UP requires it before recording a
                // stroke.
                currentPath = new PathRecorder(null);
                switch (shapeType) {
                    // Stickers place their first point at the down position, while text (type 5)
                    // waits for the first move.
                    case 11:
                        addSamplePoint(iconWidth, downX, downY);
                        break;
                    case 12:
                        eraserPath.moveTo(downX, downY);
                        break;
                    case 10:
                        outlinePath.moveTo(downX, downY);
                        break;
                    case 9:
                        glowPath.moveTo(downX, downY);
                        break;
                    case 8:
                    case 7:
                        PointData data = toTouchSample(bak, this.inverseScaleX);
                        this.currentStroke.points.clear();
                        this.currentStroke.hwPoints.clear();
                        StrokePoint point = new StrokePoint(data.x, downY);
                        double brushWidth;
                        if (data.flags == MotionEvent.TOOL_TYPE_STYLUS) {
                            brushWidth = data.weight * this.brushScale;
                        } else {
                            // Without a stylus the first width is 0.8 times brushScale, for
                            // example 48 with the default 60, and the speed history restarts at 0.
                            brushWidth = this.brushScale * 0.8D;
                        }

                        lastWidth = brushWidth;
                        point.width = (float) brushWidth;
                        lastSpeed = 0;
                        currentStroke.points.add(point);
                        lastSample = point;
                        refreshView();
                        break;
                    case 6:
                        dashPath.moveTo(downX, downY);
                        break;
                    case 5:
                    case 4:
                    case 3:
                    case 2:
                    case 1:
                    default:
                        mainPath.moveTo(downX, downY);
                        break;
                    case 0:
                        linePath.moveTo(downX, downY);
                }
                if (currentPath != null) {
                    currentPath.moveTo(downX, downY);
                }

                if (listener != null) {
                    float rawx = event.getRawX();
                    float rawy = event.getRawY();
                    ((PhotoEditorActivity.BrushCallback) listener).onFocusMoved(rawx, rawy, true);
                    ((PhotoEditorActivity.BrushCallback) listener).onDrawingStateChanged(true);
                }

                // While drawing starts, the brush fragment is asked to hide the keyboard.
                if (listener != null) {
                    ColorChangeListener colorListener =
                            ((PhotoEditorActivity.BrushCallback) listener).editor.adjustmentHost;
                    if (colorListener != null) {
                        ((BrushFragment) colorListener).hideKeyboard();
                    }
                }
            }
            bak.recycle();
            return true;
        }
        // A disabled element passes events to the base view; an enabled one consumes every event.
        return super.onTouchEvent(event);
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        // The "brush_line" array is written only when there are strokes, and the base class fields
        // follow in the same JSON object.
        if (this.strokes != null && this.strokes.size() > 0) {
            writer.name("brush_line");
            writer.beginArray();
            for (BrushStroke stroke : this.strokes) {
                stroke.serialize(writer);
            }

            writer.endArray();
        }

        super.serialize(writer);
        writer.endObject();
    }

    @Override
    public void serializeExtras(JsonWriter writer) {
    }

    public void setStickers(Drawable[] stickers) {
        this.stickers = stickers;
        // An empty or null array leaves iconWidth as it was.
        if (this.stickers != null && this.stickers.length > 0) {
            this.iconWidth = (float) this.stickers[0].getIntrinsicWidth() * this.magicScale;
        }

    }

    @Override
    public void setBounds2(RectF devMap, RectF mapDev, RectF displayBounds, boolean force) {
        super.setBounds2(devMap, mapDev, displayBounds, force);
        // On the first layout, initialBounds still equals UNIT_RECT and takes the mapped bounds as
        // the reference; later layouts only update the scale.
        if (CropOverlay.UNIT_RECT.equals(this.initialBounds)) {
            this.initialBounds.set(this.originMapBounds);
        } else {
            RectF mapBounds = this.originMapBounds;
            // For example, a reference 500 wide now mapped 1000 wide gives scaleX 2 and
            // inverseScaleX 0.5, so a touch at x 400 is recorded at 200.
            this.scaleX = mapBounds.width() / this.initialBounds.width();
            float scaleY = mapBounds.height() / this.initialBounds.height();
            this.inverseScaleX = 1 / this.scaleX;
            this.inverseScaleY = 1 / scaleY;
        }

        // The min bounds are placed at the reference's far corner once, the same start reset4
        // uses.
        if (!this.boundsInitialized) {
            this.boundsInitialized = true;
            this.minY = this.initialBounds.bottom;
            this.minX = this.initialBounds.right;
        }

    }

    @Override
    public int getElementType() {
        return -1;
    }

    /** Eraser mode draws shape 12, which clears what was drawn before it. */
    public void setEraseMode(boolean erase) {
        // Only switches into eraser mode; passing false leaves the current shape type in place.
        if (erase) {
            this.shapeType = 12;
        }
    }

    /**
     * Sets the element colour and every coloured paint except highlightPaint, shadowPaint and
     * eraserPaint, so glow cores stay white and outline borders black.
     */
    public void setColor2(int color) {
        this.color = color;
        strokePaint.setColor(color);
        fillPaint.setColor(color);
        dashPaint.setColor(color);
        dotPaint.setColor(color);
        dashPaint.setColor(color);
        textPaint.setColor(color);
        outlinePaint.setColor(color);
        linePaint.setColor(color);
        glowPaint.setColor(color);

    }

    public final void updateBounds(float x, float y) {
        // Eraser movement never grows the drawn bounds.
        if (this.shapeType == 12) {
            return;
        }
        // For shapes 3 and 4 the bounds become a square of half-size equal to the distance from
        // the down point. For example, down (100,100) and (130,140) give (50,50)-(150,150).
        if (this.shapeType == 4 || this.shapeType == 3) {
            double dx = (double) (x - this.downX);
            double dy = (double) (y - this.downY);
            float radius = (float) Math.sqrt(dy * dy + dx * dx);
            this.minX = Math.min(this.downX - radius, this.minX);
            this.minY = Math.min(this.downY - radius, this.minY);
            this.maxY = Math.max(this.downY + radius, this.maxY);
            this.maxX = Math.max(this.downX + radius, this.maxX);
        } else {
            this.minX = Math.min(x, this.minX);
            this.minY = Math.min(y, this.minY);
            this.maxY = Math.max(y, this.maxY);
            this.maxX = Math.max(x, this.maxX);
        }
    }

    /**
     * Implemented by PhotoEditorActivity.BrushCallback, to which this class casts the listener
     * before calling it.
     */
    public interface BrushListener {
        void onDrawingStateChanged(boolean enable);

        void onFocusMoved(float x, float y, boolean show);

        void onStepChanged(int step);
    }

    public BrushElement(BaseTextLayer text, int layerId) {
        super(text);
        setState(8);
        this.rotatable = true;
        this.hidden = true;
        this.layerId = layerId;
        Context context = text.context;
        // Corner effect with radius 200 shared by several paints to round the corners of freehand
        // paths.
        CornerPathEffect cornerEffect = new CornerPathEffect(200.0F);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(this.color);
        this.strokePaint.setStrokeWidth((float) this.brushSize);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint = new Paint();
        this.dashPaint.setColor(this.color);
        this.dashPaint.setStrokeWidth((float) this.brushSize);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dashPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint.setPathEffect(cornerEffect);
        float spacing = this.dashSpacing;
        // setPathEffect replaces the corner effect just set, so dashed strokes use only the dash
        // pattern.
        this.dashPaint.setPathEffect(new DashPathEffect(new float[]{spacing, spacing}, 10.0F));
        this.glowPaint = new Paint();
        this.glowPaint.setColor(context.getResources().getColor(R.color.editor_pink));
        this.glowPaint.setStrokeWidth((float) this.brushSize * 1.5F);
        this.glowPaint.setStyle(Paint.Style.STROKE);
        this.glowPaint.setAntiAlias(true);
        this.glowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.glowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint.setPathEffect(cornerEffect);
        // A blur of radius 10 that makes glowPaint draw a soft halo.
        BlurMaskFilter blurFilter = new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL);
        this.glowPaint.setMaskFilter(blurFilter);
        this.highlightPaint = new Paint();
        this.highlightPaint.setColor(Color.WHITE);
        this.highlightPaint.setStrokeWidth((float) this.brushSize);
        this.highlightPaint.setStyle(Paint.Style.STROKE);
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        this.highlightPaint.setPathEffect(cornerEffect);
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(Color.BLACK);
        this.shadowPaint.setStrokeWidth((float) (this.brushSize + 5));
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        this.shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        this.shadowPaint.setPathEffect(cornerEffect);
        this.outlinePaint = new Paint();
        this.outlinePaint.setColor(this.color);
        this.outlinePaint.setStrokeWidth((float) this.brushSize);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setAntiAlias(true);
        this.outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        this.outlinePaint.setPathEffect(cornerEffect);
        this.linePaint = new Paint();
        this.linePaint.setColor(this.color);
        this.linePaint.setStrokeWidth((float) this.brushSize);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setPathEffect(cornerEffect);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(this.color);
        this.fillPaint.setStrokeWidth((float) this.brushSize);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint = new Paint();
        this.dotPaint.setColor(context.getResources().getColor(R.color.editor_pink));
        this.dotPaint.setStrokeWidth((float) this.brushSize);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setColor(this.color);
        this.textPaint.setStrokeWidth((float) this.brushSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeJoin(Paint.Join.ROUND);
        this.textPaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint.setTextSize((float) this.textSize);
        this.eraserPaint = new Paint();
        // DST_IN keeps the destination only where the source is opaque; with alpha 0 the stroke
        // clears the pixels it covers.
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setDither(true);
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeWidth((float) this.brushSize);
        this.touchSlop = ViewConfiguration.get(text.context).getScaledTouchSlop();
        text.context.getResources().getDimensionPixelSize(R.dimen.editor_brush_bound_size);
        Resources resources = text.context.getResources();
        // The colour changes only after the paints above are built with the initial red; they
        // follow it once setColor2 runs.
        this.color = resources.getColor(R.color.editor_colorPrimaryText);
        this.text = resources.getString(R.string.editor_brush_default_text);
        this.iconWidth =
                (float) ContextCompat.getDrawable(text.context, R.mipmap.love1).getIntrinsicWidth();
        // Indexed by magic position: sets 0–4 are empty, so those positions draw no stickers and
        // pad bounds by stroke size; sets 5–10 hold the drawables.
        Drawable[][] sets = new Drawable[11][];
        sets[0] = new Drawable[0];
        sets[1] = new Drawable[0];
        sets[2] = new Drawable[0];
        sets[3] = new Drawable[0];
        sets[4] = new Drawable[0];
        Drawable[] mixedSet = new Drawable[6];
        mixedSet[0] = resources.getDrawable(R.mipmap.love5);
        mixedSet[1] = resources.getDrawable(R.mipmap.start);
        mixedSet[2] = resources.getDrawable(R.mipmap.love4);
        mixedSet[3] = resources.getDrawable(R.mipmap.start);
        mixedSet[4] = resources.getDrawable(R.mipmap.love2);
        mixedSet[5] = resources.getDrawable(R.mipmap.start);
        sets[5] = mixedSet;
        sets[6] = new Drawable[]{resources.getDrawable(R.mipmap.love5),
                resources.getDrawable(R.mipmap.love2), resources.getDrawable(R.mipmap.love6),
                resources.getDrawable(R.mipmap.love7), resources.getDrawable(R.mipmap.love8),
                resources.getDrawable(R.mipmap.love9), resources.getDrawable(R.mipmap.love10),
                resources.getDrawable(R.mipmap.love11), resources.getDrawable(R.mipmap.love12)};
        sets[7] = new Drawable[]{resources.getDrawable(R.mipmap.watercolor_love1),
                resources.getDrawable(R.mipmap.watercolor_love2),
                resources.getDrawable(R.mipmap.watercolor_love3),
                resources.getDrawable(R.mipmap.watercolor_love4),
                resources.getDrawable(R.mipmap.watercolor_love5)};
        sets[8] = new Drawable[]{resources.getDrawable(R.mipmap.red_lips1),
                resources.getDrawable(R.mipmap.red_lips2), resources.getDrawable(R.mipmap.red_lips3)};
        sets[9] = new Drawable[]{resources.getDrawable(R.mipmap.start1),
                resources.getDrawable(R.mipmap.start2), resources.getDrawable(R.mipmap.start3),
                resources.getDrawable(R.mipmap.start4)};
        sets[10] = new Drawable[]{resources.getDrawable(R.mipmap.love_flare1),
                resources.getDrawable(R.mipmap.love_flare2), resources.getDrawable(R.mipmap.love_flare3),
                resources.getDrawable(R.mipmap.love_flare4), resources.getDrawable(R.mipmap.love_flare5),
                resources.getDrawable(R.mipmap.love_flare6), resources.getDrawable(R.mipmap.love_flare7),
                resources.getDrawable(R.mipmap.love_flare8), resources.getDrawable(R.mipmap.love_flare9)};
        this.stickerSets = sets;
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        this.mainPath = new SerializablePath();
        this.linePath = new SerializablePath();
        this.dashPath = new SerializablePath();
        this.glowPath = new SerializablePath();
        this.outlinePath = new SerializablePath();
        this.eraserPath = new SerializablePath();
        // brushScale stays 60 until setBrushSize is called, whatever brushSize holds.
        this.brushScale = 60.0D;
        // Only the decoded resource's size is used: brushBitmap is a new bitmap of that size
        // filled with dotPaint's colour.
        Bitmap source = BitmapFactory.decodeResource(text.context.getResources(), R.mipmap.brush);
        this.brushBitmap =
                Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        int red = Color.red(this.dotPaint.getColor());
        int green = Color.green(this.dotPaint.getColor());
        int blue = Color.blue(this.dotPaint.getColor());
        this.brushBitmap.eraseColor(Color.rgb(red, green, blue));
        // Stamps use only the top-left quarter of the bitmap as their source.
        this.srcRect.set(0, 0, this.brushBitmap.getWidth() / 4, this.brushBitmap.getHeight() / 4);
        this.redoStrokes.size();
        this.noneId = 1;
    }
}
