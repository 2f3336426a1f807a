package app.subtitle

/** A parsed subtitle: its event times in order and the cues shown at a given time. */
interface SegmentIndexApi {
    /** Number of event times. */
    fun getCount(): Int

    /** The event time at index, in microseconds. */
    fun timeAt(index: Int): Long

    /** Index of the first event time at or after time, or -1 when there is none. */
    fun indexForTime(time: Long): Int

    /** The cues shown at timeUs. */
    fun getCues(timeUs: Long): MutableList<Segment>
}
