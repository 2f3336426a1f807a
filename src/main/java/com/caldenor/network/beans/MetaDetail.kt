/*
 * Holds one media item's metadata, each property filled by Gson from the JSON key named in its
 * annotation.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class MetaDetail(
    @SerializedName("coverurl") val coverurl: String?,
    @SerializedName("sequence") val sequence: Int?,
    @SerializedName("cantry") val cantry: String?,
    @SerializedName("created") val created: Long?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("position") var position: Int?,
    @SerializedName("playtime") val playtime: Long?,
    @SerializedName("mediaid") val mediaid: String?,
    @SerializedName("title") val title: String?
) {

}
