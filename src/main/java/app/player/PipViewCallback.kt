/*
 * Closes the PIP by taking the player view out of the PIP's video container, then detaching the
 * PIP from the window manager and calling every visibility listener with true, the same steps as
 * VideoShowManager.clearPipView.
 */
package app.player

import app.access.EventHub
import com.example.pubushow.VideoShowView

class PipViewCallback(
    private val view: VideoShowView
) : () -> Unit {
    override fun invoke() {
        val currentPip = VideoShowManager.pipView
        if (currentPip != null) {
            val container = currentPip.videoContainer
            container?.removeView(view)
            currentPip.mVideoView = null
        }

        val host = VideoShowManager.windowHolder
        val pip = VideoShowManager.pipView
        if (host == null || pip == null) return
        if (pip.parent != null) {
            host.windowManager.removeView(pip)
        }
        VideoShowManager.pipView = null
        for (listener in EventHub.getInstance().visibilityListeners) {
            listener?.onVisibilityChanged(true)
        }
    }
}
