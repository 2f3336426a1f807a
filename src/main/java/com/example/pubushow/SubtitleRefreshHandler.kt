/*
 * After subtitle tracks arrive, prepares the stored item with the stored flags, false as the first
 * argument and no danmaku list.
 */
package com.example.pubushow

import app.player.MediaItem
import app.player.MediaTrack

class SubtitleRefreshHandler(
    private val view: VideoShowView,
    private val index: Int?,
    private val keepPosition: Boolean,
    private val autoHideControls: Boolean,
    private val mediaList: ArrayList<MediaItem>?
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        // index and mediaList are nullable here but must be set, or !! throws.
        view.loadMediaAndPrepare(false, index!!, keepPosition, autoHideControls,
            mediaList!![index].type, mediaList, sutitleInfoList, null)
    }
}
