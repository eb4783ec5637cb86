/*
 * A GridLayoutManager subclass that always reports it cannot scroll vertically.
 */
package com.fenvaro.photos.gallery.common.ui.media

import androidx.recyclerview.widget.GridLayoutManager

class NoScrollGridLayoutManager protected constructor() : GridLayoutManager(null,0) {
    override fun canScrollVertically(): Boolean { //Don't scroll vertically
        return false
    }
}
