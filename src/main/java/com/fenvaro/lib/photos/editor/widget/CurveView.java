/*
 * Draws a tone-curve editor: channel histograms sit behind editable curves, and single-finger
 * drags edit curve points. onTouchEvent clamps each touch to the area inset by half the indicator
 * size and maps it to 0..1. On a move it grabs the nearest point through findNearestPoint or adds
 * a new one, then moves that point, or removes it when the drag crosses a neighbour. After each
 * edit it rebuilds filter tasks through the controller and calls invalidate so onDraw repaints.
 * The constructor writes static ChartDefaults fields, which every instance shares.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilterCurves;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import curve.ChartDefaults;
import curve.CurvePoint;

import java.util.Collections;
import java.util.List;

import app.filter.PresetTask;

import editor.CheckableGroup;
import editor.CurveListener;
import editor.EditorCallback;
import editor.ImageFilterSource;

public class CurveView extends View implements CheckableGroup, CurveListener {
    /**
     * 0 is the combined view with all three histograms; 1, 2 and 3 show only red, green or blue.
     * The value also indexes curves.channels.
     */
    public int channel = 0; // 默认通道
    /**
     * Set once a new point has been added. It makes findNearestPoint return the nearest index at
     * any distance, and a release clears it.
     */
    public boolean pointSelected = false;
    /**
     * Set when a drag removes a point. While it is set, further events of the gesture are ignored
     * until up or cancel clears it, and it forces an immediate filter update.
     */
    public boolean dirty = false;
    public boolean dragging = false;

    public ImageFilterCurves.CurvesParameter curves = new ImageFilterCurves.CurvesParameter();
    /**
     * The point grabbed on the first move of a gesture, kept for the rest of it; selectedIndex
     * holds its index, or -1 when nothing is selected.
     */
    public CurvePoint selectedPoint = null;
    public int selectedIndex = -1;
    public Paint paint = new Paint();
    /**
     * Histogram bins, one per level 0..255. Each array is scaled against its own maximum when
     * drawn.
     */
    public int[] redValues = new int[256];
    public int[] greenValues = new int[256];
    public int[] blueValues = new int[256];
    /**
     * Shared by every drawHistogram call and reset at the start of each.
     */
    public Path curvePath = new Path();
    /**
     * Time of the last filter rebuild, used for the 200 ms throttle during drags.
     */
    public long lastUpdateTime;
    public int checkedId=-1;
    /**
     * DEFAULT blends the histograms with the given xfermode; any other mode draws them at alpha
     * 100 instead.
     */
    public EditorCallback.BackgroundMode typeStyle= EditorCallback.BackgroundMode.DEFAULT;
    public EditorCallback controller;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These static values are overwritten by each new instance. The 1.5dp stroke is converted to
     * pixels and truncated, so density 2 gives 3.
     */
    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化 indicatorDrawable
        Drawable indicatorDrawable = ContextCompat.getDrawable(context, R.mipmap.camera_crop);
        int indicatorSize = (int) getResources().getDimension(R.dimen.editor_curve_indicator_size);
        ChartDefaults.indicatorDrawable = indicatorDrawable;
        ChartDefaults.indicatorSize = indicatorSize;

        ChartDefaults.strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                getResources().getDisplayMetrics());
    }

    /**
     * Fills an area whose peak bin reaches 30% of the plot height. Each vertex uses the average of
     * the previous and current nonzero bar, so with lastY 0 and barY 60 the vertex sits 30 px
     * above the baseline. Zero bins are skipped, and the outline runs straight between nonzero
     * bins.
     */
    public final void drawHistogram(Canvas canvas, int[] values, int color, PorterDuff.Mode mode) {
        // 找到 values 中的最大值
        int maxValue = 0;
        for (int value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
        }

        // The indicator width is excluded, so drawing starts at half the indicator and each bin
        // spans viewWidth / values.length.
        float viewWidth = getWidth() - ChartDefaults.indicatorSize;
        float viewHeight = getHeight() - ChartDefaults.indicatorSize / 2F;
        float startY = viewHeight;
        float startX = ChartDefaults.indicatorSize / 2F;
        float stepX = viewWidth / values.length;
        // Example: viewHeight 400 and maxValue 1000 give stepY 0.12, so a bin of 500 rises 60 px.
        // An all-zero array gives 0, so the path stays on the baseline.
        float stepY = maxValue == 0 ? 0 : viewHeight * 0.3F / maxValue; // 根据最大值调整高度

        Paint localPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        localPaint.setColor(color);
        float brushSize = 3;
        localPaint.setStrokeWidth(brushSize * 2);
        if (typeStyle== EditorCallback.BackgroundMode.DEFAULT) {
            localPaint.setXfermode(new PorterDuffXfermode(mode));
        }else {
            localPaint.setAlpha(100);
        }
        curvePath.reset();
        curvePath.moveTo(startX, startY);

        float lastY = 0;
        float lastX = 0;
        boolean containsValue = false;
        float controlPointX;
        for (int i = 0; i < values.length; i++) {
            float barY = values[i] * stepY;
            float barX = startX + stepX * i;
            if (barY != 0) {
                float controlY = startY - (lastY + barY) / 2;
                // At the first nonzero bin, the path steps along the baseline to that x so the
                // fill starts there rather than sloping up from startX.
                if (!containsValue) {
                    controlPointX = barX;
                    curvePath.lineTo(controlPointX, startY);
                    containsValue = true;
                }
                controlPointX = barX;
                curvePath.lineTo(controlPointX, controlY);
                lastY = barY;
                lastX = barX;
            }
        }
        // Drops back to the baseline under the last nonzero bin, then runs to viewWidth before
        // closing the path.
        curvePath.lineTo(lastX, startY);
        curvePath.lineTo(viewWidth, startY);
        curvePath.close();
        canvas.drawPath(curvePath, localPaint);

        // A second pass strokes the same path in light grey as an outline.
        localPaint.setStrokeWidth(2);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setARGB(255, 200, 200, 200);
        canvas.drawPath(curvePath, localPaint);
    }


    /**
     * Takes normalized coordinates and returns the index of the point at the smallest Euclidean
     * distance, keeping the lower index on ties. Example: width 1000 and distance 0.08 give 80 ≤
     * 100, so the index is returned. From ten points on, it never returns -1, so a drag never adds
     * a point here. It reads point 0, so it needs at least one point.
     */
    public final int findNearestPoint(float x, float y) {
        ChartDefaults mapping = curves.channels[channel];
        int closeIndex = 0;
        double minDistance = Math.hypot(mapping.getPoint(0).x - x, mapping.getPoint(0).y - y);

        for (int i = 1; i < mapping.getPointCount(); i++) {
            double distance = Math.hypot(mapping.getPoint(i).x - x, mapping.getPoint(i).y - y);
            if (distance < minDistance) {
                minDistance = distance;
                closeIndex = i;
            }
        }

        if (pointSelected || minDistance * getWidth() <= 100 || mapping.getPointCount() >= 10) {
            return closeIndex;
        }
        return -1;
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // 绘制直方图
        if (channel == 0 || channel == 1)
            drawHistogram(canvas, redValues, Color.RED, PorterDuff.Mode.SCREEN);
        if (channel == 0 || channel == 2)
            drawHistogram(canvas, greenValues, Color.GREEN,PorterDuff.Mode.SCREEN);
        if (channel == 0 || channel == 3)
            drawHistogram(canvas, blueValues, Color.BLUE, PorterDuff.Mode.SCREEN);

        // 绘制曲线
        if (channel == 0){
            for (int i = 0; i < 4; i++) {
                final ChartDefaults chartData = curves.channels[i];
                if (i != channel && !chartData.isEmpty()) {
                    chartData.drawCurve(canvas, ChartDefaults.colorOf(i), getWidth(), getHeight(), false,dragging);
                }
            }
        } 
        curves.channels[channel].drawCurve(canvas, ChartDefaults.colorOf(channel), getWidth(), getHeight(), true,dragging);

    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are consumed and ignored.
        if (event.getPointerCount() != 1) return true;

        int middle = ChartDefaults.indicatorSize / 2;

        // 处理边界值
        float xValue = event.getX();
        // Clamps into [middle, size - middle] so the indicator stays fully inside the view.
        xValue = (xValue >= middle) ? xValue : middle;
        float yValue = event.getY();
        yValue = (yValue >= middle) ? yValue : middle;
        xValue = (xValue <= getWidth() - middle) ? xValue : getWidth() - middle;
        yValue = (yValue <= getHeight() - middle) ? yValue : getHeight() - middle;

        // 数据换算
        xValue = (xValue - middle) / (getWidth() - 2 * middle);
        yValue = (yValue - middle) / (getHeight() - 2 * middle);

        // 事件处理
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A release at the right or bottom edge also falls through to the later branch.
            selectedPoint = null;
            selectedIndex = -1;
            pointSelected = false;
            if (dirty) {
                dirty = false;
            }
            dragging = false;
            if (xValue < 0.995 && yValue < 1) {
                return true;
            }
        }

        // After a removal, the remaining moves of the gesture change nothing.
        if (dirty) {
            return true;
        }

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - lastUpdateTime;

            dragging = true;
            ChartDefaults mapping = curves.channels[channel];
            // This local index shadows the selectedPoint field inside this block.
            int selectedPoint = selectedIndex;

            // 选点
            if (this.selectedPoint == null) {
                selectedPoint = findNearestPoint(xValue, yValue);
                if (selectedPoint == -1) {
                    // No point is near enough, so one is added at the touch. If addPoint refuses
                    // it and returns -1, nothing is selected.
                    this.selectedPoint = new CurvePoint(xValue, yValue);
                    selectedPoint = mapping.addPoint(this.selectedPoint);
                    if (selectedPoint == -1) {
                        pointSelected = false;
                        this.selectedPoint = null;
                    } else {
                        pointSelected = true;
                    }
                } else {
                    this.selectedPoint = mapping.getPoint(selectedPoint);
                }
                selectedIndex = selectedPoint;
            }

            // 处理边界点
            if (selectedPoint == 0 && xValue > 0.95) {
                xValue = 0.95F;
            }
            if (selectedPoint == mapping.getPointCount() - 1 && xValue < 0.05) {
                xValue = 0.05F;
            }

            // 更新值或删除点
            boolean movePoint = true;
            for (int i = 0; i < selectedPoint; i++) {
                if (mapping.points.elementAt(i).x > xValue) {
                    movePoint = false;
                    break;
                }
            }
            for (int i = selectedPoint + 1; i < mapping.points.size(); i++) {
                if (mapping.points.elementAt(i).x < xValue) {
                    movePoint = false;
                    break;
                }
            }

            if (movePoint) {
                mapping.movePoint(selectedPoint, xValue, yValue);
            } else if (selectedPoint != -1 && mapping.getPointCount() > 2) {
                mapping.points.remove(selectedPoint);
                if (mapping.points.size() < 2) {
                    mapping.points.clear();
                    mapping.addPoint(0F, 1F);
                    mapping.addPoint(1F, 0F);
                }
                Collections.sort(mapping.points);
                dirty = true;
            }

            // 更新滤镜
            if (controller != null) {
                // Rebuilds at most once per 200 ms while dragging, but at once after a removal.
                if ((duration > 200) || dirty) {
                    ImageFilterSource cropParams=controller.getCropParams();
                    if (cropParams!=null) {
                        // Pairs the ImageFilterCurves class with a new CurvesParameter built from
                        // curves. A single task becomes the current filter, several become
                        // presets, and an empty list is ignored.
                        List<PresetTask> filterTasks = cropParams.buildFilterItems(
                                Collections.singletonList(new Pair<>(ImageFilterCurves.class, new ImageFilterCurves.CurvesParameter(curves))), false);

                        if (filterTasks.size() == 1) {
                            controller.setCurrentFilter(filterTasks.get(0));
                        } else if (filterTasks.size() > 1) {
                            controller.setPresets(filterTasks);
                        }
                    }
                    // Updated even when no crop parameters exist, so the throttle still applies.
                    lastUpdateTime = System.currentTimeMillis();
                }
            }

            invalidate();
        }

        // Reached only by a release that falls through; it clears the channel's drag point and the
        // selectedPoint field.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            curves.channels[channel].dragPoint = null;
            selectedPoint = null;
        }

        return true;
    }

    @Override
    public void setCheckedId(int id) {
        checkedId=id;
    }

    /**
     * Affects histogram blending from the next draw.
     */
    public void setTypeStyle(EditorCallback.BackgroundMode typeStyle) {
        this.typeStyle = typeStyle;
    }

    /**
     * Receives the filter updates built during drags; with null, drags edit the curve only.
     */
    public void setController(EditorCallback controller) {
        this.controller = controller;
    }
}
