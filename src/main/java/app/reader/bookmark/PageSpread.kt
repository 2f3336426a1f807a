/*
 * One spread of a layout: an href per OpfPosition plus its SpreadType, starting empty as a single
 * centered page.
 */
package app.reader.bookmark

import com.caldenor.epubreader.book.OpfPosition
import com.caldenor.epubreader.book.SpreadType
import java.io.Serializable

class PageSpread : Serializable {
    @JvmField var pagesByPosition: HashMap<OpfPosition, String>
    var layout: SpreadType


    init {
        pagesByPosition = HashMap()
        layout = SpreadType.SPREAD_SINGLE_CENTER
    }
}
