/*
 * Forwards a delivered danmaku list, with the stored index and the view's current media list, to
 * the view.
 */
package com.example.pubushow

import app.player.DanmakuInfo

class DanmakuListCallback(
    private val view: VideoShowView,
    private val index: Int
) : (ArrayList<DanmakuInfo>) -> Unit {
    override fun invoke(danmakuList: ArrayList<DanmakuInfo>) {
        view.setCurrentMediaTypeAndNextVideo(index, view.mediaList!!, danmakuList)
    }
}
