package app.player

import com.example.pubushow.CustomVRPlayerControlView

/**
 * Answer of the mobile-data dialog for the VR player: true (play) resumes playback as a play tap
 * without the dialog does; false (Wi-Fi settings opened) leaves it paused.
 */
class WifiPlayCallback(private val play: CustomVRPlayerControlView) : (Boolean) -> Unit {
    override fun invoke(playNow: Boolean) {
        if (playNow) {
            play.resumePlayback()
            play.scheduleHideControlBar2()
        }
    }
}
