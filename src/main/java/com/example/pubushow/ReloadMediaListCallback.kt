/*
 * Reloads the view's media list for the stored index once subtitle tracks are delivered, using
 * that item's type and the view's current flags.
 */
package com.example.pubushow

import app.player.MediaItem
import app.player.MediaTrack

class ReloadMediaListCallback(
    private val view: VideoShowView,
    private val index: Int,
    private val mediaList: ArrayList<MediaItem>
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        view.loadMediaList(index, view.isPip, view.controlsHidden,
            mediaList[index].type, mediaList, sutitleInfoList)
    }
}
