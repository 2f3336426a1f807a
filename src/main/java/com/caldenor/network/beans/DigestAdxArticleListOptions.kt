/*
 * Ad placement options parsed by Gson; every field is nullable, so a missing JSON key arrives as
 * null.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class DigestAdxArticleListOptions(
    @SerializedName("appearEvery")
    val appearEvery: Int?,
    @SerializedName("maxAppears")
    val maxAppears: Int?,
    @SerializedName("adUnit")
    val adUnit: AdUnit?
)
