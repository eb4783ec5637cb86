/*
 * Copies a collection's elements into an Object array by iterating rather than trusting size,
 * growing or trimming the result when the count differs. The second form fills the caller's array
 * when it is big enough and otherwise allocates one of the same component type.
 */
package app.collections

val EMPTY: Array<Any?> = arrayOfNulls(0)
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY
    }

    val iter = collection.iterator()
    // A nonzero size with no elements still yields the shared empty array.
    if (!iter.hasNext()) {
        return EMPTY
    }

    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            if (!iter.hasNext()) {
                return result

            }
            // grow array
            val newSize = (i * 3 + 1).ushr(1)
            // Grows by about half, so i=10 gives 31>>>1=15; if that overflows or fails to exceed
            // i, it jumps to Int.MAX_VALUE-2.
            result = result.copyOf(
                if (newSize > i) newSize
                else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2
                else throw OutOfMemoryError())
        } else if (!iter.hasNext()) {
            // Fewer elements than size means trimming to the count actually read.
            return result.copyOf(i)
        }
    }
}
fun toArray(
    collection: Collection<*>,
    array: Array<Any?>
): Array<Any?> {
    var result: Array<Any?> = array
    val size = collection.size
    if (size == 0) {
        // Only index 0 is cleared; the caller's array keeps its other slots.
        if (result.isNotEmpty()) {
            result[0] = null // null-terminate
        }
        return result
    }

    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (result.isNotEmpty()) {
            result[0] = null // null-terminate
        }
        return result
    }

    // Reuse the specified array if possible
    var collected: Array<Any?> = if (size > result.size)
        java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<Any?> else result
    var i = 0
    while (true) {
        collected[i++] = iter.next()
        if (i >= collected.size) {
            if (!iter.hasNext()) {
                return collected
            }
            // grow array
            val newSize = (i * 3 + 1).ushr(1)
            collected = collected.copyOf(
                if (newSize > i) newSize
                else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2
                else throw OutOfMemoryError())
        } else if (!iter.hasNext()) {
            // A freshly allocated array is trimmed, while the caller's array is returned whole
            // with null just after the last element.
            if (collected !== result) {
                return collected.copyOf(i)
            }
            // null-terminate
            result[i] = null
            return result
        }
    }
}
