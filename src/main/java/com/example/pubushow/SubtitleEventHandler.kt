/*
 * Handles subtitle events: close calls prepareWithSubtitles at the player's current position, and
 * any other type loads the indexed track's SRT, reported through SrtUrlLoadedCallback.
 */
package com.example.pubushow

import app.player.MediaTrack

class SubtitleEventHandler(
    private val view: VideoShowView,
    private val subtitleList: ArrayList<MediaTrack>
) : (String, Int) -> Unit {
    override fun invoke(type: String, progress: Int) {
        val handler = view.playerView
        // With no playerView, a close event takes the load branch instead.
        if (type == "close_subtitle" && handler != null) {
            view.videoManager.prepareWithSubtitles("", handler.player.currentPosition)
        } else {
            view.videoManager.loadSubtitle(subtitleList[progress].srtUrl, SrtUrlLoadedCallback(view))
        }
    }
}
