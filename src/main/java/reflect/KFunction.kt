package reflect

interface KFunction<out R> : KCallable<R> {
    /** `true` if this function is a `suspend` function. */
    override val isSuspend: Boolean

    /** `true` if this function is an `operator` function. */
    val isOperator: Boolean

    /** `true` if this function is an `infix` function. */
    val isInfix: Boolean

    /** `true` if this function is an `inline` function. */
    val isInline: Boolean

    /** `true` if this function is an `external` function. */
    val isExternal: Boolean
}
