/*
 * Yields ints from first in steps of step until a value equals last, which is returned once before
 * hasMore turns false.
 */
package ranges

import kotlin.collections.IntIterator
import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    val end: Int = last
    /**
     * Empty input, e.g. first 5, last 3, step 1, starts with hasMore false.
     */
    var hasMore: Boolean = if (step > 0) first <= last else first >= last
    var next = if (hasMore) first else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        if (value == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value
    }
}
