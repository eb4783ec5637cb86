package sequence

/**
 * Wraps this iterator in a sequence that is constrained to a single iteration.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence = Sequence { this }
    // Every iterator() call would return this same iterator, so the wrapper restricts it to one
    // pass.
    return sequence.constrainOnce()
}
