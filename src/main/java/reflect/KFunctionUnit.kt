/*
 * Narrows KFunction to callables returning Unit, with a contravariant V.
 */
package reflect

interface KFunctionUnit<in V> : KFunction<Unit>
