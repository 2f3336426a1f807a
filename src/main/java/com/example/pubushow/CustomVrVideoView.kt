package com.example.pubushow

import android.content.Context
import android.util.AttributeSet
import app.util.ProgressListener
import com.google.vr.sdk.widgets.video.VrVideoView

/**
 * The 360-degree video view of the player screen (the screen turns off the widget's info, stereo
 * mode and fullscreen buttons: the app draws its own control bar). It reports the
 * play position to the saved-play-time listener whenever playback pauses or stops.
 */
class CustomVrVideoView : VrVideoView {

    private var saveMediaPlayTimeListener: ProgressListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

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
