package account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiBase
import app.api.DigestApi
import app.bookcase.EncryptedContentLoader
import app.trends.TrendItem
import app.player.DispatchTask
import app.player.MultiTaskRunnable
import app.ui.DigestContentFragment
import com.caldenor.beans.CommonBean
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.DigestBookCardBean
import com.caldenor.network.beans.DigestTrendsBean
import com.google.gson.Gson
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.File
import java.io.StringReader
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Loads digest article lists (DigestApi), reads the article XML for its first paragraph, image or
 * video, keeps the local favourite (collection) state and sends pending collection changes.
 */
class DigestArticleManager {

    /** Set while a list request runs; the list screens clear it when the result is shown. */
    @JvmField
    var loading: Boolean = false

    /** Set when the last page request returned no article. */
    @JvmField
    var noMoreData: Boolean = false

    var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    /** One article's preview media: type 1 image, 2 video file, 3 embedded video page. */
    class MediaItemData(
        @JvmField var type: Int,
        @JvmField var imageUrl: String,
        @JvmField var title: String,
        @JvmField var mainString: String,
        @JvmField var imageSize: Pair<Int, Int>
    ) {
        constructor(type: Int, imageUrl: String, title: String, mainString: String, meta: androidx.core.util.Pair<Int, Int>) :
                this(type, imageUrl, title, mainString, Pair(meta.first ?: 0, meta.second ?: 0))
    }

    companion object {
        /** Articles per request (per interest group for the "my interests" list). */
        @JvmField
        var pageSize: Int = 10

        private const val PREFS = "digest_sp"
        const val KEY_COLLECTION = "key_digest_collection"
        const val KEY_REMOVE_COLLECTION = "key_digest_remove_collection"

        /** Characters read per second when estimating reading time. */
        private const val CHARS_PER_SECOND = 13

        /** The key the article reader (DigestContentFragment, its digestId field) decrypts article bodies with. */
        const val CONTENT_KEY = "XE7q4khpHE4WiH5qHNhOu"
    }

    // ===== Lists =====

    /**
     * Fetches one page for a list type: 1 my interests, 2 trends, 3 search, 4 category,
     * 5 and 9 editor previews (editorKey = publish status), 6 book, 7 publisher, 8 keyword.
     * pageStart and pageSize 0 ask for the first page; otherwise the list already holds
     * pageSize + 1 items and the next page starts there.
     */
    fun fetchDigestList(
        type: Int, editorKey: Int, keyword: String, categoryId: Int,
        pageStart: Int, pageSize: Int, productOrOwnerId: Int
    ): Result<DigestTrendsBean> {
        val api = DigestApi.getInstance()
        val start = if (isAnyNonZero(pageStart, pageSize)) pageSize + 1 else 0
        val count = DigestArticleManager.pageSize
        val result: Result<DigestTrendsBean> = when (type) {
            1 -> api.getUserDigests(start, count)
            2 -> api.getTrends(start, count, 7)
            3 -> api.searchDigests(keyword, start, count)
            4 -> api.getCategoryTrends(categoryId.toString(), start, count)
            5, 9 -> api.getDigestPreviews(editorKey, start, count)
            6 -> api.getProductTrends(productOrOwnerId.toString(), start, count)
            7 -> api.getPublisherTrends(productOrOwnerId.toString(), start, count)
            8 -> api.getKeywordTrends(keyword, start, count)
            else -> api.getTrends(start, count, 7)
        }
        val data = result.resultBean?.data
        noMoreData = result.isSuccess && (data == null || data.isEmpty())
        return result
    }

    /** True unless both values are 0, i.e. the request continues a list rather than starting it. */
    fun isAnyNonZero(first: Int, second: Int): Boolean = first != 0 || second != 0

    fun hasRange(first: Int, second: Int): Boolean = isAnyNonZero(first, second)

    fun getTotalCount(result: Result<DigestTrendsBean>?): Int = result?.resultBean?.total ?: 0

    fun countFor(result: Result<DigestTrendsBean>?): Int = getTotalCount(result)

    /** Sorts data[from..to] by publish date, oldest first. */
    fun sortByPublishDate(data: MutableList<DigestTrendsBean.DataBean>, from: Int, to: Int) {
        if (from >= to) {
            return
        }
        data.subList(from, to + 1).sortBy { it.publishDate }
    }

    /** One TrendItem per article of a successful result. */
    fun extractDigestItems(result: Result<DigestTrendsBean>?): ArrayList<TrendItem> {
        val items = ArrayList<TrendItem>()
        if (result == null || !result.isSuccess) {
            return items
        }
        val data = result.resultBean?.data ?: return items
        for (bean in data) {
            items.add(TrendItem(bean))
        }
        return items
    }

    /**
     * Builds the list items of a result, with reading times and media previews from the cached article files, and
     * hands them to callback (called on this thread).
     */
    fun loadArticleItems(append: Boolean, cachePath: String, result: Result<DigestTrendsBean>?, callback: Function1<*, *>) {
        val items = extractDigestItems(result)
        for (item in items) {
            val bean = item.dataBean
            if (bean.xml != null) {
                bean.estimatedReadingTimeInMinutes = estimateReadingTime(cachePath, bean.id.toString(), bean.xml)
                item.media = loadMediaItem(bean.content?.firstOrNull() ?: "", cachePath, bean.id.toString(), bean.xml, false)
            }
        }
        if (!append && items.isEmpty()) {
            noMoreData = true
        }
        @Suppress("UNCHECKED_CAST")
        (callback as Function1<ArrayList<TrendItem>, Any?>).invoke(items)
    }

    // ===== Article content =====

    private fun loadContent(cacheDir: String, digestId: String, xmlUrl: String): String? {
        val path = cacheDir + File.separator + digestId + ".xml"
        return EncryptedContentLoader.loadDecryptedContent(path, digestId, CONTENT_KEY, xmlUrl)
    }

    /** Minutes needed to read the article text (at least 1), or 0 when it cannot be loaded. */
    fun estimateReadingTime(cacheDir: String, digestId: String, xmlUrl: String): Int {
        val content = loadContent(cacheDir, digestId, xmlUrl) ?: return 0
        val text = content.replace(Regex("<[^>]*>"), "").replace(Regex("\\s+"), "")
        val seconds = text.length / CHARS_PER_SECOND
        return Math.max(1, (seconds + 59) / 60)
    }

    /** The article XML without line breaks and stray characters, or "" when it is not an html document. */
    fun toXmlDocument(content: String): String {
        if (content.indexOf("<html") < 0) {
            return ""
        }
        return content.replace("\n", "").replace("\r", "").replace("   ", "").replace("> <", "><")
            .replace(">  <", "><").replace("\u0007", "").replace("\ufeff", "")
    }

    private fun parseBody(xml: String): Element? {
        return try {
            val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            val doc = builder.parse(InputSource(StringReader(xml)))
            val body = doc.getElementsByTagName("body")
            if (body.length == 0) doc.documentElement else body.item(0) as Element
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Text of the first non-empty paragraph. */
    fun extractFirstParagraph(xml: String): String {
        val body = parseBody(xml) ?: return ""
        val paragraphs = body.getElementsByTagName("p")
        for (i in 0 until paragraphs.length) {
            val text = paragraphs.item(i).textContent?.trim() ?: ""
            if (text.isNotEmpty()) {
                return text
            }
        }
        return ""
    }

    /** Share text of an article: its first paragraph. */
    fun getShareTitle(xml: String): String = extractFirstParagraph(xml)

    private fun sizeOf(element: Element): androidx.core.util.Pair<Int, Int> {
        val width = element.getAttribute("width").toIntOrNull() ?: 0
        val height = element.getAttribute("height").toIntOrNull() ?: 0
        return androidx.core.util.Pair(width, height)
    }

    private fun sourceOf(element: Element): Element {
        val sources = element.getElementsByTagName("source")
        return if (sources.length > 0) sources.item(0) as Element else element
    }

    /**
     * The first video of the article: (title, url, size). The url is "" when there is none.
     * With withSize, the size comes from the width/height attributes, else it is (0, 0).
     */
    fun parseVideoInfo(xml: String, cachePath: String, digestId: String, withSize: Boolean): Triple<String, String, androidx.core.util.Pair<Int, Int>> {
        val body = parseBody(xml) ?: return Triple("", "", androidx.core.util.Pair(0, 0))
        val videos = body.getElementsByTagName("video")
        if (videos.length == 0) {
            return Triple("", "", androidx.core.util.Pair(0, 0))
        }
        val video = videos.item(0) as Element
        val source = sourceOf(video)
        val size = if (withSize) sizeOf(video) else androidx.core.util.Pair(0, 0)
        return Triple(video.getAttribute("title"), source.getAttribute("src"), size)
    }

    /** True for video pages that must be embedded rather than played as a file. */
    fun isEmbeddedVideoUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) {
            return false
        }
        return url.contains("youtube.com") || url.contains("youtu.be") || url.contains("vimeo.com") ||
                url.contains("facebook.com")
    }

    /**
     * The preview media of an article: its first video, else its first image. Null when the
     * article cannot be loaded, or when requireMedia is set and it has neither.
     */
    fun loadMediaItem(mainString: String, cacheDir: String, digestId: String, xmlUrl: String, requireMedia: Boolean): MediaItemData? {
        val content = loadContent(cacheDir, digestId, xmlUrl) ?: return null
        val xml = toXmlDocument(content)
        if (xml.isEmpty()) {
            return null
        }
        val video = parseVideoInfo(xml, cacheDir, digestId, true)
        if (video.second.isNotEmpty()) {
            val type = if (isEmbeddedVideoUrl(video.second)) 3 else 2
            return MediaItemData(type, video.second, video.first, mainString, video.third)
        }
        val body = parseBody(xml) ?: return null
        val images = body.getElementsByTagName("img")
        if (images.length > 0) {
            val image = images.item(0) as Element
            // the source is a bucket-style path: its URL is built as the article screen builds it
            return MediaItemData(1, DigestContentFragment.buildImageUrl(null, image.getAttribute("src")), image.getAttribute("alt"), mainString, sizeOf(image))
        }
        return if (requireMedia) null else MediaItemData(0, "", "", mainString, androidx.core.util.Pair(0, 0))
    }

    /** A bookcard attribute: a JSON object {data:[...]} or the bare array of books. */
    fun parseBookCard(json: String?): DigestBookCardBean {
        val text = json?.trim() ?: ""
        val source = if (text.startsWith("[")) "{\"data\":$text}" else text
        return try {
            Gson().fromJson(source, DigestBookCardBean::class.java) ?: DigestBookCardBean()
        } catch (e: Exception) {
            e.printStackTrace()
            DigestBookCardBean()
        }
    }

    // ===== Images and video =====

    /**
     * Loads an article image from <cachePath>/<digestId>_<file name>, downloading and decrypting
     * it when missing, and hands the bytes (or null) to callback on the UI thread.
     */
    fun downloadImage(activity: Activity?, url: String, digestId: String, cachePath: String, callback: Function1<*, *>) {
        val localPath = cachePath + File.separator + digestId + '_' + url.substringAfterLast("/")
        val executor = Executors.newSingleThreadExecutor()
        @Suppress("UNCHECKED_CAST")
        executor.submit(ArticleLoadTask(localPath, digestId, this, url, activity, ResultCallbackAdapter(callback as Function1<Any?, Any?>)))
        executor.shutdown()
    }

    private class ResultCallbackAdapter(val function: Function1<Any?, Any?>) : app.callback.ResultCallback<Any?, Any?> {
        override fun onResult(result: Any?): Any? = function.invoke(result)
    }

    /** Plays the media of an article in webView, sized to width; full screen goes into contentRoot. */
    @SuppressLint("SetJavaScriptEnabled")
    fun loadVideoWebView(embedded: Boolean, webView: WebView, width: Int, media: MediaItemData, activity: Activity, contentRoot: ViewGroup) {
        val size = media.imageSize
        val height = if (size.first > 0 && size.second > 0) width * size.second / size.first else width * 9 / 16
        webView.layoutParams?.let {
            it.height = height
            webView.layoutParams = it
        }
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.BLACK)
        webView.webChromeClient = object : WebChromeClient() {
            var customView: View? = null

            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                customView = view
                contentRoot.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

            override fun onHideCustomView() {
                customView?.let { contentRoot.removeView(it) }
                customView = null
            }
        }
        val html = if (embedded || media.type == 3) {
            "<html><body style=\"margin:0\"><iframe width=\"100%\" height=\"100%\" src=\"" + media.imageUrl +
                    "\" frameborder=\"0\" allowfullscreen></iframe></body></html>"
        } else {
            "<html><body style=\"margin:0\"><video width=\"100%\" height=\"100%\" controls src=\"" + media.imageUrl +
                    "\"></video></body></html>"
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    fun setupVideo(embedded: Boolean, webView: WebView, width: Int, media: MediaItemData, activity: Activity, contentRoot: ViewGroup) {
        loadVideoWebView(embedded, webView, width, media, activity, contentRoot)
    }

    // ===== Editor preview =====

    /** Fills the editor status view: published or not, and the last change time. */
    fun showEditorStatus(view: View, isPublish: Boolean, modified: Long, digestId: String?) {
        val status = view.findViewById<TextView>(com.caldenor.prisaria.R.id.tv_editor_status)
        val time = view.findViewById<TextView>(com.caldenor.prisaria.R.id.tv_editor_time)
        status?.setText(if (isPublish) com.caldenor.prisaria.R.string.digest_editor_published else com.caldenor.prisaria.R.string.digest_editor_unpublished)
        time?.text = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(modified))
        view.tag = digestId
    }

    fun bindEditorInfo(view: View, isPublish: Boolean, modified: Long, digestId: String?) {
        showEditorStatus(view, isPublish, modified, digestId)
    }

    // ===== Favourites =====

    /** Looks up digestId in the local collection cache; a hit marks imageView on the UI thread. */
    fun checkImageAvailable(activity: Activity, imageView: ImageView, digestId: String, callback: Function1<*, *>) {
        val executor = Executors.newSingleThreadExecutor()
        @Suppress("UNCHECKED_CAST")
        val function = callback as Function1<Any?, Any?>
        executor.submit(DispatchTask(activity, digestId, object : Function1<Any?, Any?> {
            override fun invoke(p1: Any?): Any? = function.invoke(p1)
        }, imageView))
        executor.shutdown()
    }

    /**
     * Flips the favourite state of an article: wasFavorite is the state before the tap. The local
     * collection cache is updated at once and the change is queued for syncCollection.
     */
    fun toggleFavorite(view: View, wasFavorite: Boolean, digestId: String) {
        val context = view.context
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val addKey = if (wasFavorite) KEY_REMOVE_COLLECTION else KEY_COLLECTION
        val dropKey = if (wasFavorite) KEY_COLLECTION else KEY_REMOVE_COLLECTION
        val add = HashSet(prefs.getStringSet(addKey, emptySet()) ?: emptySet())
        val drop = HashSet(prefs.getStringSet(dropKey, emptySet()) ?: emptySet())
        // A change that undoes a queued one just cancels it.
        if (!drop.remove(digestId)) {
            add.add(digestId)
        }
        prefs.edit().putStringSet(addKey, add).putStringSet(dropKey, drop).apply()
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(ReaderTask(context, wasFavorite, digestId))
        executor.shutdown()
    }

    /**
     * Sends the ids queued under key (KEY_COLLECTION: add, KEY_REMOVE_COLLECTION: remove) to
     * PUT/DELETE digest/1.0/user/collection. Returns the server reply ("0" = OK; the queue is
     * then cleared), or "" when nothing was queued.
     */
    fun syncCollection(context: Context, key: String): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val ids = prefs.getStringSet(key, emptySet()) ?: emptySet()
        if (ids.isEmpty()) {
            return ""
        }
        val values = ApiBase.buildTokenValues(CommonBean.getValidTime().toString(), CommonBean.getToken())
        values.put("ids", ids.joinToString(","))
        val url = ApiBase.buildUrl("https://" + ApiBase.baseUrl + "/api/mobile/digest/1.0/user/collection", values)
        val reply = if (key == KEY_REMOVE_COLLECTION) {
            NetworkClient.doDelete(url, null)
        } else {
            NetworkClient.doPut(url, "", "", "application/x-www-form-urlencoded;charset=UTF-8")
        } ?: ""
        if (reply.trim() == "0") {
            val left = HashSet(prefs.getStringSet(key, emptySet()) ?: emptySet())
            left.removeAll(ids)
            prefs.edit().putStringSet(key, left).apply()
        }
        return reply.trim()
    }

    /** Sends the queued collection changes in the background when a digest screen closes. */
    fun onFinish(context: Context?) {
        if (context == null) {
            return
        }
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(MultiTaskRunnable(this, context.applicationContext) {})
        executor.shutdown()
    }
}
