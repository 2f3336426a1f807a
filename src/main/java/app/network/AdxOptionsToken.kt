/*
 * Gson type token that keeps the nullable AdxOptionsBean type for deserialization.
 */
package app.network

import com.google.gson.reflect.TypeToken
import com.caldenor.network.beans.AdxOptionsBean

internal class AdxOptionsToken : TypeToken<AdxOptionsBean?>()
