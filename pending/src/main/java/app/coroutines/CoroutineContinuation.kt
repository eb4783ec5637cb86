/*
 * Asks the context's ContinuationInterceptor once for a wrapped continuation, caches it in
 * cachedIntercepted, and hands it back to the interceptor on release. intercepted() fills the
 * cache lazily; releaseIntercepted() returns any cached wrapper other than this object to the
 * interceptor, then sets the slot to CompletedContinuation.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class CoroutineContinuation(
        completion: Continuation<Any?>?,
        private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context);

    /**
     * Throws NullPointerException when no context was supplied, as with the one-argument
     * constructor and a null completion.
     */
    public override val context: CoroutineContext
        get() = _context!!;

    @Transient
    @JvmField
    var cachedIntercepted: Continuation<Any?>? = null;

    public fun intercepted(): Continuation<Any?> =
            cachedIntercepted
                    ?: (context.get(ContinuationInterceptor)?.interceptContinuation(this) ?: this).also {
                        cachedIntercepted = it
                    };

    protected override fun releaseIntercepted() {
        val intercepted = cachedIntercepted;
        if (intercepted != null && intercepted !== this) {
            context.get(ContinuationInterceptor)!!.releaseInterceptedContinuation(intercepted);
        }
        cachedIntercepted = CompletedContinuation;
    }
}
