/*
 * Declares a two-argument callable whose invoke maps P1 and P2 to an R.
 */
package app.function

interface Function2<P1, P2, R> {
    operator fun invoke(p1: P1, p2: P2): R
}
