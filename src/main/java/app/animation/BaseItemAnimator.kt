package app.animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator the gallery's list animators extend; it animates adds, removes, moves and
 * changes as RecyclerView's default animator does.
 */
open class BaseItemAnimator : DefaultItemAnimator()
