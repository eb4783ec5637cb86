/*
 * Declares a one-argument callable whose invoke maps a P1 to an R.
 */
package app.function

interface Function1<P1, R> {
    operator fun invoke(p1: P1): R
}
