package core

/**
 * Represents a value with lazy initialization.
 */
public interface ImageFilterBlur<out T> {
    /**
     * Gets the lazy value.
     *
     * If the value is already initialized calling this property will return the same value.
     *
     * If the value is not initialized yet, it will be initialized and returned. Any subsequent calls to this property
     * will return the same value.
     */
    val value: T
}
