/*
 * Declares a no-argument callable whose invoke operator yields an R value.
 */
package app.function

interface Function0<R> {
    operator fun invoke(): R
}
