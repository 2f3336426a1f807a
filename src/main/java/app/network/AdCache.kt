/*
 * Reads the ad image and wallet balance that are kept in the "pubu_user_ad_pref" preferences, and
 * clamps a missing or negative balance to zero for callers.
 */
package app.network

import android.content.Context
import app.cache.FileStorage
import app.redeem.PrefsHelper

object AdCache : FileStorage() {
    private const val AD_PREF = "pubu_user_ad_pref"
    private const val AD_VALUE = "ad_img"
    private const val USER_WALLET_BALANCE = "ad_user_balance"
    /**
     * Returns "" when no image has been stored.
     */
    fun getAdImage(context_: Context): String = context_.applicationContext.getSharedPreferences(
        AD_PREF, Context.MODE_PRIVATE).getString(AD_VALUE, "")!!

    fun readBalance(context: Context, userId: String): Long {
        return PrefsHelper.readLongPreference(AD_PREF, userId, context.applicationContext, Context.MODE_PRIVATE, USER_WALLET_BALANCE, -1L)
    }

    /**
     * A negative reading from readBalance becomes 0, so -1 gives 0 and 250 stays 250.
     */
    fun getBalance(context: Context, userId: String): Long {
        val balance_ = readBalance(context, userId)
        return if (balance_ < 0) 0L else balance_
    }
}
