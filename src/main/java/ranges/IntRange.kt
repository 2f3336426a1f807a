/*
 * An inclusive int range with step 1, whose start and endInclusive read first and last.
 */
package ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    val endInclusive: Int
        get() = last

    val start: Int
        get() = first

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean {
        return if (other is IntRange) {
            // All empty ranges are equal, e.g. 1..0 equals 5..2, so hashCode gives -1 for each of
            // them.
            isEmpty() && other.isEmpty() || first == other.first && last == other.last
        } else false
    }

    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first) + last

    override fun toString(): String = "$first..$last"

    companion object {
        @JvmField val EMPTY = IntRange(1, 0)
    }
}
