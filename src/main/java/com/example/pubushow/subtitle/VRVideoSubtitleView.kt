package com.example.pubushow.subtitle

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.example.pubushow.CustomVrVideoView
import java.util.concurrent.Executors

/**
 * Subtitle line drawn over the VR player. The SRT file is loaded in the background; on every new
 * frame (onSubtitleUpdate) the cue covering the VR video's current position is shown.
 */
class VRVideoSubtitleView(
    context: Context,
    srtUrl: String?,
    private val vrVideoView: CustomVrVideoView?
) : TextView(context), SubtitleManager.SubtitleUpdateListener {

    private val subtitleManager = SubtitleManager()
    private var executor = Executors.newSingleThreadExecutor()
    @Volatile
    private var loadGeneration = 0

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        loadSrt(srtUrl)
    }

    /** Replaces the shown subtitle file; a null or empty url just clears the text. */
    fun loadSrt(url: String?) {
        val generation = ++loadGeneration
        subtitleManager.clear()
        text = ""
        if (url.isNullOrEmpty()) return
        if (executor.isShutdown) executor = Executors.newSingleThreadExecutor()
        executor.submit {
            subtitleManager.load(url)
            if (generation == loadGeneration) {
                post { onSubtitleUpdate() }
            } else {
                subtitleManager.clear()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        executor.shutdown()
    }

    override fun onSubtitleUpdate() {
        val videoView = vrVideoView ?: return
        val line = subtitleManager.textAt(videoView.currentPosition)
        if (line != text.toString()) {
            text = line
        }
    }
}
