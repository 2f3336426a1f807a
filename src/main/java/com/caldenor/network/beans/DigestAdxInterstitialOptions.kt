/*
 * Interstitial settings parsed by Gson, with no maxAppears limit; absent keys deserialize to null.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class DigestAdxInterstitialOptions(
    @SerializedName("appearEvery")
    val appearEvery: Int?,
    @SerializedName("adUnit")
    val adUnit: AdUnit?
)
