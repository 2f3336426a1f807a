package app.cover

import android.content.Context

/**
 * Remembers, per install, whether the user has pressed play in a video player.
 */
object PlaybackState {
    private const val PREFS = "playback_state"
    private const val KEY_PLAY_CLICKED = "play_clicked"

    @JvmStatic
    fun setPlayClicked(context: Context, clicked: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PLAY_CLICKED, clicked).apply()
    }
}
