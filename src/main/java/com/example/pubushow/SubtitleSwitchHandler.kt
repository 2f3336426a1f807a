/*
 * Loads the item at the stored index with the delivered subtitle tracks and resets the control
 * bar's progress. If the load reports success, it then applies playback from position 0 for that
 * item.
 */
package com.example.pubushow

import app.player.DanmakuInfo
import app.player.MediaItem
import app.player.MediaTrack

class SubtitleSwitchHandler(
    private val view: VideoShowView,
    private val index: Int,
    private val mediaList: ArrayList<MediaItem>,
    private val subtitleInfoList: ArrayList<DanmakuInfo>?,
    private val bar: BaseControlBar
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        val success = view.loadMediaAndPrepare(false, index, view.isPip, view.controlsHidden,
            mediaList[index].type, mediaList, sutitleInfoList, subtitleInfoList)
        // The progress reset happens whether or not the load succeeded.
        bar.resetVideoProgress()
        if (success) {
            view.applyPlayback(index, 0, false, mediaList[index].type, mediaList)
        }
    }
}
