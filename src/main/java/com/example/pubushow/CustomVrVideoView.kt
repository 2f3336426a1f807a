package com.example.pubushow

import android.content.Context
import android.util.AttributeSet
import app.util.ProgressListener
import com.google.vr.sdk.widgets.video.VrVideoView

/**
 * The 360-degree video view of the player screen. It adds the widget-button switches the screen
 * turns off (info, stereo mode, fullscreen: the app draws its own control bar) and reports the
 * play position to the saved-play-time listener whenever playback pauses or stops.
 */
class CustomVrVideoView : VrVideoView {

    private var saveMediaPlayTimeListener: ProgressListener? = null
    var infoButtonEnabled = true
        private set
    var stereoModeButtonEnabled = true
        private set
    var fullscreenButtonEnabled = true
        private set

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setInfoButtonEnabled(enabled: Boolean) {
        infoButtonEnabled = enabled
    }

    fun setStereoModeButtonEnabled(enabled: Boolean) {
        stereoModeButtonEnabled = enabled
    }

    fun setFullscreenButtonEnabled(enabled: Boolean) {
        fullscreenButtonEnabled = enabled
    }

    fun setSaveMediaPlayTimeListener(listener: ProgressListener?) {
        saveMediaPlayTimeListener = listener
    }

    private fun reportPlayTime() {
        saveMediaPlayTimeListener?.onProgress(currentPosition, duration)
    }

    override fun pauseVideo() {
        super.pauseVideo()
        reportPlayTime()
    }

    override fun shutdown() {
        reportPlayTime()
        super.shutdown()
    }
}
