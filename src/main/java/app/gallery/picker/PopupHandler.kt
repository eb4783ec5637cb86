package app.gallery.picker

/**
 * The picker screen whose album popup is being shown or hidden (HideViewRunnable hides its card).
 */
internal class PopupHandler(val fragment: SelectFragment)
