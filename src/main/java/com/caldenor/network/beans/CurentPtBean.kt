/*
 * Holds a Gson-parsed response with a status code, a status message and an exact decimal pt
 * amount.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class CurentPtBean(
    @SerializedName("rtnCode")
    val rtnCode: Int,
    @SerializedName("rtnMsg")
    val rtnMsg: String,
    @SerializedName("pt")
    val pt: BigDecimal
)
