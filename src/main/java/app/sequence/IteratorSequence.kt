package app.sequence

/**
 * A sequence that returns the values from the underlying [Iterator].
 */
class IteratorSequence<T>(private val iterator: Iterator<T>) : Sequence<T> {
    /**
     * Returns the same iterator every time, so the values can be consumed only once.
     */
    override fun iterator(): Iterator<T> = iterator
}
