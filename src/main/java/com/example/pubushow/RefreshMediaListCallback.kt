/*
 * When subtitle tracks arrive, reloads the media list at the stored index, passing that item's
 * type and the view's isPip and controlsHidden values.
 */
package com.example.pubushow

import app.player.MediaItem
import app.player.MediaTrack

class RefreshMediaListCallback(
    private val view: VideoShowView,
    private val index: Int,
    private val mediaList: ArrayList<MediaItem>
) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        view.loadMediaList(index, view.isPip, view.controlsHidden,
            mediaList[index].type, mediaList, sutitleInfoList)
    }
}
