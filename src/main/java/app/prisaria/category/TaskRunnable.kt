package app.prisaria.category

import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.bookshelf.folder.DatabaseHolder
import app.digest.DigestArticleFragment
import app.epub.SearchPageCache
import app.player.VideoShowManager
import app.store.ActionClickListener
import app.task2.ActionRunnable
import app.util.DeviceUtils
import app.util.ResultRunnable
import app.util.ViewUtils
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import com.caldenor.network.Result

/**
 * One Runnable for four jobs; the constructor used fixes kind:
 * 0 fills the digest header with keyword tags (UI thread),
 * 1 opens a video-show product, in the player when it is owned, else in its detail page (background),
 * 2 answers the text of one cached epub page from the reading position on (background),
 * 3 hands decrypted chapter content to the web view's UI thread for display (background).
 */
class TaskRunnable private constructor(val kind: Int, val position: Int, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?) : Runnable {

    constructor(result: Result<*>, tagScroll: HorizontalScrollView, fragment: DigestArticleFragment, offset: Int, tagZone: LinearLayout) :
            this(0, offset, result, tagScroll, fragment, tagZone)

    constructor(productId: String, activity: BaseGlobalActivity, bookListType: Int, channelId: String, userInfo: VideoShowManager.UserInfo) :
            this(1, bookListType, productId, activity, channelId, userInfo)

    constructor(pageIndex: Int, keyword: String, maxChapter: Int?, maxPercentage: Float?, onResult: ResultRunnable<String>) :
            this(2, pageIndex, keyword, maxChapter, maxPercentage, onResult)

    constructor(webview: NAEpubWebview, url: String?, content: String, position: Int, location: Any?) :
            this(3, position, webview, url, content, location)

    override fun run() {
        when (kind) {
            0 -> {
                val result = first as Result<*>
                val tagScroll = second as HorizontalScrollView
                val fragment = third as DigestArticleFragment
                val tagZone = fourth as LinearLayout
                val context = fragment.context ?: return
                val keywords = (result.resultBean as? List<*>)?.filterIsInstance<String>()?.toMutableList() ?: return
                // Each keyword becomes one tag; a click opens the article list of that keyword.
                tagZone.removeAllViews()
                val padding = DeviceUtils.dpToPixels(context, 8)
                for (index in keywords.indices) {
                    val tag = TextView(context)
                    tag.text = keywords[index]
                    tag.setPadding(padding, padding / 2, padding, padding / 2)
                    tag.setOnClickListener(ActionClickListener(context, keywords, index, fragment))
                    tagZone.addView(tag)
                }
                ViewUtils.setVisibleOrGone(keywords.isNotEmpty(), tagScroll)
            }
            1 -> {
                val productId = first as String
                val activity = second as BaseGlobalActivity
                val channelId = third as String
                val userInfo = fourth as VideoShowManager.UserInfo
                // An owned product (in the local database) plays at once; any other opens its detail page.
                val owned = DatabaseHolder.findProduct(productId) != null
                activity.runOnUiThread(app.bookshelf.ui.TaskRunnable(owned, activity, position, channelId, productId, userInfo))
            }
            2 -> {
                val keyword = first as String
                val maxChapter = second as Int?
                val maxPercentage = third as Float?
                @Suppress("UNCHECKED_CAST")
                val onResult = fourth as ResultRunnable<String>
                var text = SearchPageCache.getPageText(position).orEmpty()
                // A preview book reads nothing past its last chapter, and only its share of that chapter.
                if (maxChapter != null && maxPercentage != null) {
                    if (position > maxChapter) {
                        text = ""
                    } else if (position == maxChapter) {
                        text = text.substring(0, (text.length * maxPercentage).toInt().coerceIn(0, text.length))
                    }
                }
                // Reading starts at the line holding the keyword; without a match the whole page is read.
                val at = if (keyword.isEmpty()) -1 else text.indexOf(keyword)
                if (at > 0) {
                    text = text.substring(text.lastIndexOf('\n', at) + 1)
                }
                onResult.accept(text)
            }
            else -> {
                val webview = first as NAEpubWebview
                val content = third as String
                webview.post(ActionRunnable(webview, content, position, fourth))
            }
        }
    }
}
