package app.digest

import android.view.View

/** The reload button of the no-network panel reloads the article list. */
class ReloadListener(val fragment: DigestArticleFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.refreshArticles()
    }
}
