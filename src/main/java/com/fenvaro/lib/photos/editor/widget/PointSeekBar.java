/*
 * A horizontal seek bar of pointCount dots along a line, with each dot's radius one step larger
 * than the previous one. Touches store touchX and redraw. onDraw picks the dot whose zone contains
 * touchX, colors it with selectColor and records its radius in selectSize, which ACTION_UP reports
 * to the listener as an int. setSelectPosition marks a dot index that the next draw converts into
 * touchX.
 */
package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenvaro.lib.photos.editor.R;

import app.editor.utils.EditorUtils;

public class PointSeekBar extends View {


    private int pointCount = 4;//默认为4
    private float minRadius = 15;//最小半径
    private float maxRadius = 25;
    private int pointColor = 0xffffffff;//point的颜色
    private int lineStrokeWidth = 5;//straight line的strokeWidth
    /**
     * Recomputed in the constructor as (maxRadius − minRadius) / (pointCount − 1): 6 dp to 12 dp
     * over 4 dots gives 2 dp.
     */
    private float step = 3;//递增剂
    private int pointStrokeWidth = 6;//point的strokeWidth



    /**
     * Radius of the dot highlighted by the last draw; ACTION_UP reports it truncated to whole
     * pixels.
     */
    private float selectSize = 15;
    private float touchX;
    private float touchY;
    /**
     * Stops more than one dot from being highlighted in a single draw; it is cleared at the end of
     * onDraw.
     */
    private boolean selectedDrawn = false;
    private int selectColor = 0xffffffff;
    private Paint linePaint;
    private Paint pointPaint;
    private int selectPosition = 0;
    /**
     * Set by setSelectPosition so the next draw derives touchX from the index; a touch clears it
     * first.
     */
    private boolean positionChanged = false;
    private OnPointSelectListener listener;
    private int touchSlop;

    public PointSeekBar(Context context) {
        this(context, null);
    }

    public PointSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //获取自定义属性
        if (attrs != null) {
            TypedArray ta = context
                    .obtainStyledAttributes(attrs, R.styleable.editor_point_seekBar);
            pointCount = ta
                    .getInteger(R.styleable.editor_point_seekBar_editorPointSize,
                            pointCount);
            pointColor = ta
                    .getColor(R.styleable.editor_point_seekBar_editorPointColor,
                            context.getResources().getColor(R.color.editor_point_seek_bar_point_color));
            ta.recycle();
        }

        minRadius = EditorUtils.dpToPx(context, 6);
        maxRadius = EditorUtils.dpToPx(context, 12);

        //画笔
        linePaint = new Paint();
        linePaint.setColor(pointColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        // Replaced by lineStrokeWidth at the start of every draw.
        linePaint.setStrokeWidth(50);
        //点的画笔
        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);//实心
        pointPaint.setStrokeWidth(pointStrokeWidth);


        //求梯度
        step = (maxRadius - minRadius) / (pointCount - 1);

        // Stored only; no code here reads it.
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is handled and reported as consumed, so the view keeps receiving the whole
        // gesture.
        onTouchEvent(event);
        return true;
    }

    public int getPointColor() {
        return pointColor;
    }

    public int getSelectColor() {
        return selectColor;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public float getSelectSize() {
        return selectSize;
    }

    public float getStep() {
        return step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (positionChanged) {
            // Integer arithmetic: position 2 of 4 on a 300-pixel width gives 2 × 300 / 3 = 200.
            touchX = selectPosition * getWidth() / (pointCount - 1);
            positionChanged = false;
        }

        //画线
        linePaint.setStrokeWidth(lineStrokeWidth);
        // Equals minRadius plus all the steps, the largest dot's radius, so the end dots fit
        // inside the view.
        float startX = minRadius + step * (pointCount - 1);//不包含点
        canvas.drawLine(startX, getHeight() / 2, getWidth() - startX, getHeight() / 2, linePaint);//直线
        //获取位置 递增方式 每个节点增大step
        float perLength = (getWidth() - startX * 2) / (pointCount - 1);
        float x = 0;
        for (int i = 0; i < pointCount; i++) {
            if (i == 0) {
                x = startX;//第一个点
            } else if (i == pointCount - 1) {
                // Placed at width minus startX, the end of the line.
                x = getWidth() - startX;//末尾
            } else {
                x = i * perLength + startX;
            }
            // Each dot owns half a spacing on either side of its center, and touches beyond either
            // end of the line pick the first or last dot.
            if (((touchX >= x - perLength / 2 && touchX < x + perLength / 2)
                    || (touchX < startX && i == 0)//滑动到开头那个
                    || (touchX > getWidth() - startX && i == pointCount - 1)//滑动到末尾那个
                    ) && !selectedDrawn) {//判断selectedDrawn 避免多个changed
                pointPaint.setColor(selectColor);
                selectedDrawn = true;
                selectSize = minRadius + step * i;//记录选中的point的半径
            } else {
                pointPaint.setColor(pointColor);
            }
            // The drawn radius grows by half a step per index.
            canvas.drawCircle(x, getHeight() / 2, minRadius + step * i / 2, pointPaint);
        }
        selectedDrawn = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取当前事件的类型
        int eventAction = event.getAction();
        // A touch overrides any pending setSelectPosition, because touchX now comes from the
        // finger.
        positionChanged = false;
        //获取触摸事件触摸位置的xy坐标
        touchX = event.getX();
        touchY = event.getY();

        switch (eventAction) {
            case MotionEvent.ACTION_MOVE:
                float offx = event.getX() - touchX;
                float offY = event.getY() - touchY;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // No redraw happens on up, so the reported size is the one recorded by the draw
                // after the last down or move.
                if (listener != null) {
                    listener.onPointSelected((int) (selectSize));
                }
                break;
        }

        //返回true，表示消耗了该次事件。如果返回false，表示将该次事件交由其他控件进行处理。
        return super.onTouchEvent(event);
    }

    /**
     * Unselected dots read this on the next draw, but the line paint keeps the color set at
     * construction, and no redraw is requested.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointSeekBar(OnPointSelectListener onPointSelectListener){
        listener = onPointSelectListener;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * 设置选中的点
     */
    public void setSelectPosition(int position) {
        positionChanged = true;
        selectPosition = position > pointCount - 1 ? pointCount - 1 : position;//不能超过最大点
        invalidate();
    }

    public void setSelectSize(float selectSize) {
        this.selectSize = selectSize;
    }

    /**
     * Replaces the computed step for the next draw, shifting the line ends and the dot sizes.
     */
    public void setStep(float step) {
        this.step = step;
    }

    public interface OnPointSelectListener {
        void onPointSelected(int i);
    }
}
