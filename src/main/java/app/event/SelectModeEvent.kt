/*
 * Event that carries whether select mode is on.
 */
package app.event

data class SelectModeEvent(val inSelectMode :Boolean)
