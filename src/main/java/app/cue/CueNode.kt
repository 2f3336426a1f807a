package app.cue

import android.text.SpannableStringBuilder
import java.util.TreeMap
import java.util.TreeSet

/** One node of a parsed TTML cue tree (ExoPlayer's TtmlNode). */
interface CueNode {
    /** The region this node's text is shown in. */
    val regionId: String?

    /** Adds the start and end times of this node and its descendants to times. */
    fun collectTimes(times: TreeSet<Long>, includeChildren: Boolean)

    /** Appends the text active at timeUs to the builder of its region in output. */
    fun collectText(timeUs: Long, descendsPNode: Boolean, regionId: String?, output: TreeMap<String, SpannableStringBuilder>)

    /** Applies the styles active at timeUs to the region texts in output. */
    fun applyStyles(timeUs: Long, styles: Map<String, String>, output: TreeMap<String, SpannableStringBuilder>)
}
