/*
 * Tracks progress toward a fixed total, with running and completed flags.
 */
package app.progress

public data class ProgressData(val totalCount: Int) {
    var currentCount: Int = 0
    var isRunning: Boolean = false
    var isCompleted: Boolean = false
}
