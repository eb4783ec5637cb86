/*
 * Shared lock markers: three symbols, plus one Empty instance each wrapping the locked and
 * unlocked symbols.
 */
package app.state2

import symbol.Symbol

object LockState {

    val unlockFail = Symbol("UNLOCK_FAIL", 1)
    val locked = Symbol("LOCKED", 1)
    val unlocked = Symbol("UNLOCKED", 1)
    val lockedState = Empty(locked)
    val unlockedState = Empty(unlocked)
}
