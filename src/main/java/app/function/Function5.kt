/*
 * Declares a type with five parameter types and a result type, but no members.
 */
package app.function

interface Function5<P1, P2, P3, P4, P5, R>
