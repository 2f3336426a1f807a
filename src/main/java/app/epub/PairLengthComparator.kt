/*
 * Orders string pairs by the length of their second element, shorter first; equal lengths compare
 * as 0.
 */
package app.epub

import java.util.Comparator

class PairLengthComparator : Comparator<Pair<String, String>> {
    override fun compare(
        left: Pair<String, String>,
        right: Pair<String, String>,
    ): Int {
        return compareValues(left.second.length, right.second.length)
    }
}
