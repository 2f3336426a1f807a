package app.sequence

/**
 * A sequence whose first value comes from [start] and each following value from [transformer]
 * applied to the previous one; it ends at the first `null` value.
 */
internal class TransformingSequence<T>
(private val start: () -> T, private val transformer: (T) -> T) : Sequence<T> {

    /**
     * Each call starts a fresh iterator from start.
     */
    override fun iterator(): Iterator<T> = TransformingIterator()

    private inner class TransformingIterator : Iterator<T> {
        private var nextState: Int = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue
        private var nextValue: T? = null

        private fun computeNext() {
            // State -2 means nothing has been read yet, so start supplies the first value; later
            // values transform the previous one.
            nextValue = if (nextState == -2) start.invoke() else transformer.invoke(nextValue!!)
            nextState =if (nextValue == null) 0 else 1
        }

        override fun hasNext(): Boolean {
            if (nextState < 0) computeNext()
            return nextState == 1
        }

        override fun next(): T {
            if (nextState < 0) computeNext()
            if (nextState == 0) throw NoSuchElementException()
            val result = nextValue!!
            // Marking the state -1 delays the transformer until it is needed, so each value is
            // computed at most once.
            nextState = -1 // Do not compute nextValue until explicitly requested
            return result
        }
    }

}
