/*
 * Text view for tab labels that, whatever style it is inflated with, sets 26 sp text, start
 * gravity and a single line.
 */
package com.fenvaro.photos.gallery.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

class TabItem @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attr, def) {
    init {
        textSize = 26f
        gravity = Gravity.START
        maxLines = 1
    }
}
