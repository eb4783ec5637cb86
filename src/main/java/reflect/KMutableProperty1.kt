package reflect

/**
 * The setter is itself a (T, V) -> Unit, so it can be passed wherever such a lambda is expected.
 */
interface KMutableProperty1<T, V> : KProperty1<T, V>, KProperty<V> {
    /** Represents the setter of this mutable property. */
    val setter: KMutableProperty1Setter<T, V>

    /** Represents a setter of this property. */
    interface KMutableProperty1Setter<T, V> : KFunctionUnit<V>, (T, V) -> Unit
}
