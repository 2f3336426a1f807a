/*
 * Gson model for one entry in a redeem history list, with each property read from the JSON key
 * named in its @SerializedName.
 */
package com.caldenor.network.beans

import com.google.gson.annotations.SerializedName

data class RHistoryBean(
        @SerializedName("id")
        val id: Int,
        @SerializedName("type")
        val type: Int,
        @SerializedName("date")
        val date: String,
        @SerializedName("pt")
        val pt: Int,
        @SerializedName("desc")
        val desc: I18NObjectBean,
        @SerializedName("img")
        val img: String
)
