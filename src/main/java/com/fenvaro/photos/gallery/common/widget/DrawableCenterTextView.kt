/*
 * Draws a text view so that its left or right compound drawable and its text sit together in the
 * middle of the view. onDraw measures the text without leading and trailing whitespace, adds the
 * drawable's intrinsic width and the drawable padding, and shifts the canvas by half of the
 * remaining width before the normal TextView drawing.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val drawableLeft = drawables[0]
        val drawableRight = drawables[2]
        /*
         * 测量去掉首尾空白后的文字宽度
         */
        val textPaint = paint
        val text = text.toString()
        var start = 0
        var end = text.length - 1
        var startFlag = true
        var endFlag = true
        // Trims from the start first and then from the end, skipping any char at or below a space.
        // For empty or all-blank text the loop ends with start past end, so the measured substring
        // is empty and its width is 0.
        while (start <= end) {
            val c = text[if (startFlag) start else end]
            if (c.code <= ' '.code) {
                if (startFlag) start++ else end--
            } else if (startFlag) {
                startFlag = false
            } else {
                endFlag = false
            }
            if (!startFlag && !endFlag) break
        }
        val textWidth =
            textPaint.measureText(text.subSequence(start, end + 1).toString()).toInt()
        val drawableWidth: Int
        /*
         * 把图标和文字作为整体居中
         */
        val compoundDrawableWidth = compoundDrawablePadding
        // A left drawable takes precedence over a right one. With neither, the canvas is not
        // moved.
        if (drawableLeft != null) {
            drawableWidth = drawableLeft.intrinsicWidth
            val bodyWidth = textWidth + drawableWidth + compoundDrawableWidth
            canvas.save()
            // Shifts right by half the free space. A width of 600 with text 200, drawable 48 and
            // padding 12 gives a body of 260 and a shift of 170.
            canvas.translate((width - bodyWidth) / 2f, 0f)
        } else if (drawableRight != null) {
            drawableWidth = drawableRight.intrinsicWidth
            val bodyWidth = textWidth + drawableWidth + compoundDrawableWidth
            canvas.save()
            val dx = (width - bodyWidth).toFloat()
            // Shifts left by half the free space, and only when the body is narrower than the
            // view. The same numbers give a shift of -170.
            if (dx > 0) canvas.translate(-dx / 2f, 0f)
        }
        super.onDraw(canvas)
    }

}
