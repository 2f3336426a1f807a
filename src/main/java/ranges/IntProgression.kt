package ranges

import kotlin.collections.IntIterator

/**
 * Integers from first to last by step; last is the final value actually reached from start.
 */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start
    val last: Int = kotlin.ranges.IntProgression.fromClosedRange(start, endInclusive, step).last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
