/*
 * Keeps each page of the current book as HTML and as plain text, keyed by the page number as a
 * string, and runs searches on background threads. init sets the page source and the page count.
 * cachePages fills both maps in order and empties them if any page is missing. The search methods
 * check the cache first; when it is not ready, they wait through runWhenReady and retry. The maps
 * are accessed under the object's lock, but cachePages fetches pages outside it, so readers can
 * see a partly filled cache.
 */
package app.epub

import android.os.Build
import android.text.Html
import app.util.ResultRunnable
import app.player.BackgroundTask
import app.player.TaskRunnable3
import app.prisaria.category.TaskRunnable
import java.util.concurrent.Executors

object SearchPageCache {
    /**
     * Public and read without the lock, unlike through getPageHtml.
     */
    val pageHtml = HashMap<String, String>()
    private val pageText = HashMap<String, String>()
    var chapterCount = 0
    var bookContent: PageTextSource? = null

    @Synchronized
    fun clearCache() {
        pageHtml.clear()
        pageText.clear()
    }

    /**
     * Removes tabs, U+FFFC placeholder characters and the literal empty CDATA marker.
     */
    private fun stripMarkup(input: String): String {
        return input.replace("\t", "").replace("\uFFFC", "").replace("<![CDATA[ ]]>", "")
    }

    @Synchronized
    fun getPageHtml(pageIndex: Int): String? {
        return pageHtml[pageIndex.toString()]
    }

    @Synchronized
    fun getPageText(pageIndex: Int): String? {
        return pageText[pageIndex.toString()]
    }

    /**
     * Returns true without caching anything when no source is set.
     */
    fun cachePages(): Boolean {
        val content = bookContent
        if (content != null) {
            val pageCount = chapterCount - 1
            var i = 0
            while (i <= pageCount) {
                val html = content.textForPage(i)
                if (html == null) {
                    clearCache()
                    return false
                }
                synchronized(this) { pageHtml[i.toString()] = html }

                // Html.fromHtml with flags needs API 24; older versions use the deprecated
                // one-argument form.
                val plain = if (Build.VERSION.SDK_INT >= 24) {
                    stripMarkup(Html.fromHtml(html, 0).toString())
                } else {
                    @Suppress("DEPRECATION")
                    stripMarkup(Html.fromHtml(html).toString())
                }
                synchronized(this) { pageText[i.toString()] = plain }
                i++
            }
        }
        return true
    }

    fun searchPage(
        keyword: String,
        pageIndex: Int,
        maxLen: Int?,
        maxDist: Float?,
        onResult: ResultRunnable<String>?
    ) {
        onResult ?: return
        // Any index at or past chapterCount gets null at once.
        if (pageIndex >= chapterCount) {
            onResult.accept(null)
            return
        }
        // Retries once the cache task finishes, and answers null if caching failed.
        if (getPageText(pageIndex) == null) {
            runWhenReady { ok ->
                if (ok) searchPage(keyword, pageIndex, maxLen, maxDist, onResult) else onResult.accept(null)
            }
            return
        }
        // Each search gets a fresh single-thread executor; shutdown lets the submitted task finish
        // and then ends the thread.
        Executors.newSingleThreadExecutor().apply {
            submit(TaskRunnable(pageIndex, keyword, maxLen, maxDist, onResult))
            shutdown()
        }
    }

    /**
     * Also true when chapterCount is 0 and nothing is cached.
     */
    @Synchronized
    fun isAllCached(): Boolean = pageHtml.size == chapterCount

    fun searchAll(keyword: String, onResults: ((ArrayList<Pair<String, String>>) -> Unit)?) {
        // Page 0's HTML stands in for the whole cache being ready; if caching fails, the callback
        // gets an empty list.
        if (getPageHtml(0) == null) {
            runWhenReady { ok -> if (ok) searchAll(keyword, onResults) else onResults?.invoke(ArrayList()) }
            return
        }
        if (onResults != null) {
            Executors.newSingleThreadExecutor().apply {
                submit(BackgroundTask(keyword, onResults, 4))
                shutdown()
            }
        }
    }

    /**
     * Existing cache entries are kept; only clearCache empties them.
     */
    fun init(bookContnet: PageTextSource, documentId: String) {
        bookContent = bookContnet
        chapterCount = bookContnet.pageCount()
    }

    /**
     * Runs the task on its own thread and hands its Boolean result to onComplete.
     */
    fun runWhenReady(onComplete: (Boolean) -> Unit) {
        Executors.newSingleThreadExecutor().apply {
            submit(TaskRunnable3(app.callback.ResultCallback<Boolean, Unit>(onComplete)))
            shutdown()
        }
    }
}
