/*
 * Coroutine scope that is closed like any Closeable: close() cancels the context's Job and does
 * nothing if the context has no Job.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class CloseableScope(override val coroutineContext: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext[Job]?.cancel(null)
    }
}
