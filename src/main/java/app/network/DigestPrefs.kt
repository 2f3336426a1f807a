/*
 * Keeps the state of the digest flow, such as click, origin, position, ids, subscription and
 * hyperlink flags, in two private preference files. Both handles live in companion fields, so
 * every instance shares them. Each constructor call reassigns both fields from its context. Flags
 * and position go to digest_sp; ids, the subscribe result and the hyperlink flag go to
 * digest_id_sp.
 */
package app.network

import android.content.Context

class DigestPrefs(context_: Context) {
    companion object {
        /**
         * Both fields stay null until the first DigestPrefs is built, and every later instance
         * overwrites them.
         */
        @JvmField var digestPrefs: android.content.SharedPreferences? = null
        @JvmField var digestIdPrefs: android.content.SharedPreferences? = null
    }

    init {
        digestPrefs = context_.getSharedPreferences("digest_sp", Context.MODE_PRIVATE)
        digestIdPrefs = context_.getSharedPreferences("digest_id_sp", Context.MODE_PRIVATE)
    }

    val isClicked: Boolean
        get() {
            if (digestIdPrefs == null) {
                return false
            }
            return digestPrefs!!.getBoolean("digest_is_click", false)
        }

    /**
     * Returns false while digestPrefs is still null, which is also the stored default.
     */
    val isFromDigest: Boolean
        get() {
            if (digestPrefs == null) {
                return false
            }
            return digestPrefs!!.getBoolean("digest_is_from_digest", false)
        }

    /**
     * Every setter does nothing while its preference handle is null. apply() changes the in-memory
     * values at once and writes them to disk in the background.
     */
    fun setCurrentId(digestId: String) {
        if (digestIdPrefs == null) {
            return
        }
        digestIdPrefs!!.edit().putString("digest_current_id", digestId).apply()
    }

    fun setCurrentPosition(position: Int) {
        if (digestPrefs == null) {
            return
        }
        digestPrefs!!.edit().putInt("digest_current_position", position).apply()
    }

    fun setClicked(isClicked_: Boolean) {
        if (digestPrefs == null) {
            return
        }
        digestPrefs!!.edit().putBoolean("digest_is_click", isClicked_).apply()
    }

    fun setDigestId(digestId: String) {
        if (digestIdPrefs == null) {
            return
        }
        digestIdPrefs!!.edit().putString("digest_id", digestId).apply()
    }

    fun setSubscribeSuccess(success: Boolean) {
        if (digestIdPrefs == null) {
            return
        }
        digestIdPrefs!!.edit().putBoolean("digest_is_subscribe_success", success).apply()
    }

    fun setFromDigest(isFromDigest_: Boolean) {
        if (digestPrefs == null) {
            return
        }
        digestPrefs!!.edit().putBoolean("digest_is_from_digest", isFromDigest_).apply()
    }

    fun setHyperlink(hyperlink_: Boolean) {
        if (digestIdPrefs == null) {
            return
        }
        digestIdPrefs!!.edit().putBoolean("digest_hyperlink", hyperlink_).apply()
    }
}
