/*
 * Generic event that carries optional data and an optional fromFragment string, which defaults to
 * null.
 */
package app.event

data class ActivityReenterEvent<T>(val data:T?, val fromFragment: String?=null)
