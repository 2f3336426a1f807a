/*
 * Groups the book's spine entries, in reading order, into PageSpreads for two-page display. Each
 * entry's idref is resolved through manifestItems to an href, and entries that cannot be resolved
 * are dropped without a spread. A page-spread-left entry joins a preceding lone right page and a
 * page-spread-right entry joins a preceding lone left page, turning that spread into a double one;
 * every other entry starts a new spread.
 */
package app.reader.bookmark

import com.caldenor.epubreader.book.OpfPosition
import com.caldenor.epubreader.book.SpreadType
import java.io.Serializable

class SpreadLayout(book: EpubBook) : Serializable {
    var spreads: ArrayList<PageSpread>

    init {
        val double = SpreadType.SPREAD_DOUBLE
        val right = OpfPosition.OPF_RIGHT

        val singleRight = SpreadType.SPREAD_SINGLE_RIGHT
        val left = OpfPosition.OPF_LEFT

        val singeLeft = SpreadType.SPREAD_SINGLE_LEFT
        val center = OpfPosition.OPF_CENTER
        val singleCenter = SpreadType.SPREAD_SINGLE_CENTER

        val spreads: ArrayList<PageSpread> = ArrayList<PageSpread>() // 当前的结果集

        val chapterList = book.spineItemrefs

        for (chapter in chapterList) {
            val raw = chapter["properties"]
            val idref = chapter["idref"]
            // Any missing idref, manifest entry or href skips the chapter entirely, so spread
            // indexes need not match spine indexes.
            idref ?: continue
            val manifestItem: HashMap<String, String> = book.manifestItems[idref] ?: continue
            val chapterHref: String = manifestItem["href"] ?: continue

            // Only hit when the key is missing; EpubBook always stores properties, so an empty
            // value reaches the final else branch instead.
            if (raw == null) { // 默认
                val currSpread = PageSpread()
                currSpread.layout = singleCenter
                currSpread.pagesByPosition[center] = chapterHref
                spreads.add(currSpread)
                continue
            }

            val atomProperties = raw // 可能是一组
            val last = spreads.lastOrNull()
            // startsWith means "page-spread-left rendition:x" matches, but "rendition:x
            // page-spread-left" does not and is laid out centered.
            if (atomProperties.startsWith("page-spread-left", ignoreCase = true)) { // 左禁止换行
                // Example: spine entries right, left, left give a double spread from the first
                // two, then a new single left, because the last spread is already double.
                if (last == null || (last.layout != singleRight)) { // 上一未分配或是左页
                    // 分配新页左
                    val currSpread = PageSpread()
                    currSpread.layout = singeLeft
                    currSpread.pagesByPosition[left] = chapterHref
                    spreads.add(currSpread)
                } else {
                    // 上一空为右页, 分配左页
                    last.layout = double
                    last.pagesByPosition[left] = chapterHref
                }
            } else if (atomProperties.startsWith("page-spread-right", ignoreCase = true)) { // 右禁止换行
                // Mirror of the left case: only a preceding single left page can take a right
                // page.
                if (last == null || (last.layout != singeLeft)) { // 上一未分配或是右页
                    // 分配新页右
                    val currSpread = PageSpread()
                    currSpread.layout = singleRight
                    currSpread.pagesByPosition[right] = chapterHref
                    spreads.add(currSpread)
                } else {
                    // 上一空为左页, 分配右页
                    last.layout = double
                    last.pagesByPosition[right] = chapterHref
                }
            } else {
                val currSpread = PageSpread()
                currSpread.layout = singleCenter
                currSpread.pagesByPosition[center] = chapterHref
                spreads.add(currSpread)
            }
        }

        this.spreads = spreads
    }

    /**
     * Out-of-range indexes, negative or too large, return null instead of throwing.
     */
    fun getSpread(target: Int): PageSpread? {
        if (target >= this.spreads.size) return null
        if (target < 0) return null

        return this.spreads[target]
    }
}
