/*
 * A contract for passing values on, either directly or through a suspending call.
 */
package app.state2

interface ValueEmitter {

    fun emit(value: Any?)

    suspend fun emitAndAwait(value: Any?)
}
