/*
 * Maps a return code and message plus two BigDecimal figures, pt and total, which keep exact
 * decimal values.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

data class PvStatisticsBean(
    @SerializedName("rtnCode")
    val rtnCode: Int,
    @SerializedName("rtnMsg")
    val rtnMsg: String,
    @SerializedName("pt")
    val pt: BigDecimal,
    @SerializedName("total")
    val total: BigDecimal
)
