/*
 * Base for suspend lambdas that records their arity on top of CoroutineContinuation. toString
 * renders the lambda through Reflection only while completion is null.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class SuspendLambda(override val arity: Int, completion: Continuation<Any?>?) : CoroutineContinuation(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    override fun toString(): String =
            if (completion == null)
            Reflection.renderLambdaToString(this)
        else
            super.toString()
}
