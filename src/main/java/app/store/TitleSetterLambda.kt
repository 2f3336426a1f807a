/*
 * Writes the received string into the row's content text; a non-String value throws.
 */
package app.store


class TitleSetterLambda(@JvmField val viewHolder: DigestAdapter.ArticleViewHolder) : (Any?) -> Any? {
    override fun invoke(mainString: Any?): Any? {
        viewHolder.contentText.text = mainString as String
        return Unit
    }
}
