package app.player2

/**
 * What a screen hosting the video player answers to the player: the control bar was hidden, a
 * result list arrived from the part numbered from, whether the screen is in landscape, and that
 * the network came back.
 */
interface LoginCallback {
    fun onControllerHidden()

    fun onResult(from: Int, result: MutableList<String>)

    fun isLandscapeMode(): Boolean

    fun onNetworkRestored()
}
