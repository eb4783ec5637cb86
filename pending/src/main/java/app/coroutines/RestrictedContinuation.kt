/*
 * A continuation base whose context is always EmptyCoroutineContext. Its constructor throws
 * IllegalArgumentException for a non-null completion with any other context; a null completion is
 * accepted.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal abstract class RestrictedContinuation: BaseContinuationImpl {
    constructor(completion: Continuation<Any?>?) : super(completion) {
        if (completion != null) {
            require(completion.context === EmptyCoroutineContext) {
                "Coroutines with restricted suspension must have EmptyCoroutineContext"
            }
        }
    }

    public override val context: CoroutineContext
        get() = EmptyCoroutineContext;
}
