package app.cover

import android.content.Context

/**
 * Remembers, per install, whether the audio cover of a digest article has been shown once.
 */
object CoverManager {
    private const val PREFS = "cover_state"
    private const val KEY_SHOWN = "cover_shown"

    fun setShown(context: Context, shown: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, shown).apply()
    }
}
