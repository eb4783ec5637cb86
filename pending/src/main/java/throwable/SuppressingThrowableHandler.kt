/*
 * Records a secondary throwable on the primary one through Throwable.addSuppressed.
 */
package throwable

import handler.ThrowableHandler

open class SuppressingThrowableHandler : ThrowableHandler() {
    override fun addSuppressed(t: Throwable, e: Throwable) {
        t.addSuppressed(e)
    }
}
