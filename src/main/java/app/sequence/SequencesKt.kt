package app.sequence

/**
 * Creates a sequence from the given [Iterator] that can be iterated only once.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = IteratorSequence(this)
    // A new IteratorSequence is never a OnceOnlySequence, so it is always wrapped.
    return if (sequence !is OnceOnlySequence<*>) OnceOnlySequence(sequence) else sequence
}
