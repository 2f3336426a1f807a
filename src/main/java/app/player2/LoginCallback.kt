package app.player2

/**
 * Told when the player's controller has been hidden.
 */
interface LoginCallback {
    fun onControllerHidden()
}
