/*
 * One Gson-parsed history entry: id, type code, date kept as a raw string, and pt as a whole
 * number, unlike the BigDecimal balance.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class HistoryBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("pt")
    val pt: Int,
    @SerializedName("desc")
    val desc: String
)
