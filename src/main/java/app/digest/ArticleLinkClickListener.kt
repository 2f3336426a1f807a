package app.digest

import android.view.View

/** Editor lists (types 5 and 9): a tap on an article opens it in editor mode. */
class ArticleLinkClickListener(val adapter: DigestArticleFragment.ArticleAdapter, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bean = adapter.trendsList[index].dataBean
        adapter.context.startActivity(adapter.createDetailIntent(bean, index, true))
    }
}
