/*
 * Iterates over a fixed array by advancing a public index, throwing NoSuchElementException once
 * past the end.
 */
package app.collections

import kotlin.jvm.internal.markers.KMappedMarker
import java.util.NoSuchElementException

class ArrayIterator<T>(
    val array: Array<T>
) : Iterator<T>, KMappedMarker {
    var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so index stays at size after a failed call.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
