package app.store

import id.i_2
import rd.l_2

class TitleSetterLambda(@JvmField val `$viewHolder`: DigestAdapter.ArticleViewHolder) : l_2<Any?, Any?> {
    override fun d(mainString: Any?): Any? {
        // The argument must be a non-null String, otherwise the cast throws.
        `$viewHolder`.contentText.text = mainString as String
        return i_2.a
    }
}
