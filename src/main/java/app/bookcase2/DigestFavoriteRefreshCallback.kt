/*
 * Ignores the Boolean result, marks a refresh as pending and reloads articles with false, 0 and 0.
 */
package app.bookcase2

import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment

internal class DigestFavoriteRefreshCallback(private val fragment: DigestFavoriteFragment) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        fragment.pendingRefresh = true
        fragment.loadArticles(fragment.context, false, 0, 0)
    }
}
