package app.player2

/**
 * What a screen hosting the video player answers to the player: the control bar was hidden,
 * whether the screen is in landscape, and that the network came back.
 */
interface LoginCallback {
    fun onControllerHidden()

    fun isLandscapeMode(): Boolean

    fun onNetworkRestored()
}
