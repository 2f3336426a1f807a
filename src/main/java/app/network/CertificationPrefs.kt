package app.network

import android.content.Context
import android.content.SharedPreferences

/**
 * The one-time "certification succeeded / failed" notices of the digest article page. As with DigestPrefs, each
 * new instance (re)binds the shared preferences that callers then read through the static field.
 */
class CertificationPrefs(context: Context) {
    companion object {
        @JvmField var prefs: SharedPreferences? = null
    }

    init {
        prefs = context.getSharedPreferences("certification", Context.MODE_PRIVATE)
    }
}
