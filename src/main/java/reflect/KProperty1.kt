package reflect

/**
 * The property is itself a (T) -> V, so invoking it with a receiver reads the value.
 */
interface KProperty1<T, out V> : KProperty<V>, (T) -> V {
    /** Represents the getter of this property. */
    val getter: KProperty1Getter<T, V>

    /** Returns the value of the property delegate for the given object. */
    fun getDelegate(receiver: T): Any?

    /** Represents the getter of this property. */
    interface KProperty1Getter<T, out V> : KProperty.KPropertyGetter<V>, (T) -> V
}
