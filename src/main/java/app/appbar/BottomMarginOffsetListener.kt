/*
 * In select mode, moves the bottom bars of the photos and album fragments with the app bar by
 * setting their bottom margin to how far the bar is still expanded. It reaches the activity by
 * casting this instance to GalleryHomeActivity.ScrollListener, so it only works for subclasses of
 * that type.
 */
package app.appbar

import android.widget.RelativeLayout
import com.fenvaro.photos.gallery.ui.GalleryHomeActivity
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class BottomMarginOffsetListener : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // The offset is the full range when expanded and 0 when collapsed; for example, a range of
        // 300 and an offset of -100 give 200.
        val offset: Int = appBarLayout.totalScrollRange - abs(i)
        // 选择模式下，底部栏随顶部栏的折叠偏移
        (this as GalleryHomeActivity.ScrollListener).galleryHomeActivity.apply {
            if (selectMode) {
                galleryHomeFragment.apply {
                    photosFragment.apply {
                        if (hasBottomBar()) {
                            bottomLayout?.apply {
                                // This cast requires the bar's parent to be a RelativeLayout.
                                val layoutParams =
                                    layoutParams as RelativeLayout.LayoutParams

                                // The photos branch only lays out again when the margin actually
                                // changes, while the album branch below sets the margin and
                                // requests layout on every call.
                                if (layoutParams.bottomMargin != offset) {
                                    layoutParams.bottomMargin = offset
                                    requestLayout()
                                }
                            }
                        }
                    }
                    albumFragment.apply {
                        if (hasBottomBar()) {
                            val controller =
                                selectedController
                            controller?.run {
                                val params =
                                    layoutParams as RelativeLayout.LayoutParams

                                params.bottomMargin = offset
                                controller.requestLayout()
                            }
                        }
                    }
                }
            }
        }
    }
}
