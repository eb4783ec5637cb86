package reflect

import kotlin.reflect.KAnnotatedElement

/**
 * R is covariant, so a callable returning a subtype can stand in where a callable of a supertype
 * result is expected.
 */
interface KCallable<out R> : KAnnotatedElement {
    /** The name of the callable. */
    val name: String

    /** The list of [parameters][KParameter] which need to be passed on the invocation of this callable. */
    val parameters: List<KParameter>

    /** Type of the object to be returned from this callable. */
    val returnType: KType

    /** The list of type parameters for this callable. */
    val typeParameters: List<Any>

    /** Visibility of this callable. */
    val visibility: KVisibility

    /** `true` if this callable is `final`. */
    val isFinal: Boolean

    /** `true` if this callable is `open`. */
    val isOpen: Boolean

    /** `true` if this callable is `abstract`. */
    val isAbstract: Boolean

    /** `true` if this callable is a `suspend` function. */
    val isSuspend: Boolean

    /** Calls this callable with the given arguments and returns the result. */
    fun call(vararg args: Any?): R

    /** Calls this callable with the specified mapping of parameters to values and returns the result. */
    fun callBy(args: Map<KParameter, Any?>): R
}
