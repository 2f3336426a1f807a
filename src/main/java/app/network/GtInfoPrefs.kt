/*
 * Stores login and policy details for an account under the "GT_INFO" preferences: account, min,
 * password, service id, amount and the auto-login flag. The handle is a shared companion field
 * that each constructor call reassigns, and every member dereferences it with !!.
 */
package app.network

import android.content.Context
import android.content.SharedPreferences
import app.player.PrefUtil

class GtInfoPrefs(context_: Context) {
    companion object {
        /**
         * Stays null until an instance exists; access before then throws.
         */
        var prefs: SharedPreferences? = null
    }

    init {
        prefs = context_.getSharedPreferences("GT_INFO", Context.MODE_PRIVATE)
    }

    /**
     * Each getter returns "" when its key has never been written.
     */
    val account: String
        get() = prefs!!.getString("GT_ACCOUNT", "")!!
    val min: String
        get() = prefs!!.getString("GT_MIN", "")!!
    val password: String
        get() = prefs!!.getString("GT_PASSWORD", "")!!
    val serviceId: String
        get() = prefs!!.getString("GT_SERVICE_ID", "")!!

    /**
     * The key appends min_ directly, so "123" reads "gt_policy_agree123"; each min has its own
     * flag, which defaults to false.
     */
    fun isPolicyAgreed(min_: String): Boolean {
        return prefs!!.getBoolean("gt_policy_agree" + min_, false)
    }

    fun setAccount(account: String?) {
        prefs!!.edit().putString("GT_ACCOUNT", account).apply()
    }

    fun setAmount(amount: String?) {
        prefs!!.edit().putString("GT_AMOUNT", amount).apply()
    }

    fun setAutoLogin(isLogin: Boolean) {
        PrefUtil.putBooleanPref(prefs, "gt_is_auto_login", isLogin)
    }

    fun setMin(min_: String?) {
        prefs!!.edit().putString("GT_MIN", min_).apply()
    }

    fun setPassword(password: String?) {
        prefs!!.edit().putString("GT_PASSWORD", password).apply()
    }

    fun setPolicyAgreed(min_: String, isAgreed: Boolean) {
        prefs!!.edit().putBoolean("gt_policy_agree" + min_, isAgreed).apply()
    }

    fun setServiceId(serviceId: String?) {
        prefs!!.edit().putString("GT_SERVICE_ID", serviceId).apply()
    }
}
