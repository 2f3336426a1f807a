package app.store

import id.i_2
import rd.l_2
import collections.k_2

class TitleSetterLambda(@JvmField val `$viewHolder`: DigestAdapter.ArticleViewHolder) : l_2, k_2(1) {
    override fun d(mainString: Any?): Any? {
        // The argument must be a non-null String, otherwise the cast throws.
        `$viewHolder`.contentText.text = mainString as String
        return i_2.a
    }
}
