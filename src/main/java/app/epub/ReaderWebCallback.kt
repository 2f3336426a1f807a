/*
 * Declares what the reader web view reports to its listener and asks of it: page loads, scrolling,
 * long presses, image taps, media, settings, app launches and note positions. It also builds
 * scripts from result maps. The tap and script-result handlers in this package rely on
 * buildScript, buildJsResult, onLongPressAt, onImageTapped, playMedia and onUnhandledTouch.
 */
package app.epub

import android.content.pm.PackageManager
import android.view.MotionEvent
import org.json.JSONException

interface ReaderWebCallback {
    fun refresh()
    fun scrollToPageThen(page: Int, action: () -> Unit)
    fun onScrolled(chapter: Int, pageInChapter: Int, scrollY: Int)
    fun onLongPressAt(selectedText: String, x: Float, y: Float)
    fun onImageTapped(src: String)
    fun onPageLoaded()
    fun onChapterEnd()
    fun onError(msg: String)
    fun onUnhandledTouch(event: MotionEvent)
    fun setFullscreen(on: Boolean)
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun launchApp(intentUri: String)
    fun saveSettings(map: HashMap<String, String>, persist: Boolean)
    fun playMedia(src: String)
    /**
     * Note ids mapped to their positions in the chapter; null when the script found none.
     */
    fun onNotePositionsLoaded(positions: HashMap<String, String>?, vertical: Boolean)
    val currentText: String
    val selectedText: String
    val pageCount: Int
    val isPageScrolling: Boolean
    fun buildJsResult(map: HashMap<String, String>): String
    fun buildScript(map: HashMap<String, String>): String
    fun evalScript(js: String)
}
