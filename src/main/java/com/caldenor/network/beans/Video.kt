/*
 * Gson model of video dimensions, bitrate and quality, where every field is nullable and stays
 * null when its key is missing.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("bitrate")
    val bitrate: Int?,
    @SerializedName("quality")
    val quality: Int?,
    @SerializedName("height")
    val height: Int?
)
