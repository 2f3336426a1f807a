/*
 * Groups unrelated article helpers: a login-and-permission check, a cache-first article lookup, an
 * external URL opener, and string searches that locate bean names or a target. The only shared
 * state is replacedContent, which is lateinit and must be set before it is read.
 * getPermissionState reads the same "setting" preference that PermissionSyncTask writes.
 */
package account

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.api.DigestApi
import com.caldenor.network.Result
import com.caldenor.network.beans.DigestArticleBean
import com.caldenor.network.beans.DigestArticleLocationsBean
import app.account.LoginManager
import app.cache.ImageCache
import java.util.ArrayList
import java.util.Collections

class ArticleHelper {
    internal lateinit var replacedContent: String

    /**
     * Returns 3 when there is no login info. Otherwise it returns 2 when the stored permission is
     * "0" or missing, since the default is "0", and 1 for any other stored value.
     */
    fun getPermissionState(context: Context): Int {
        val preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            val permiss = preferences.getString("permission", "0")
            return if (permiss == "0") {
                2
            } else 1
        } else return 3 //not login
    }

    fun getDigestArticle(digestId: String): Result<DigestArticleBean> {
        val result: Result<DigestArticleBean>
        // A cache hit wins, so DigestApi is called only when ImageCache has nothing for this id.
        result = if (ImageCache.getInstance().getArticle(digestId) != null) {
            ImageCache.getInstance().getArticle(digestId)
        } else {
            DigestApi.getInstance().getDigestArticle(digestId)
        }
        return result
    }

    fun openUrl(url: String, context: Context) {
        val uri = Uri.parse(url)
        val it = Intent(Intent.ACTION_VIEW, uri)

        // Checking for a handler first keeps startActivity from throwing when no app can view the
        // URI.
        if (it.resolveActivity(context.packageManager) != null) {
            context.startActivity(it)
        }
    }

    // Finds every occurrence of each bean's name and sorts them by position
    fun findSortedLocations(beans: Array<DigestArticleLocationsBean>, paragraph: String): Pair<ArrayList<DigestArticleLocationsBean>, ArrayList<Int>> {
        val indexes = ArrayList<Int>()
        val beans1 = ArrayList<DigestArticleLocationsBean>()
        var search = 0
        for (i in beans.indices) {
            val item = beans[i].name
            var index: Int
            // Restarting the search from index + 1 counts overlapping matches, so "aa" in "aaa" is
            // found at 0 and 1.
            index = paragraph.indexOf(item, search)
            while (index != -1) {
                indexes.add(index)
                beans1.add(beans[i])
                search = index + 1
                index = paragraph.indexOf(item, search)
            }
            search = 0
        }
        // This swap sort moves indexes and beans together, so each bean stays paired with its
        // position. For example, names "b" and "a" in "ab b" collect the positions [1,3,0], which
        // sort to [0,1,3].
        for (j in indexes.indices) {
            for (i in j + 1 until beans1.size) {
                if (indexes[j] > indexes[i]) {
                    Collections.swap(beans1, j, i)
                    Collections.swap(indexes, j, i)
                }
            }
        }

        return Pair(beans1, indexes)


    }

    /**
     * Returns the start and end of the first match, so "cd" in "abcdef" gives (2, 4). An absent
     * target gives (0, target length).
     */
    fun findTransferRange(transferContent: String, transferTarget: String): Pair<Int, Int> {
        var find = 0
        var find1 = 0
        if (transferContent.indexOf(transferTarget, 0) > 0) {
            find = transferContent.indexOf(transferTarget, 0)
        }
        find1 = find + transferTarget.length
        return Pair(find, find1)
    }

    // Java callers (ArticleTextBuilder) reach the internal working text through these.
    fun getReplacedContent(): String = replacedContent
    fun setReplacedContent(value: String) { replacedContent = value }
}
