package app.transition

import androidx.transition.ChangeClipBounds

/**
 * Animates the clip of the shared item view between the grid cell and the detail page.
 */
class ItemViewTransition : ChangeClipBounds()
