/*
 * Lets the slideshow controller tell the detail screen to hide or show its bars.
 */
package app.detail

interface DetailVisibilityListener {
    fun onShow()
    fun onHide()
}
