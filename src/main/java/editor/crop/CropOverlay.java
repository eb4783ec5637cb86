/*
 * Keeps a crop rectangle inside an image bounds rectangle, draws it with a thirds grid, an outside
 * shade and drag handles, and turns touch events into changes of that rectangle. The host sets
 * bounds through setCropRect, passes each MotionEvent to handleTouch and calls drawCropOverlay on
 * each draw; handleTouch returns whether a drag is in progress. All three share cropRect, bounds
 * and the two handle maps, and handleMode carries the grabbed part from ACTION_DOWN through the
 * following ACTION_MOVE events until ACTION_UP clears it. After each change the handle maps are
 * repositioned from cropRect, so drawing and the next hit test see the new geometry. cropMode
 * picks free resizing, where sides move independently and two fingers scale, or fixed-ratio
 * resizing, where corner drags keep width/height at aspectRatio.
 */
package editor.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.imageprocs.R;
import com.fenvaro.photos.imageprocs.crop.CropRatio;

import androidx.collection.SparseArrayCompat;

/**
 * All geometry is held in public mutable fields; handleTouch and drawCropOverlay change cropRect
 * in place rather than returning a new rectangle.
 */
public class CropOverlay {

    /**
     * Serves as the default and as a marker: setCropRect treats bounds still equal to this 0..1
     * rect as not yet sized and rebuilds the crop instead of mapping it.
     */
    public static final RectF UNIT_RECT = new RectF(0, 0, 1, 1);

    // 输入边界
    public RectF bounds = new RectF(UNIT_RECT);

    // 输出裁剪框矩形
    public RectF cropRect = new RectF(UNIT_RECT);

    // 裁剪框的约束矩形
    public RectF limitRect = new RectF(UNIT_RECT);

    /**
     * One Paint is reused for the border, the grid, the shade and the handles; each part sets the
     * style and colour it needs, and the shade step calls reset first.
     */
    public Paint paint;

    public final Resources resources;

    /**
     * Bit flags for the part grabbed at ACTION_DOWN: 1 left, 2 top, 4 right, 8 bottom (a touch
     * near both a vertical and a horizontal side sets two of these), 16, 32, 64, 128 for the
     * handles in edges with index 0..3, 256 for moving the whole rect; 0 means nothing is grabbed.
     */
    public int handleMode = 0; // 0-无裁剪, 1-左边

    /**
     * Drawn as rounded squares, only while ratioMode is Free, and highlighted when handleMode is
     * 1, 2, 4 or 8 for index 0, 1, 2 or 3. Rebuilt by setCropRect and repositioned after every
     * drag.
     */
    public SparseArrayCompat<CropEdgeHandle> corners;
    /**
     * Drawn as circles and hit-tested before the sides on ACTION_DOWN; index 0..3 maps to
     * handleMode 16, 32, 64, 128.
     */
    public SparseArrayCompat<CropCornerHandle> edges;

    /**
     * Free lets the sides move independently and enables two-finger scaling; any other value
     * switches corner drags to the branch that keeps aspectRatio.
     */
    public CropRatio cropMode = CropRatio.Free;  // 裁剪模式
    /**
     * Stays false until the constructor has run setCropRect once, so that first call rebuilds the
     * crop rather than mapping it.
     */
    public boolean initialized = false;

    /**
     * Smallest width or height a drag may leave, and the base of the side hit margin (minSize /
     * 3); setCropRect lowers it to the shorter side of bounds when that is smaller.
     */
    public float minSize;
    /**
     * Set to 2 by ACTION_POINTER_DOWN and back to 1 by ACTION_DOWN or ACTION_POINTER_UP; only the
     * value 2 allows pinch scaling on ACTION_MOVE.
     */
    public int pointerCount = 1;   // 一般有1-单指2-双指
    /**
     * Finger distance at the previous pinch step; each scaling move measures growth against it and
     * then stores the new spacing.
     */
    public float lastSpacing = 0f; // 上一次两指间距
    /**
     * Width over height in the fixed-ratio branch: a horizontal change of L moves the horizontal
     * side by L / aspectRatio, so it must be non-zero there.
     */
    public float aspectRatio;      // 指定宽高比
    public boolean touchActive = false;
    //连续触发点局部变量
    public float lastX;
    /**
     * Written at the end of every event, so each ACTION_MOVE step is measured from the previous
     * event and not from the down point.
     */
    public float lastY;
    //触摸按下位置
    public float downX;
    /**
     * The down point is used only for the touch-slop test that gates pinch scaling.
     */
    public float downY;
    //连续触摸触发阈值
    public int touchSlop;

    /**
     * Shifts rect, without resizing, by the least amount that brings it inside bounds on each
     * axis. Left and top are checked first, so a rect wider or taller than bounds ends aligned to
     * the left or top of bounds. Example: bounds 0..100 and rect 90..120 give an offset of -20, so
     * the rect becomes 70..100.
     */
    public static void clampInside(RectF bounds, RectF rect) {
        float offsetX = 0f, offsetY = 0f;
        if (rect.left < bounds.left) {
            offsetX = bounds.left - rect.left;
        } else if (rect.right > bounds.right) {
            offsetX = bounds.right - rect.right;
        }
        if (rect.top < bounds.top) {
            offsetY = bounds.top - rect.top;
        } else if (rect.bottom > bounds.bottom) {
            offsetY = bounds.bottom - rect.bottom;
        }
        rect.offset(offsetX, offsetY);
    }
    /**
     * Separate from cropMode: it controls whether the rounded handles are drawn, and when it is
     * Origin the fixed-ratio branch snaps the crop to the full bounds once a side reaches the size
     * of bounds.
     */
    public CropRatio ratioMode = CropRatio.Free;
    /**
     * Picks which of the two shade layouts DrawRect uses; false extends the top, right and bottom
     * bands 150 units further right.
     */
    public boolean shadowInside = false;
    /** Draw only the shade over the cut-away part (set by the crop view). */
    public boolean drawCoverJust = false;
    /** True while a preset ratio holds the crop's aspect (the crop tool sets it with the ratio). */
    public boolean fixedRatio = false;
    /** The whole editor area on the crop view, kept in step with the view's size. */
    public RectF editorRect = new RectF(UNIT_RECT);

    /**
     * Reads resources, sets up the first crop from bounds, then loads minSize, the paint and
     * touchSlop; initialized turns true only after the first setCropRect.
     */
    public CropOverlay(Context context, RectF bounds) {
        resources = context.getResources();
        // Runs while minSize is still 0, so its minimum-size cap only affects later calls; with
        // initialized false the crop becomes the whole bounds and both handle maps are created.
        setCropRect(bounds);

        minSize = resources.getDimension(R.dimen.imgprocs_cropEdgeDefaultTouchTolerance);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        initialized = true;

        // Distance the first finger must travel from the down point before a two-finger move
        // starts scaling.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ****************************************************
    // 绘制相关方法
    // ****************************************************
    public void drawCropOverlay(Canvas canvas) {

        // Resets the crop to the full bounds when it has grown past limitRect in both directions;
        // setCropRect keeps limitRect equal to bounds.
        if (cropRect != null && limitRect != null) {
            if (cropRect.width() > limitRect.width() && cropRect.height() > limitRect.height()) {
                cropRect.set(bounds);
            }
        }
        // Pins a negative left side to 0 before anything is drawn; the other sides are left as
        // they are.
        if (cropRect.left < 0) {
            cropRect.left = 0;
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.imgprocsCropLineStroke));
        canvas.drawRect(cropRect, paint);

        // 三等分辅助线
        paint.reset();
        // reset cleared the anti-alias flag set above; the grid is drawn in translucent white
        // (alpha 75 of 255).
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(75, 255, 255, 255));
        paint.setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.imgprocsCropLineStroke));
        // Two vertical and two horizontal lines split the crop into thirds: for a crop starting at
        // x=30 with width 300, the vertical lines fall at x=130 and x=230.
        float cellWidth = cropRect.width() / 3f;
        float cellHeight = cropRect.height() / 3f;
        float lineX = cropRect.left + cellWidth;
        float lineY = cropRect.top + cellHeight;
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(lineX, cropRect.top, lineX, cropRect.bottom, paint);
            lineX += cellWidth;
        }
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(cropRect.left, lineY, cropRect.right, lineY, paint);
            lineY += cellHeight;
        }

        if (limitRect == null) {
            limitRect.set(bounds);
        }

        // 阴影绘制
        DrawRect(canvas, paint, cropRect, limitRect);

        //裁剪区域点 圆角形
        if (corners != null && ratioMode == CropRatio.Free) {
            // The circle loop below sets only its colour and relies on fill style, which either
            // this line or the shade step leaves in place.
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < corners.size(); i++) {
                int id = corners.keyAt(i);
                CropEdgeHandle corner = corners.get(id);
                if (corner != null) {
                    RectF handle = corner.bounds;
                    // The highlight test matches exact single values, so a combined side grab such
                    // as 1|2 lights no handle.
                    boolean active = ((1 == handleMode && corner.index == 0)
                            || (2 == handleMode && corner.index == 1)
                            || (4 == handleMode && corner.index == 2)
                            || (8 == handleMode && corner.index == 3));
                    if (active) {
                        paint.setColor(0xff00a3ff);
                    } else {
                        paint.setColor(0xffffffff);
                    }
                    canvas.drawRoundRect(handle,6,6,paint);
                }
            }
        }

        //边点  圆形

        if (edges != null) {
            for (int i = 0; i < edges.size(); i++) {
                int id = edges.keyAt(i);
                CropCornerHandle edge = edges.get(id);
                if (edge != null) {
                    // Blue marks the circle being dragged and white the others; the pairs are
                    // index 0 with 16, 1 with 32, 2 with 64 and 3 with 128.
                    boolean active = ((16 == handleMode && edge.index == 0)
                            || (64 == handleMode && edge.index == 2)
                            || (32 == handleMode && edge.index == 1)
                            || (128 == handleMode && edge.index == 3));
                    if (active) {
                        paint.setColor(0xff00a3ff);
                    } else {
                        paint.setColor(0xffffffff);
                    }
                    canvas.drawCircle(edge.x, edge.y, edge.radius, paint);
                }
            }
        }
    }

    /**
     * Shades the area around cut with four translucent black bands: above cut, to its right, below
     * it and to its left, so the crop itself stays clear. The top and bottom bands span the full
     * width and start at minus the centre of image, reaching past its left and top; the side bands
     * cover only the height of cut, so no two bands overlap.
     */
    private void DrawRect(Canvas canvas, Paint paint, RectF cut, RectF image) {
        if (cut == null || image == null) {
            return;
        }
        // setColor would make the colour opaque, so alpha 100 of 255 is applied after it.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha(100);
        paint.setStrokeWidth(1);
        //生成四个阴影矩形类
        if (shadowInside) {
            //上
            RectF topRect = new RectF(-image.centerX() , -image.centerY(), image.width(), cut.top);
            //右
            RectF rightRect = new RectF(cut.right, cut.top, image.width(), cut.bottom);
            //底下
            RectF bottomRect = new RectF(-image.centerX() , cut.bottom, image.width(), image.height() + image.centerY());
            //左侧
            RectF leftRect = new RectF(-image.centerX() , cut.top, cut.left, cut.bottom);

            //绘制4个矩形
            canvas.drawRect(topRect, paint);
            canvas.drawRect(rightRect, paint);
            canvas.drawRect(bottomRect, paint);
            canvas.drawRect(leftRect, paint);

        } else {

            // Extra reach to the right of the image width for the top, right and bottom bands in
            // this layout.
            int width = 150;
            //上
            RectF topRect = new RectF(-image.centerX() , -image.centerY(), image.width() + width, cut.top);
            //右
            RectF rightRect = new RectF(cut.right, cut.top, image.width() + width, cut.bottom);
            //底下
            RectF bottomRect = new RectF(-image.centerX() , cut.bottom, image.width() + width, image.height() + image.centerY());
            //左侧
            RectF leftRect = new RectF(-image.centerX() , cut.top, cut.left, cut.bottom);

            //绘制4个矩形
            canvas.drawRect(topRect, paint);
            canvas.drawRect(rightRect, paint);
            canvas.drawRect(bottomRect, paint);
            canvas.drawRect(leftRect, paint);
        }

    }

    // ****************************************************
    // 触摸相关方法
    // ****************************************************
    public boolean handleTouch(MotionEvent event) {

        // The result is computed per event: true when ACTION_DOWN grabs a part, when ACTION_UP
        // ends a grab, or when ACTION_MOVE runs with a grab held; pointer-down and pointer-up
        // events return false.
        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();
        // This local flag is what the method returns; the field of the same name is not changed
        // here.
        boolean touchActive = false;
        //移动偏移量
        float offset = 0f;
        //缩放相关偏移量
        float deltaX = 0;
        float deltaY = 0;
        // Masking drops the pointer index bits, so a second finger going down or up arrives as
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            //单指按下
            case MotionEvent.ACTION_DOWN:
                //初始化当前有效操作点数目
                pointerCount = 1;
                //记录按下时触摸点坐标
                downX = event.getX();
                downY = event.getY();
                // 判断顶点
                boolean cornerFound = false;
                float minimumTouchSize = minSize;
                // Circle handles take priority over the sides: the first handle whose bounds
                // contain the touch sets its bit and stops the search.
                if (edges != null) {
                    for (int i = 0; i < edges.size(); i++) {
                        int id = edges.keyAt(i);
                        CropCornerHandle corner = edges.get(id);
                        if (corner != null && corner.bounds.contains(x, y)) {
                            cornerFound = true;
                            switch (corner.index) {
                                case 0:
                                    handleMode = 1 << 4;
                                    break;
                                case 1:
                                    handleMode = 1 << 5;
                                    break;
                                case 2:
                                    handleMode = 1 << 6;
                                    break;
                                case 3:
                                    handleMode = 1 << 7;
                                    break;
                                // An index outside 0..3 falls back to the side test.
                                default:
                                    // 未知顶点，按边判断
                                    cornerFound = false;
                                    break;
                            }
                            break;
                        }
                    }
                }
                // A touch within minSize / 3 of a side, and within that margin of the side's span,
                // grabs the side. Example with minSize 48: margin 16, crop left 100, touch at x
                // 110 grabs left (bit 1). Near both a vertical and a horizontal side two bits are
                // set, e.g. 1|2 = 3.
                if (!cornerFound) {
                    // 判断边
                    // 误差
                    float errorMargin = minimumTouchSize / 3f;
                    // 边线判断
                    float leftDiff = Math.abs(x - cropRect.left);
                    float rightDiff = Math.abs(x - cropRect.right);
                    float topDiff = Math.abs(y - cropRect.top);
                    float bottomDiff = Math.abs(y - cropRect.bottom);

                    handleMode = 0;

                    // When the crop is narrower than twice the margin both sides are in reach; the
                    // closer one wins and a tie goes to right.
                    if (leftDiff <= errorMargin && y + errorMargin >= cropRect.top && y - errorMargin <= cropRect.bottom) {
                        if (leftDiff < rightDiff) {
                            handleMode = 1 << 0;
                        } else {
                            handleMode = 1 << 2;
                        }
                    } else if (rightDiff <= errorMargin && y + errorMargin >= cropRect.top && y - errorMargin <= cropRect.bottom) {
                        handleMode = 1 << 2;
                    }
                    // |= keeps a left or right bit already set by the checks above.
                    if (topDiff <= errorMargin && x + errorMargin >= cropRect.left && x - errorMargin <= cropRect.right) {
                        if (topDiff < bottomDiff) {
                            handleMode |= 1 << 1;
                        } else {
                            handleMode |= 1 << 3;
                        }
                    } else if (bottomDiff <= errorMargin && x + errorMargin >= cropRect.left && x - errorMargin <= cropRect.right) {
                        handleMode |= 1 << 3;
                    }
                    // Inside the crop but near no side: the whole rect moves (256).
                    if (handleMode == 0 && cropRect.contains(x, y)) {
                        handleMode = 1 << 8;
                    }
                }
                touchActive = handleMode != 0;
                break;
            //抬起
            case MotionEvent.ACTION_UP:
                // Reports whether this lift ends a drag, then clears the grab so later moves
                // change nothing.
                touchActive = handleMode != 0;
                handleMode = 0;
                break;
            //多点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                //记录按下两指间距
                pointerCount = 2;
                // Spacing is only recorded in Free mode, the only mode that scales with two
                // fingers.
                if (cropMode == CropRatio.Free) {
                    lastSpacing = pointerSpacing(event);
                }
                break;
            //多指已抬起，剩余一指
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount = 1;
                // 记录仍按下的手指位置，作为后续拖动的起点
                int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                // lastX and lastY take these values at the end, so the next one-finger step starts
                // from the remaining finger and does not jump.
                x = event.getX(remainingIndex);
                y = event.getY(remainingIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                //起点移动距离
                float distanceX = event.getX() - downX;
                float distanceY = event.getY() - downY;
                //移动阈值判定
                boolean beyondTouchSlop = false;
                // Slop is measured on pointer 0 from the ACTION_DOWN point; until it is exceeded a
                // two-finger move takes the one-finger branch below.
                if ((Math.abs(distanceX) > touchSlop) || (Math.abs(distanceY) > touchSlop)) {
                    beyondTouchSlop = true;
                }
                if (pointerCount == 2 && cropMode == CropRatio.Free && beyondTouchSlop) {

                    touchActive = handleMode != 0;
                    float spacing = pointerSpacing(event);
                    // Scale is the change in finger spacing as a fraction of the bounds width,
                    // applied by multiplying coordinates, so the crop grows or shrinks away from
                    // coordinate 0 rather than its own centre. Example: spacing 300, lastSpacing
                    // 200 and bounds width 1000 give 0.1; left 100 becomes 90 and right 600
                    // becomes 660.
                    float scale = (spacing - lastSpacing) / bounds.width();
                    float newLeft = cropRect.left * (1 - scale);
                    float newRight = cropRect.right * (scale + 1);
                    float newTop = cropRect.top * (1 - scale);
                    float newBottom = cropRect.bottom * (scale + 1);

                    //限制最小图片大小
                    if (newRight - newLeft < minSize) {
                        // A width below minSize is raised by moving the right side; the height
                        // check below moves the bottom the same way.
                        newRight = newLeft + minSize;
                    }
                    if (newBottom - newTop < minSize) {
                        newBottom = newTop + minSize;
                    }

                    // These checks use the crop as it was before this step: wider than bounds
                    // snaps to the full width, narrower than minSize swaps the two factors.
                    if (cropRect.width() > bounds.width()) {
                        newLeft = bounds.left;
                        newRight = bounds.right;

                    } else if (cropRect.width() < minSize) {
                        newLeft = cropRect.left * (scale + 1);
                        newRight = cropRect.right * (1 - scale);

                    }
                    if (cropRect.height() > bounds.height()) {
                        newTop = bounds.top;
                        newBottom = bounds.bottom;

                    } else if (cropRect.height() < minSize) {
                        newTop = cropRect.top * (scale + 1);
                        newBottom = cropRect.bottom * (1 - scale);
                    }
                    // offset is still 0 here, so a left side at or below 0 is pinned to 0; the
                    // other sides are pinned to bounds.
                    if (newLeft <= 0) {
                        newLeft = offset;
                    }
                    if (newTop <= bounds.top) {
                        newTop = bounds.top;
                    }
                    if (newRight >= bounds.right) {
                        newRight = bounds.right;
                    }
                    if (newBottom >= bounds.bottom) {
                        newBottom = bounds.bottom;
                    }
                    //更新
                    lastSpacing = spacing;
                    cropRect.set(newLeft, newTop, newRight, newBottom);
                    // update edges
                    CropEdgeHandle.updateEdges(corners, cropRect);
                    CropCornerHandle.updateCorners(edges, cropRect);

                } else {
                    touchActive = handleMode != 0;
                    // Step since the previous event; with one finger this is the drag motion.
                    deltaX = x - lastX;
                    deltaY = y - lastY;

                    if (cropMode != CropRatio.Free) {
                        // Fixed-ratio corner drags use the length of the step, signed by
                        // direction, and move the horizontal side by length / aspectRatio.
                        // Example: aspectRatio 1.5 and a step of (3, 4) give length 5.
                        float length = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // 最小边长限制
                        float minEdge;

                        // Only circle handles (16..128) and whole-rect moves (256) act in this
                        // branch; single side bits change nothing.
                        switch (handleMode) {
                            case 1 << 4:  // left-top
                                // Any leftward or upward part makes length negative, which grows
                                // the crop; a step of (3, 4) here moves left by +5 and top by
                                // +3.33, shrinking it.
                                if (deltaX < 0 || deltaY < 0) {
                                    length = -length;
                                }
                                cropRect.left += length;
                                if (cropRect.left <= bounds.left) {
                                    cropRect.left = bounds.left;
                                    length = 0;
                                }
                                // When left reaches bounds, length was zeroed above, so top stays
                                // where it is.
                                cropRect.top += length / aspectRatio;
                                if (cropRect.top <= bounds.top) {
                                    cropRect.top = bounds.top;
                                    // With top at bounds, left is recomputed from the height so
                                    // the ratio still holds.
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                }
                                // clamp edges
                                minEdge = minSize;
                                // If this width floor applies, the height floor below becomes
                                // minSize / aspectRatio; otherwise it stays minSize. Left is then
                                // recomputed from the height to restore the ratio.
                                if (cropRect.left >= cropRect.right - minEdge) {
                                    cropRect.left = cropRect.right - minEdge;
                                    minEdge /= aspectRatio;
                                }
                                if (cropRect.top >= cropRect.bottom - minEdge) {
                                    cropRect.top = cropRect.bottom - minEdge;
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                }
                                break;
                            case 1 << 5:  // right-top
                                // An upward step grows right and raises top; any other step
                                // shrinks both by the same amounts.
                                if (deltaY < 0) {
                                    cropRect.right += length;
                                    if (cropRect.right >= bounds.right) {
                                        cropRect.right = bounds.right;
                                        length = 0;
                                    }
                                    cropRect.top -= length / aspectRatio;
                                } else {
                                    cropRect.right -= length;
                                    if (cropRect.right >= bounds.right) {
                                        cropRect.right = bounds.right;
                                    }
                                    cropRect.top += length / aspectRatio;
                                }
                                if (cropRect.top <= bounds.top) {
                                    cropRect.top = bounds.top;
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                }
                                // clamp edges
                                minEdge = minSize;
                                if (cropRect.right <= cropRect.left + minEdge) {
                                    cropRect.right = cropRect.left + minEdge;
                                    minEdge /= aspectRatio;
                                }
                                if (cropRect.top >= cropRect.bottom - minEdge) {
                                    cropRect.top = cropRect.bottom - minEdge;
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                }
                                break;
                            case 1 << 6:  // left-bottom
                                // An upward or rightward step shrinks the crop by moving left
                                // right and bottom up; any other step grows it.
                                if (deltaY < 0 || deltaX > 0) {
                                    cropRect.left += length;
                                    if (cropRect.left <= bounds.left) {
                                        cropRect.left = bounds.left;
                                    }
                                    cropRect.bottom -= length / aspectRatio;
                                } else {
                                    cropRect.left -= length;
                                    if (cropRect.left <= bounds.left) {
                                        cropRect.left = bounds.left;
                                        length = 0;
                                    }
                                    cropRect.bottom += length / aspectRatio;
                                }
                                if (cropRect.bottom >= bounds.bottom) {
                                    cropRect.bottom = bounds.bottom;
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                }
                                // clamp edges
                                minEdge = minSize;
                                if (cropRect.left >= cropRect.right - minEdge) {
                                    cropRect.left = cropRect.right - minEdge;
                                    minEdge /= aspectRatio;
                                }
                                if (cropRect.bottom <= cropRect.top + minEdge) {
                                    cropRect.bottom = cropRect.top + minEdge;
                                    cropRect.left = cropRect.right - cropRect.height() * aspectRatio;
                                }
                                break;
                            case 1 << 7:  // right-bottom
                                // With a step of (3, 4) length stays +5, so right moves +5 and
                                // bottom +3.33 for aspectRatio 1.5.
                                if (deltaX < 0 || deltaY < 0) {
                                    length = -length;
                                }
                                cropRect.right += length;
                                if (cropRect.right >= bounds.right) {
                                    cropRect.right = bounds.right;
                                    length = 0;
                                }
                                cropRect.bottom += length / aspectRatio;
                                if (cropRect.bottom >= bounds.bottom) {
                                    cropRect.bottom = bounds.bottom;
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                }
                                // clamp edges
                                minEdge = minSize;
                                if (cropRect.right <= cropRect.left + minEdge) {
                                    cropRect.right = cropRect.left + minEdge;
                                    minEdge /= aspectRatio;
                                }
                                if (cropRect.bottom <= cropRect.top + minEdge) {
                                    cropRect.bottom = cropRect.top + minEdge;
                                    cropRect.right = cropRect.left + cropRect.height() * aspectRatio;
                                }
                                break;
                            case 1 << 8:
                                // A whole-rect move keeps the size and is shifted back inside
                                // bounds; the case then runs into default, which does nothing.
                                cropRect.offset(deltaX, deltaY);
                                clampInside(bounds, cropRect);
                            default:
                                break;
                        }

                        // Origin snaps the crop to the full bounds as soon as either side reaches
                        // the size of bounds exactly.
                        if (ratioMode == CropRatio.Origin) {
                            if (cropRect.width() == bounds.width() || cropRect.height() == bounds.height()) {
                                cropRect.set(bounds);
                            }
                        }

                    } else {
                        // Each grabbed corner or side follows the step, is clamped to bounds first
                        // and is then kept at least minSize from the opposite side, so the size
                        // floor is applied last.
                        switch (handleMode) {
                            case 1 << 4: // left-top
                                cropRect.left += deltaX;
                                if (cropRect.left < bounds.left) {
                                    cropRect.left = bounds.left;
                                }
                                cropRect.top += deltaY;
                                if (cropRect.top < bounds.top) {
                                    cropRect.top = bounds.top;
                                }
                                if (cropRect.left > cropRect.right - minSize) {
                                    cropRect.left = cropRect.right - minSize;
                                }
                                if (cropRect.top > cropRect.bottom - minSize) {
                                    cropRect.top = cropRect.bottom - minSize;
                                }
                                break;
                            case 1 << 6: // left-bottom
                                cropRect.left += deltaX;
                                if (cropRect.left < bounds.left) {
                                    cropRect.left = bounds.left;
                                }
                                cropRect.bottom += deltaY;
                                if (cropRect.bottom > bounds.bottom) {
                                    cropRect.bottom = bounds.bottom;
                                }
                                if (cropRect.left > cropRect.right - minSize) {
                                    cropRect.left = cropRect.right - minSize;
                                }
                                if (cropRect.bottom < cropRect.top + minSize) {
                                    cropRect.bottom = cropRect.top + minSize;
                                }
                                break;
                            case 1 << 5: // right-top
                                cropRect.top += deltaY;
                                if (cropRect.top < bounds.top) {
                                    cropRect.top = bounds.top;
                                }
                                cropRect.right += deltaX;
                                if (cropRect.right > bounds.right) {
                                    cropRect.right = bounds.right;
                                }
                                if (cropRect.right < cropRect.left + minSize) {
                                    cropRect.right = cropRect.left + minSize;
                                }
                                if (cropRect.top > cropRect.bottom - minSize) {
                                    cropRect.top = cropRect.bottom - minSize;
                                }
                                break;
                            case 1 << 7: // right-bottom
                                cropRect.right += deltaX;
                                if (cropRect.right > bounds.right) {
                                    cropRect.right = bounds.right;
                                }
                                cropRect.bottom += deltaY;
                                if (cropRect.bottom > bounds.bottom) {
                                    cropRect.bottom = bounds.bottom;
                                }
                                if (cropRect.right < cropRect.left + minSize) {
                                    cropRect.right = cropRect.left + minSize;
                                }
                                if (cropRect.bottom < cropRect.top + minSize) {
                                    cropRect.bottom = cropRect.top + minSize;
                                }
                                break;

                            // Single side bits move one side only; combined bits such as 3 match
                            // no case and leave the crop unchanged.
                            case 1 << 0: // left
                                cropRect.left += deltaX;
                                if (cropRect.left < bounds.left) {
                                    cropRect.left = bounds.left;
                                }
                                if (cropRect.left > cropRect.right - minSize) {
                                    cropRect.left = cropRect.right - minSize;
                                }
                                break;
                            case 1 << 2: // right
                                cropRect.right += deltaX;
                                if (cropRect.right > bounds.right) {
                                    cropRect.right = bounds.right;
                                }
                                if (cropRect.right < cropRect.left + minSize) {
                                    cropRect.right = cropRect.left + minSize;
                                }
                                break;
                            case 1 << 1: // top
                                cropRect.top += deltaY;
                                if (cropRect.top < bounds.top) {
                                    cropRect.top = bounds.top;
                                }
                                if (cropRect.top > cropRect.bottom - minSize) {
                                    cropRect.top = cropRect.bottom - minSize;
                                }
                                break;
                            case 1 << 3: // bottom
                                cropRect.bottom += deltaY;
                                if (cropRect.bottom > bounds.bottom) {
                                    cropRect.bottom = bounds.bottom;
                                }
                                if (cropRect.bottom < cropRect.top + minSize) {
                                    cropRect.bottom = cropRect.top + minSize;
                                }
                                break;
                            case 1 << 8:
                                cropRect.offset(deltaX, deltaY);
                                clampInside(bounds, cropRect);
                            default:
                                break;
                        }
                    }
                    // update edges
                    CropEdgeHandle.updateEdges(corners, cropRect);
                    CropCornerHandle.updateCorners(edges, cropRect);
                }
                break;
        }
        // Stored for every action, down and up included, as the base of the next move's step.
        lastX = x;
        lastY = y;
        return touchActive;
    }


    // ****************************************************
    // 边界逻辑 裁剪的范围
    // ****************************************************
    public void setCropRect(RectF bounds) {
        // On the first call, or while bounds still equals the unit default, the crop becomes the
        // whole new bounds and both handle maps are created for it.
        if (!initialized || UNIT_RECT.equals(this.bounds)) {
            this.bounds.set(bounds);
            cropRect.set(this.bounds);
            corners = CropEdgeHandle.createEdges(resources, cropRect);
            edges = CropCornerHandle.createCorners(resources, cropRect);
        } else {
            // Otherwise the crop is mapped proportionally from the old bounds to the new ones; a
            // null argument changes nothing in this branch.
            if (bounds != null) {
                Matrix matrix = new Matrix();
                // Kept in place on the picture: old 1000x800 to new 500x400 maps crop
                // (100,100,600,500) to (50,50,300,250).
                matrix.setRectToRect(this.bounds, bounds, Matrix.ScaleToFit.FILL);
                matrix.mapRect(cropRect);
                this.bounds.set(bounds);
                corners = CropEdgeHandle.createEdges(resources, cropRect);
                edges = CropCornerHandle.createCorners(resources, cropRect);
            }
        }
        // minSize is capped at the shorter side of bounds, so the size floors in handleTouch never
        // ask for more than bounds can hold.
        float minBound = Math.min(this.bounds.width(), this.bounds.height());
        if (minBound < minSize) {
            minSize = minBound;
        }
        // limitRect always ends equal to bounds, which drawCropOverlay uses for its oversize
        // reset.
        limitRect.set(this.bounds);
    }

    /**
     * Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; any other
     * pointer count returns 0.
     */
    public final float pointerSpacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0f;
        }
    }
}
