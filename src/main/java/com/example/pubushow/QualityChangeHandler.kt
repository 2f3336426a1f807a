/*
 * Switches the current item to a chosen quality and restarts its player. For a valid selected
 * entry, the item's m3u URL gets its quality parameter rewritten. The video manager then saves
 * state and releases the player. Subtitle tracks are rebuilt with only the one matching the
 * manager's current subtitle URL marked selected, and the player is prepared again at the player
 * view's position.
 */
package com.example.pubushow

import app.player.MediaItem
import app.player.MediaTrack
import app.player.QualityInfo

class QualityChangeHandler(
    private val qualityList: ArrayList<QualityInfo>,
    private val view: VideoShowView,
    private val mediaList: ArrayList<MediaItem>,
    private val subtitleList: ArrayList<MediaTrack>
) : (String, Int) -> Unit {
    override fun invoke(type: String, progress: Int) {
        // progress indexes qualityList. An out-of-range index or a -1 quality skips the URL
        // rewrite, but the player is still restarted.
        if (!qualityList.isEmpty() && qualityList.size > progress && qualityList[progress].quality != -1) {
            val videoManager = view.videoManager
            val m3u8 = mediaList[view.currentMediaPosition].m3uURL
            val quality = qualityList[progress].quality
            // Replace any existing quality parameter with the selected one
            val correctedUrl: String
            if (m3u8.contains("&quality=")) {
                // Everything from the first &quality= onward is cut, e.g. u?a=1&quality=2&b=3 with
                // quality 5 becomes u?a=1&quality=5.
                val base = m3u8.substring(0, m3u8.indexOf("&quality="))
                correctedUrl = "$base&quality=$quality"
            } else {
                correctedUrl = "$m3u8&quality=$quality"
            }
            val mediaItem = mediaList[view.currentMediaPosition]
            mediaItem.m3uURL = correctedUrl
        }
        val videoManager = view.videoManager
        videoManager.savePlaybackState()
        videoManager.releasePlayer()
        val videoManager1 = view.videoManager
        val sourceSubtitles = subtitleList
        val subtitleUrl = view.videoManager.subtitleUrl
        val selectedSubtitles = ArrayList<MediaTrack>()
        for (t in sourceSubtitles) {
            val selected = t.srtUrl == subtitleUrl
            val track = MediaTrack(t.srtUrl, t.language, selected)
            selectedSubtitles.add(track)
        }
        val videoManager2 = view.videoManager
        val mediaItem = mediaList[view.currentMediaPosition]
        val playerView = view.playerView!!
        val currentPosition = playerView.player.currentPosition
        videoManager2.preparePlayer(mediaItem, selectedSubtitles, view.context, playerView, currentPosition)
    }
}
