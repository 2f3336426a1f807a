package com.example.pubushow

import app.player.DanmakuInfo
import app.player.MediaItem
import app.player.MediaTrack

class PlayMediaAndPrepareCallback(
    private val view: VideoShowView,
    private val index: Int,
    private val mediaList: ArrayList<MediaItem>,
    private val danmakuInfoList: ArrayList<DanmakuInfo>?
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        // Runs before currentMediaPosition changes, so anything saveMediaProgress reads from it still
        // sees the previous item.
        view.saveMediaProgress()
        view.currentMediaPosition = index
        view.loadMediaAndPrepare(true, index, view.isPip, view.controlsHidden,
            mediaList[index].type, mediaList, sutitleInfoList, danmakuInfoList)
    }
}
