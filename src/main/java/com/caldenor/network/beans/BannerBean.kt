/*
 * Describes one banner with a numeric type, an image string, a visibility flag and a link string,
 * all mapped by Gson.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class BannerBean(
        @SerializedName("type")
        val type: Int,
        @SerializedName("img")
        val img: String,
        @SerializedName("show")
        val show: Boolean,
        @SerializedName("link")
        val link: String
)
