/*
 * Gson response model in which the JSON key signal is read into the property named pt.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class Signal4statisticsBean(
    @SerializedName("rtnCode")
    val rtnCode: Int,
    @SerializedName("rtnMsg")
    val rtnMsg: String,
    @SerializedName("signal")
    val pt: String
)
