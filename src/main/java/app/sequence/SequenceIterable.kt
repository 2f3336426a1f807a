package app.sequence

/**
 * Wraps the given [sequence] to provide an [Iterable] interface.
 */
class SequenceIterable<T>(private val sequence: Sequence<T>) : Iterable<T> {
    /**
     * Each call delegates to the sequence, so repeat iteration works only if the sequence allows
     * it.
     */
    override fun iterator(): Iterator<T> = sequence.iterator()
}
