/*
 * Gson-parsed response that wraps a status code, a message and the list of HistoryBean entries.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class GainedHistoryBean(
    @SerializedName("rtnCode")
    val rtnCode: Int,
    @SerializedName("rtnMsg")
    val rtnMsg: String,
    @SerializedName("history")
    val history: ArrayList<HistoryBean>
)
