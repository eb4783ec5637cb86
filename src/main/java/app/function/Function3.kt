/*
 * Declares a type with three parameter types and a result type, but no members.
 */
package app.function

interface Function3<P1, P2, P3, R>
