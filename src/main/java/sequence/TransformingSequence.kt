/*
 * Lazily yields a chain of values: the first comes from source, and each later one comes from
 * transformer applied to the previous value, ending at the first null.
 */
package sequence

class TransformingSequence<T : Any>(private val source: () -> T?, private val transformer: (T) -> T?) : Sequence<T> {
    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            /**
             * -2 means nothing has been computed yet, -1 means the next value is pending, 0 means
             * the sequence has ended, and 1 means item is ready to return.
             */
            private var state = -2
            private var item: T? = null

            private fun calcNext() {
                item = if (state == -2) source() else transformer(item!!)
                state = if (item == null) 0 else 1
            }

            override fun hasNext(): Boolean {
                if (state < 0) {
                    calcNext()
                }
                return state == 1
            }

            override fun next(): T {
                if (state < 0) {
                    calcNext()
                }

                if (state == 0) throw NoSuchElementException()

                val result = item
                state = -1
                return result!!
            }
        }
    }
}
