package reflect

/**
 * V is covariant because a property's value is only read through its getter.
 */
interface KProperty<out V> : KCallable<V> {
    /** `true` if the property has `lateinit` modifier. */
    val isLateinit: Boolean

    /** `true` if the property has `const` modifier. */
    val isConst: Boolean

    /** Represents a getter of a property. */
    interface KPropertyGetter<out V> : KFunction<V>
}
