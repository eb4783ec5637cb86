package app.transition

import androidx.transition.ChangeImageTransform

/**
 * Moves the image matrix of the shared item image between the grid cell and the detail page.
 */
class ItemTransition : ChangeImageTransform()
