/*
 * Gson response model that carries rtnCode and rtnMsg alongside a history list whose elements
 * parse as RHistoryBean.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class RedeemHistoryBean(
        @SerializedName("rtnCode")
        val rtnCode: Int,
        @SerializedName("rtnMsg")
        val rtnMsg: String,
        @SerializedName("history")
        val history: ArrayList<RHistoryBean>
)
