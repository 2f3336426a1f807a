/*
 * Gson model holding one nullable adUnit, left null when the JSON lacks it.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class ReaderAdxInterstitialOptions(
        @SerializedName("adUnit")
        val adUnit: AdUnit?
)
