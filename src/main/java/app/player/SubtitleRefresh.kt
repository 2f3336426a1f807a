/*
 * Callback that reloads the view's current media item with a newly received track list, keeping
 * the view's position, pip and controls-hidden state.
 */
package app.player

import com.example.pubushow.VideoShowView

internal class SubtitleRefresh(val videoView: VideoShowView) : (ArrayList<MediaTrack>) -> Unit {
    override fun invoke(sutitleInfoList: ArrayList<MediaTrack>) {
        with(videoView) {
            // mediaList must be non-null here, or the !! throws.
            videoView.loadMediaList(
                currentMediaPosition,
                isPip,
                controlsHidden,
                mediaList!![currentMediaPosition].type,
                mediaList!!,
                sutitleInfoList
            )
        }
    }
}
