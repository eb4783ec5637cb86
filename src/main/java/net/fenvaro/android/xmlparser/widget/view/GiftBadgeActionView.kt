package net.fenvaro.android.xmlparser.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import gift.MaskUtils

/** The gift menu action with its badge: tinted with the toolbar's colour. */
class GiftBadgeActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    fun setGiftColor(color: Int) {
        setColorFilter(color)
    }

    fun updateBadge() {
        isActivated = !MaskUtils.isPurchased()
    }
}
