/*
 * Banner response that pairs a return code and message with a single BannerBean read from the
 * banner key.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class AdxBannerBean(
        @SerializedName("rtnCode")
        val rtnCode: Int,
        @SerializedName("rtnMsg")
        val rtnMsg: String,
        @SerializedName("banner")
        val banner: BannerBean
)
