package core

/**
 * The type with only one value: the Unit object.
 */
public object Unit {
    /**
     * Provides a string representation of the object.
     *
     * The method always returns the string `"kotlin.Unit"`.
     */
    override fun toString() = "kotlin.Unit"
}
