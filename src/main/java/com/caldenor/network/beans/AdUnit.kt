/*
 * Holds string lists per platform, and each list stays null when its JSON key is absent.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class AdUnit(
        @SerializedName("iOS")
        val iOS: List<String>?,
        @SerializedName("Android")
        val Android: List<String>?
)
