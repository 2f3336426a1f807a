/*
 * Reloads the current item into the VR view, then seeks back to its earlier position through
 * VrSeekAction. Nothing happens without a VR view.
 */
package com.example.pubushow

import app.player.MediaItem

class VrPlaybackHandler(
    private val view: VideoShowView,
    private val mediaList: ArrayList<MediaItem>
) : (String, Int) -> Unit {
    override fun invoke(type: String, index: Int) {
        val vr = view.vrVideoView
        if (vr != null) {
            // The position is captured before loadVideo so that playback resumes where it was.
            val currentPosition = vr.currentPosition
            val manager = view.vrVideoManager
            val vrView = view.vrVideoView!!
            val mediaItem = mediaList[view.currentMediaPosition]
            manager.loadVideo(vrView, mediaItem, VrSeekAction(view, currentPosition))
        }
    }
}
