/*
 * A Node.AtomicOp carrying a handler, a runnable or continuation, and the state it expects a
 * StateHolderImpl to hold; its completion result depends only on that holder's current state.
 */
package app.state2

import handler.Handler
import node.Node
import node.Symbols

class StateMatcher(
    affected: Node,
    next: Node,
    @Suppress("MemberVisibilityCanBePrivate") val expected: Any?,
    val handler: Handler,
    handlerHandle: StateHolderImpl.Desc,
    @Suppress("MemberVisibilityCanBePrivate") val stateHolder: StateHolderImpl,
    val runnableOrContinuation: Any?
) : Node.AtomicOp(next) {

    // Goes ahead only while the holder is still in the expected state.
    override fun complete(affected: Node): Any? =
            when {
                // The comparison is by identity, so an equal but distinct state object still
                // yields REMOVED instead of null.
                stateHolder._state === expected -> null
                else -> Symbols.REMOVED
            }
}
