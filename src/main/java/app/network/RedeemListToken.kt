/*
 * Gson type token for a nullable ArrayList of nullable RedeemBean entries.
 */
package app.network

import com.google.gson.reflect.TypeToken
import com.caldenor.network.beans.RedeemBean

internal class RedeemListToken : TypeToken<ArrayList<RedeemBean?>?>()
