/*
 * A vertical fast-scroll track that inflates a layout holding the thumb and a data label, and
 * places section labels beside it. Callers fill sections, sectionPositions and labelIndexes, then
 * call updateLabels. If the view has no height yet, the update waits for onLayout, which also sets
 * scrollRange. Each label is placed by a posted LabelPlacer. It turns a fraction into a top offset
 * and drops labels that crowd the bottom or the previous label. Survivors are added behind the
 * track, hidden.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.common.R
import model.ItemGroup

class FastScrollBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var recyclerView: RecyclerView? = null
    val trackView: View
    val scrollbarThumb: View
    val dataLabel: TextView
    val sections = mutableListOf<ItemGroup>()
    val sectionPositions = mutableMapOf<String, Int>()
    val labelIndexes = mutableMapOf<String, Int>()
    val labelViews = mutableListOf<TextView>()
    var pendingLabelUpdate = false
    var scrollRange = 0
    var firstLabel: String = "0"
    var currentLabel: String = "0"
    var labelHeight = 0
    var labelWidth = 0

    init {
        trackView = LayoutInflater.from(context).inflate(R.layout.cgallery_scroll_view, null)
        scrollbarThumb = trackView.findViewById(R.id.scrollbar)
        dataLabel = trackView.findViewById(R.id.scroll_data)
        trackView.isEnabled = false
        trackView.elevation = 5f
        addView(trackView)
        // Padding is in raw pixels, not dp.
        setPadding(0, 20, 0, 20)
        val displayMetrics = context.resources.displayMetrics
        // At density 2, 22dp becomes 44px here and 60dp becomes 120px on the next line.
        labelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, displayMetrics).toInt()
        labelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, displayMetrics).toInt()
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, displayMetrics)
    }

    fun getScrollbar(): View = scrollbarThumb

    fun updateLabels() {
        if (height == 0) {
            pendingLabelUpdate = true
            return
        }

        for (entry in sectionPositions.entries) {
            // The fraction is the section's position over the section count, e.g. position 5 of 20
            // gives 0.25.
            val fraction = entry.value * 1f / sections.size
            // Posting runs placement later on the UI thread, after trackView and dataLabel have
            // been measured.
            post(LabelPlacer(fraction, entry, this@FastScrollBar))
        }

        // Re-adding trackView moves it to the end of the child list, so it draws above the labels
        // inserted at index 0.
        removeView(trackView)
        addView(trackView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // This is the lowest top a label may use, e.g. height 1000 and labelHeight 44 give 911.
        scrollRange = height - labelHeight - 45
        if (pendingLabelUpdate) {
            updateLabels()
            pendingLabelUpdate = false
        }
    }

    // Adds a section label beside the track at its relative position, skipping ones that would overlap
    class LabelPlacer(val labelFraction: Float, val entry: Map.Entry<String, Int>, val bar: FastScrollBar) : Runnable {
        override fun run() {
            val label = entry.key
            var top: Int

            if (labelFraction == 0f) {
                top = bar.dataLabel.top + (bar.dataLabel.height - bar.labelHeight) / 2
            } else {
                // The offset spans the thumb's free travel, e.g. track 900, thumb 100 and fraction
                // 0.25 give 200.
                val offset = ((bar.trackView.height - bar.scrollbarThumb.height) * labelFraction).toInt()
                top = bar.dataLabel.height + offset
            }

            // The current label, unless it is also the first, is pinned to scrollRange. Any other
            // label is dropped when its bottom lies within 5px of it, e.g. top 865 with height 44
            // against 911.
            if (label == bar.currentLabel && bar.currentLabel != bar.firstLabel) {
                top = bar.scrollRange
            } else if (bar.scrollRange - (top + bar.labelHeight) < 5) {
                return
            }

            if (!bar.labelViews.isEmpty() && labelFraction != 0f) {
                val lastLabelView = bar.labelViews[bar.labelViews.size - 1]
                // transitionName holds each label's text so it can be read back here.
                val prevLabel = lastLabelView.transitionName
                val lp = lastLabelView.layoutParams as? ViewGroup.MarginLayoutParams

                // On overlap, a previous first label always wins. Otherwise the new label replaces
                // the previous one only if its index is higher. If either index is missing, both
                // labels stay.
                if (top - ((lp?.topMargin ?: 0) + bar.labelHeight) < 5) {
                    if (prevLabel == bar.firstLabel) return

                    val position = bar.labelIndexes[label]
                    val prevPosition = bar.labelIndexes[prevLabel]

                    if (position != null && prevPosition != null) {
                        if (position <= prevPosition) return
                        bar.labelViews.remove(lastLabelView)
                        bar.removeView(lastLabelView)
                    }
                }
            }

            val labelView = AppCompatTextView(bar.context).apply {
                val params = FrameLayout.LayoutParams(bar.labelWidth, bar.labelHeight)
                text = label
                setBackgroundResource(R.drawable.view_scroll_label_bg)
                elevation = 4f
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                params.topMargin = top
                // This aligns the label's right edge with the data label's right edge.
                params.leftMargin = bar.dataLabel.width - bar.labelWidth
                layoutParams = params
                visibility = View.GONE
                transitionName = label
            }

            // Index 0 keeps the labels beneath trackView in drawing order.
            bar.addView(labelView, 0)
            bar.labelViews.add(labelView)
        }
    }
}
