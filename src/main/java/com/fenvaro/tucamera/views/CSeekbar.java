/*
 * A SeekBar that draws two extras over the standard bar: a reference drawable at a fixed default
 * fraction, and a text label above the live thumb while valueShowing is true. The CustomSeekbar
 * styleable attributes set the marker drawable and the text colour, size and gap. The paint is
 * built once from these values. Setters store state and post an invalidate so onDraw picks it up.
 * setTextValue redraws only when the text changes and the label is visible.
 */
package com.fenvaro.tucamera.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenvaro.tucamera.R;

/**
 * 自定义 seekbar,可显示默认图标给用户参考,可显示参数值
 */
public class CSeekbar extends AppCompatSeekBar {
    public final Paint paint;
    /**
     * Fraction of the track width, 0 to 1; any negative value hides the marker.
     */
    public float defaultValue = -1f;
    public String textValue = "0";
    public boolean valueShowing = false;
    public Drawable defaultThumb;
    public int textColor = Color.WHITE;
    /**
     * Pixel size used when no attribute is given.
     */
    public int textSize = 30;

    /**
     * Pixel gap between the thumb's top edge and the label baseline.
     */
    public int textPaddingThumb = 30;

    public CSeekbar(Context context) {
        this(context, null);
    }

    public CSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public CSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view built in code has no attrs, so the field defaults are kept.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekbar);
            defaultThumb = typedArray.getDrawable(R.styleable.CustomSeekbar_sDefaultThumb);

            textColor = typedArray.getColor(R.styleable.CustomSeekbar_sTextColor, textColor);
            textSize = typedArray.getDimensionPixelSize(R.styleable.CustomSeekbar_sTextSize, textSize);
            textPaddingThumb = typedArray.getDimensionPixelSize(R.styleable.CustomSeekbar_sTextPaddingThumb, textPaddingThumb);
            typedArray.recycle();
        }
        // Built after the attributes are read so it uses the parsed colour and size; later changes
        // to textColor or textSize do not reach the paint.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        postInvalidate();
    }

    public void setTextValue(String textValue) {
        // TextUtils.equals also handles null, so repeated identical text causes no redraw.
        if (TextUtils.equals(textValue, this.textValue)) return;
        this.textValue = textValue;
        if (valueShowing) {
            postInvalidate();
        }
    }

    public void setValueShowing(boolean valueShowing) {
        this.valueShowing = valueShowing;
        postInvalidate();
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (defaultThumb != null && defaultValue >= 0) {
            // Track width without padding.
            int w = getWidth() - getPaddingStart() - getPaddingEnd();
            Drawable d = defaultThumb;

            int thumbWidth = d.getIntrinsicWidth();
            int thumbHeight = d.getIntrinsicHeight();


            float left;
            // Mirrors the position in right-to-left layouts: with w 400 and defaultValue 0.25,
            // left is 300 instead of 100.
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = w - w * defaultValue;
            } else {
                left = w * defaultValue;
            }
            int thumbPos = (int) (left);
            int y = ((getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);

            // Centres the marker on the computed point: paddingStart 20, thumbPos 100 and
            // thumbWidth 40 give left 100 and right 140.
            int posLeft = getPaddingStart() + thumbPos - (thumbWidth >> 1);
            int posTop = getPaddingTop() + y - (thumbHeight >> 1);
            int posRight = getPaddingStart() + thumbPos + (thumbWidth >> 1);
            int posBottom = getPaddingTop() + y + (thumbHeight >> 1);


            // Thumb bounds are relative to the track, so padding is added and the thumb offset
            // removed to compare in view coordinates.
            Rect oldThumbBound = getThumb().getBounds();
            int oldThumbLeft = oldThumbBound.left + getPaddingStart() - getThumbOffset();
            int oldThumbRight = oldThumbBound.right + getPaddingStart() - getThumbOffset();

            // Interval-overlap test: the marker is drawn only when it does not touch the live
            // thumb horizontally.
            if (!((oldThumbLeft >= posLeft && oldThumbLeft <= posRight) || (oldThumbRight >= posLeft && oldThumbRight <= posRight) || (posLeft >= oldThumbLeft && posLeft <= oldThumbRight) || (posRight >= oldThumbLeft && posRight <= oldThumbRight))) {
                int count = canvas.save();

                d.setBounds(posLeft, posTop, posRight, posBottom);

                d.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
        if (valueShowing && !TextUtils.isEmpty(textValue)) {
            Rect thumbRect = getThumb().getBounds();

            // Centres the label horizontally on the thumb: a 40 px wide text over a thumb centre
            // at x 200 starts at 180.
            int left = getPaddingStart() + thumbRect.centerX() - getThumbOffset();
            int top = getPaddingTop() + thumbRect.top;


            int count = canvas.save();

            float dw = paint.measureText(textValue);
            canvas.drawText(textValue, left - dw / 2f, top - textPaddingThumb, paint);
            canvas.restoreToCount(count);
        }
    }
}
