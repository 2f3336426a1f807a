package app.digest

import android.view.View

/** The "new articles" hint: hides itself, goes back to the top of the list and reloads it. */
class ArticleClickListener(val fragment: DigestArticleFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.showNewArticleHint(false)
        fragment.recyclerView.scrollToPosition(0)
        fragment.refreshArticles()
    }
}
