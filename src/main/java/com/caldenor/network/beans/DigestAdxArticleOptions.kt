/*
 * Has the same three nullable fields as the list options: appearEvery, maxAppears and adUnit, each
 * null when absent.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class DigestAdxArticleOptions(
    @SerializedName("appearEvery")
    val appearEvery: Int?,
    @SerializedName("maxAppears")
    val maxAppears: Int?,
    @SerializedName("adUnit")
    val adUnit: AdUnit?
)
