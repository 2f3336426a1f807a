/*
 * Handles the page script's answer about what lay under a tap and passes it on to the web view's
 * listener. The answer is a comma-separated list, and its tag id or tag name picks the case.
 * Highlighted text becomes a long press and a note becomes an image-tap callback. Video, audio and
 * iframe elements start media, and images open the picture view on a second tap. Anything else, or
 * an answer with fewer than three fields, goes to onUnhandledTouch unless the finger moved. While
 * the picture view is visible the tap is ignored.
 */
package app.epub

import android.net.Uri
import android.view.MotionEvent
import app.player.TaskRunnable3
import com.caldenor.epubreader.PictureViewActivity
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview
import java.util.Locale

/**
 * touchX, touchY and touchEvent come from the tap that triggered the script; they feed the long
 * press and the unhandled-touch callback.
 */
class WebTapHandler(
    private val webview: NAEpubWebview,
    private val touchX: Float,
    private val touchY: Float,
    private val touchEvent: MotionEvent
) : (String?) -> Unit {

    override operator fun invoke(result: String?) {
        // Nothing is done here, not even clearing actionMove.
        if (PictureViewActivity.visible) {
        } else {
            if (result != null) {
                var audioid = ""
                // script result: tag id, tag value, tag name and an optional source path
                val results = result.replace("\"", "").split(",")
                if (results.size >= 3) {
                    val tagid = results[0]
                    val tagvalue = results[1]
                    val tagname = results[2]
                    // Ids are checked before tag names, so a highlighted or noted element never
                    // reaches the media or image cases. The SVG case must stay ahead of the
                    // general image case, which would also match it.
                    when {
                        tagid == webview.highlightClassName -> {
                            // A drag (actionMove) suppresses the long press;
                            // setWebViewAlreadyGetOtherEvent(true) marks the tap as taken.
                            if (webview.listener != null && !webview.actionMove) {
                                webview.listener!!.onLongPressAt(tagvalue, touchX, touchY)
                                webview.setWebViewAlreadyGetOtherEvent(true)
                            }
                        }
                        tagid == webview.noteClassName -> {
                            if (webview.listener != null) {
                                webview.listener!!.onImageTapped(tagvalue)
                                webview.setWebViewAlreadyGetOtherEvent(true)
                            }
                        }
                        // The tag name is upper-cased before it is compared with the video, audio
                        // and iframe tags.
                        tagname.uppercase(Locale.getDefault()) == webview.videoTag || tagname.uppercase(Locale.getDefault()) == webview.audioTag || tagname.uppercase(Locale.getDefault()) == webview.iframeTag -> {
                            webview.setWebViewAlreadyGetOtherEvent(true)
                            // audioid stays "" without a fourth field or when that field has no
                            // "/".
                            if (results.size == 4 && results[3] != null) {
                                    val mediaPath = results[3]
                                    // The page script reports the media's file URL; the player
                                    // takes the file's path, URI-decoded. For example,
                                    // "file:///books/media/clip%201.mp4" gives "/books/media/clip 1.mp4".
                                    if (mediaPath.indexOf("/") != -1) {
                                        audioid = Uri.parse(mediaPath).path ?: ""
                                    }
                                }
                            if (webview.listener != null) {
                                // Here the tag name is compared as received, not upper-cased. In a
                                // chapter with video the hardware layer is also turned off.
                                if (tagname != webview.audioTag) {
                                    webview.listener!!.playMedia(audioid)
                                    if (webview.epubbook
                                            .isChapterHavingVideo(webview.currentChapterIndex)
                                    ) {
                                        webview.setHardwareLayer(false)
                                    }
                                }
                            }
                        }
                        // "[object SVGAnimatedString]" is what an SVG element's className turns
                        // into as a string. playMedia("") is called before the image is handled.
                        webview.isImageTag(tagname) && tagid == "[object SVGAnimatedString]" && results.size > 3 -> {
                            if (webview.listener != null) {
                                webview.listener!!.playMedia("")
                                val fullImagePath = results[3]
                                // In a chapter with video the tap only turns the hardware layer on
                                // and opens nothing.
                                if (webview.epubbook
                                        .isChapterHavingVideo(webview.currentChapterIndex)
                                ) {
                                    webview.setHardwareLayer(true)
                                } else {
                                    // enabled toggles across taps. A first tap clears it and posts
                                    // a touch runnable after delayMs. A tap while it is cleared
                                    // sets it back, opens the full image and posts a follow-up
                                    // runnable after 300 ms.
                                    if (webview.enabled) {
                                        webview.enabled = false
                                        webview.postDelayed(
                                            WebviewTouchRunnable(webview, touchEvent, 0),
                                            webview.delayMs.toLong(),
                                        )
                                    } else {
                                        webview.enabled = true
                                        webview.openPictureView(fullImagePath)
                                        webview.setWebViewAlreadyGetOtherEvent(true)
                                        webview.postDelayed(
                                            TaskRunnable3(webview),
                                            300,
                                        )
                                    }
                                }
                            }
                        }
                        // The same two-tap toggle as the SVG case, with runnable mode 1 and
                        // without the media call or the video-chapter check.
                        webview.isImageTag(tagname) && results.size > 3 -> {
                            val fullImagePath = results[3]
                            if (webview.enabled) {
                                webview.enabled = false;
                                webview.postDelayed(WebviewTouchRunnable(webview, touchEvent, 1), webview.delayMs.toLong())
                            } else {
                                webview.enabled = true
                                webview.openPictureView(fullImagePath)
                                webview.setWebViewAlreadyGetOtherEvent(true)
                                webview.postDelayed(WebviewEventRunnable(webview, 1), 300)
                            }
                        }
                        else -> {
                            if (webview.listener != null) {
                                if (!webview.actionMove) {
                                    webview.listener!!.onUnhandledTouch(touchEvent)
                                }
                            }
                        }
                    }
                } else {
                    // Fewer than three fields means no element was identified, so the tap counts
                    // as unhandled.
                    if (webview.listener != null) {
                        if (!webview.actionMove) {
                            webview.listener!!.onUnhandledTouch(touchEvent)
                        }
                    }
                }
            }
            // Cleared after each tap handled outside the picture view, so a drag affects only the
            // tap it happened in.
            webview.actionMove = false
        }
    }

}
