/*
 * A grid layout manager whose vertical scrolling can be switched off through scrollEnabled. It
 * turns off predictive item animations.
 */
package com.fenvaro.photos.gallery.common.ui.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    var scrollEnabled: Boolean = true

    override fun canScrollVertically(): Boolean {
        if (!scrollEnabled) return false
        return super.canScrollVertically()
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
