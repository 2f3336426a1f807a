/*
 * Holds the "SP_PUBU_SHOW" preferences per instance, without shared static state, and writes the
 * media-search flag through PrefUtil.
 */
package app.network

import android.content.Context
import android.content.SharedPreferences
import app.player.PrefUtil

class ShowPrefs(context_: Context) {
    val prefs: SharedPreferences

    init {
        prefs = context_.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE)
    }

    fun setMediaSearch(isMediaSearch: Boolean) {
        PrefUtil.putBooleanPref(prefs, "SP_MEDIA_SEARCH", isMediaSearch)
    }
}
