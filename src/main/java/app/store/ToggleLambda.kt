package app.store

import app.trends.TrendItem
import id.i_2
import rd.l_2

class ToggleLambda(
    @JvmField val `$items`: ArrayList<TrendItem>,
    @JvmField val `$position`: Int
): l_2<Any?, Any?> {
    override fun d(favorite: Any?): Any? {
        // Writes the Boolean argument into the item; other types throw.
        `$items`[`$position`].favorite = favorite as Boolean
        return i_2.a
    }
}
