package app.sequence

/**
 * Creates a sequence from the given [Iterator] that can be iterated only once.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> {
    val sequence: Sequence<T> = IteratorSequence(this)
    // A new IteratorSequence is always wrapped so that it can be iterated only once.
    return sequence.constrainOnce()
}
