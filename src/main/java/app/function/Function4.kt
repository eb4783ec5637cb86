/*
 * Declares a type with four parameter types and a result type, but no members.
 */
package app.function

interface Function4<P1, P2, P3, P4, R>
