package app.animation

import android.view.animation.Interpolator

/**
 * Open for subclassing; the body adds nothing beyond BaseItemAnimator.
 */
open class InterpolatingItemAnimator(interpolator: Interpolator) : BaseItemAnimator()
