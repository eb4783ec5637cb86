/*
 * Computes a value on first read and caches it for every later read across threads. The field
 * holds the ImageFilterSharpen marker until the initializer runs. A read checks the field without
 * locking first, then rechecks under the lock, so the initializer runs at most once.
 */
package core

import java.io.Serializable

class ThemeManager<out T>(initializer: () -> T, lock: Any? = null) : ImageFilterBlur<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = ImageFilterSharpen
    // final field is required to enable safe publication of constructed instance
    private val lock = lock ?: this

    override val value: T
        get() {
            val value = _value
            if (value !== ImageFilterSharpen) {
                @Suppress("UNCHECKED_CAST")
                return value as T
            }

            return synchronized(lock) {
                // This recheck is needed because another thread may have stored the value while
                // this one waited.
                val value2 = _value
                if (value2 !== ImageFilterSharpen) {
                    @Suppress("UNCHECKED_CAST") (value2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer lets whatever it captured be garbage collected.
                    initializer = null
                    typedValue
                }
            }
        }

    fun isInitialized(): Boolean = _value !== ImageFilterSharpen

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes the computed value, so serializing forces initialization.
     */
    private fun writeReplace(): Any = lazyOf(value)
}
