package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.fenvaro.photos.gallery.common.R

class DetailViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : RelativeLayout(context, attrs, def) {

    /**
     * This variable is set whenever the slide mode enabled or disabled.
     * InSlideMode View will consume event to disable the event of child view.
     */
    var inSlideMode: Boolean = false
        set(value) {
            // In slide mode the background is plain black. Otherwise it is the detail background
            // color.
            field = value
            if (value) {
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.black))
            } else {
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cgallery_details_color_background
                    )
                )
            }
        }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While in slide mode, every event is taken away from the children and goes to this
        // group's own onTouchEvent.
        if (inSlideMode) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }
}
