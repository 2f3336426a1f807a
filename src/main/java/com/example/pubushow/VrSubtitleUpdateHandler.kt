/*
 * Loads the indexed subtitle's SRT into the VR subtitle view, skipping null or empty URLs and a
 * missing view.
 */
package com.example.pubushow

import app.player.MediaTrack

class VrSubtitleUpdateHandler(
    private val subtitleList: ArrayList<MediaTrack>,
    private val view: VideoShowView
) : (String, Int) -> Unit {
    override fun invoke(type: String, progress: Int) {
        // progress must be a valid index into subtitleList.
        val url = subtitleList[progress].srtUrl
        if (!url.isNullOrEmpty()) {
            val sub = view.vrSubView
            if (sub != null) {
                val url = subtitleList[progress].srtUrl
                sub.loadSrt(url)
            }
        }
    }
}
