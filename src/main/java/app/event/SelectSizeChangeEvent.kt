/*
 * Event that carries the current size alongside totalSize.
 */
package app.event

data class SelectSizeChangeEvent(val size : Int, val totalSize:Int)
