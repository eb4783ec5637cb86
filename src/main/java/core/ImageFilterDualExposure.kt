package core

import java.io.Serializable

/**
 * Represents a pair of two values.
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Two instances are equal if both components are equal.
 *
 * @param A type of the first value.
 * @param B type of the second value.
 * @property first First value.
 * @property second Second value.
 */
public data class ImageFilterDualExposure<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {

    /**
     * Returns the string representation in the form `(first, second)`.
     */
    public override fun toString(): String = "($first, $second)"
}
