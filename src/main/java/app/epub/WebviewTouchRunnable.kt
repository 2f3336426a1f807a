package app.epub

import android.view.MotionEvent
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview

/**
 * Posted after the first tap on an image (kind 0: SVG image, kind 1: other image). If no second tap
 * came within the delay, the tap is re-enabled and handed to the listener as an ordinary touch.
 */
class WebviewTouchRunnable(
    val webview: NAEpubWebview,
    val touchEvent: MotionEvent,
    val kind: Int,
) : Runnable {
    override fun run() {
        // A second tap in the meantime set enabled back to true and opened the picture view.
        if (!webview.enabled) {
            webview.enabled = true
            if (webview.listener != null && !webview.actionMove) {
                webview.listener!!.onUnhandledTouch(touchEvent)
            }
        }
    }
}
