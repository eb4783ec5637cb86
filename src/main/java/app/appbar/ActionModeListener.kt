package app.appbar

/**
 * Paired callbacks for entering and leaving an action mode.
 */
interface ActionModeListener {
    fun onEnter()
    fun onExit()
}
