/*
 * Once subtitle tracks arrive, loads and prepares the item at the stored index with those tracks,
 * the stored danmaku list, and the view's current isPip and controlsHidden values.
 */
package com.example.pubushow

import app.player.DanmakuInfo
import app.player.MediaItem
import app.player.MediaTrack

class PrepareMediaCallback(
    private val view: VideoShowView,
    private val index: Int,
    private val mediaList: ArrayList<MediaItem>,
    private val danmakuInfoList: ArrayList<DanmakuInfo>?
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        // Only the load runs here: progress is not saved and currentMediaPosition is not updated.
        view.loadMediaAndPrepare(true, index, view.isPip, view.controlsHidden,
            mediaList[index].type, mediaList, sutitleInfoList, danmakuInfoList)
    }
}
