package app.store

import app.trends.TrendItem
import id.i_2
import rd.l_2
import collections.k_2

class ToggleLambda(
    @JvmField val `$items`: ArrayList<TrendItem>,
    @JvmField val `$position`: Int
): l_2, k_2(1) {
    override fun d(favorite: Any?): Any? {
        // Writes the Boolean argument into the item; other types throw.
        `$items`[`$position`].favorite = favorite as Boolean
        return i_2.a
    }
}
