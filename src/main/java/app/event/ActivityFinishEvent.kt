/*
 * Event object that carries the finishActivity flag.
 */
package app.event

data class ActivityFinishEvent(val finishActivity: Boolean)
