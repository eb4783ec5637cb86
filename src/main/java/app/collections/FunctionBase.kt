package app.collections

/**
 * Implemented by function objects that report how many parameters they accept.
 */
interface FunctionBase<out R> {
    /**
     * The arity of this function.
     */
    val arity: Int
}
