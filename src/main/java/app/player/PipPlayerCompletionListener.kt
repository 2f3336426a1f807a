/*
 * Writes a title and author into the PIP view's title and author text views, skipping either view
 * that is null.
 */
package app.player

import com.example.pubushow.VideoShowPIPView

class PipPlayerCompletionListener(private val pipView: VideoShowPIPView) : (String, String) -> Unit {
    override fun invoke(title: String, author: String) {
        val mTitleView = pipView.titleView
        if (mTitleView != null) {
            mTitleView.setText(title)
        }
        val mAuthorView = pipView.authorView
        if (mAuthorView != null) {
            mAuthorView.setText(author)
        }
    }
}
